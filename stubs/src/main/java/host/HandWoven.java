package host;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.sylenor.chatemotes.mixin.client.ChatComponent1Mixin;
import dev.sylenor.chatemotes.mixin.client.ChatComponentMixin;
import dev.sylenor.chatemotes.mixin.client.ChatGraphicsAccessMixin;
import dev.sylenor.chatemotes.mixin.client.ChatScreenAccessor;
import dev.sylenor.chatemotes.mixin.client.MinecraftMixin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.gui.components.ChatComponent.ChatGraphicsAccess;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.multiplayer.chat.GuiMessage;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.repository.RepositorySource;
import net.minecraft.util.FormattedCharSequence;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Stand-in for Fabric's mixin weaving (stubs/, not the mod, not Fabric). Nothing here can weave, so the stand-in
 * targets call these where the woven code would call the mod's handlers (listed in chatemotes.mixins.json), and
 * each accessor mixin is a subclass of its stand-in target that implements the accessor.
 */
public final class HandWoven {
    /**
     * Mixin classes are instantiated here as plain anonymous subclasses. Under real Mixin, mixin
     * classes cannot be loaded or instantiated directly, and their handlers run inside the target.
     */
    private static final MinecraftMixin MINECRAFT = new MinecraftMixin() {
    };
    private static final ChatComponentMixin CHAT = new ChatComponentMixin() {
    };
    private static final ChatComponent1Mixin CHAT_LINE = new ChatComponent1Mixin() {
    };

    private HandWoven() {
    }

    public static RepositorySource[] packSources(RepositorySource[] sources) {
        return (RepositorySource[]) call(MINECRAFT, "chatemotes$addEmoteSource", (Object) sources);
    }

    public static Component addMessage(Component message) {
        return (Component) call(CHAT, "chatemotes$rewrite", message);
    }

    public static void forEachLine(List<GuiMessage.Line> lines, int scroll, int linesPerPage, int lineHeight,
                                   ChatComponent.LineConsumer consumer) {
        call(CHAT, "chatemotes$buildLineHeights", lines, scroll, linesPerPage, lineHeight, consumer,
                new CallbackInfo("forEachLine", false));
    }

    public static void fill(ChatGraphicsAccess access, int x0, int y0, int x1, int y1, int color, int index) {
        Operation<Void> original = args -> {
            ((ChatGraphicsAccess) args[0]).fill((int) args[1], (int) args[2], (int) args[3], (int) args[4], (int) args[5]);
            return null;
        };
        call(CHAT_LINE, "chatemotes$fillRow", access, x0, y0, x1, y1, color, original, index);
    }

    public static boolean handleMessage(ChatGraphicsAccess access, int textY, float opacity, FormattedCharSequence line,
                                        int index) {
        Operation<Boolean> original = args -> ((ChatGraphicsAccess) args[0])
                .handleMessage((int) args[1], (float) args[2], (FormattedCharSequence) args[3]);
        return (boolean) call(CHAT_LINE, "chatemotes$drawLine", access, textY, opacity, line, original, index);
    }

    /** ChatScreen with ChatScreenAccessor. */
    public static class ChatScreen extends net.minecraft.client.gui.screens.ChatScreen implements ChatScreenAccessor {
        public ChatScreen(String initial) {
            super(initial);
        }

        @Override
        public EditBox chatemotes$getInput() {
            return input;
        }
    }

    /** The chat's drawing access with ChatGraphicsAccessMixin. */
    public static class ChatDrawing extends ChatComponent.DrawingGraphicsAccess implements ChatGraphicsAccessMixin {
        public ChatDrawing(GuiGraphicsExtractor graphics, Font font) {
            super(graphics, font);
        }

        @Override
        public GuiGraphicsExtractor chatemotes$graphics() {
            return graphics;
        }
    }

    /** Calls a mixin's handler as the woven target would (the handler is merged into the target there). */
    private static Object call(Object mixin, String handler, Object... args) {
        // Only the first declared method with this name is called, whereas real Mixin binds each
        // handler to its target by descriptor and injection point.
        for (Method m : mixin.getClass().getSuperclass().getDeclaredMethods()) {
            if (!m.getName().equals(handler)) continue;
            m.setAccessible(true);
            try {
                return m.invoke(mixin, args);
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof RuntimeException r) throw r;
                throw new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalStateException("No handler " + handler);
    }
}
