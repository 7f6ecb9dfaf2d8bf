package net.minecraft.network.chat;

import java.util.List;
import java.util.Optional;

import net.minecraft.util.FormattedCharSequence;

/** Stand-in for Minecraft's Component (stubs/, not the game): a plain tree of styled text. */
public interface Component {
    String getContents();

    Style getStyle();

    List<Component> getSiblings();

    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    static MutableComponent empty() {
        return literal("");
    }

    /** Visits this text, then each sibling, with styles resolved against the parent's. */
    default <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style parent) {
        Style style = getStyle().applyTo(parent);
        Optional<T> result = consumer.accept(style, getContents());
        for (int i = 0; result.isEmpty() && i < getSiblings().size(); i++) {
            result = getSiblings().get(i).visit(consumer, style);
        }
        return result;
    }

    default String getString() {
        StringBuilder sb = new StringBuilder();
        visit((style, text) -> {
            sb.append(text);
            return Optional.empty();
        }, Style.EMPTY);
        return sb.toString();
    }

    /**
     * The game's version builds this through the current language's visual ordering, which handles
     * bidirectional text; here the styled pieces are simply streamed in order.
     */
    default FormattedCharSequence getVisualOrderText() {
        return sink -> visit((style, text) -> FormattedCharSequence.forward(text, style).accept(sink)
                ? Optional.empty() : Optional.of(Boolean.FALSE), Style.EMPTY).isEmpty();
    }

    interface StyledContentConsumer<T> {
        Optional<T> accept(Style style, String text);
    }
}
