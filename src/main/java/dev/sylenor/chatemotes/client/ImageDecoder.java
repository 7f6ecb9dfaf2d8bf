package dev.sylenor.chatemotes.client;

import com.mojang.blaze3d.platform.NativeImage;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

/**
 * Decodes emote image bytes into frames (every frame of an animated GIF) and converts them for
 * the resource pack and the GPU.
 */
public final class ImageDecoder {

    /**
     * Decoded frames with one delay in milliseconds per frame.
     */
    public record Decoded(List<BufferedImage> frames, int[] delaysMs) {

        public BufferedImage first() {
            return frames.get(0);
        }

        public boolean animated() {
            return frames.size() > 1;
        }
    }

    private ImageDecoder() {
    }

    /**
     * Decodes PNG, JPEG or GIF bytes (anything ImageIO reads).
     *
     * @throws IOException if no image reader can decode the bytes
     */
    public static Decoded decode(byte[] bytes) throws IOException {
        try (ImageInputStream in = new MemoryCacheImageInputStream(new ByteArrayInputStream(bytes))) {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            if (!readers.hasNext()) throw new IOException("Unrecognized image format");
            ImageReader reader = readers.next();
            try {
                reader.setInput(in);
                if (!"gif".equalsIgnoreCase(reader.getFormatName())) {
                    return new Decoded(List.of(reader.read(0)), new int[] {0});
                }
                return decodeGif(reader);
            } finally {
                reader.dispose();
            }
        }
    }

    /**
     * PNG bytes of an image.
     */
    public static byte[] toPng(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * Copies an image pixel by pixel into a new {@link NativeImage}.
     */
    public static NativeImage toNativeImage(BufferedImage image) {
        NativeImage out = new NativeImage(image.getWidth(), image.getHeight(), false);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                out.setPixel(x, y, image.getRGB(x, y));
            }
        }
        return out;
    }

    /**
     * Composes every GIF frame onto the full logical screen, in order, applying each frame's
     * position and disposal method.
     */
    private static Decoded decodeGif(ImageReader reader) throws IOException {
        IIOMetadataNode screen = node((IIOMetadataNode) reader.getStreamMetadata()
                .getAsTree("javax_imageio_gif_stream_1.0"), "LogicalScreenDescriptor");
        BufferedImage canvas = new BufferedImage(intAttr(screen, "logicalScreenWidth"),
                intAttr(screen, "logicalScreenHeight"), BufferedImage.TYPE_INT_ARGB);
        int count = reader.getNumImages(true);
        List<BufferedImage> frames = new ArrayList<>(count);
        int[] delays = new int[count];
        for (int i = 0; i < count; i++) {
            BufferedImage image = reader.read(i);
            IIOMetadataNode meta = (IIOMetadataNode) reader.getImageMetadata(i)
                    .getAsTree("javax_imageio_gif_image_1.0");
            IIOMetadataNode desc = node(meta, "ImageDescriptor");
            int x = intAttr(desc, "imageLeftPosition");
            int y = intAttr(desc, "imageTopPosition");
            // A frame without a graphic control extension has no delay and no disposal.
            IIOMetadataNode control = node(meta, "GraphicControlExtension");
            String disposal = control == null ? "none" : control.getAttribute("disposalMethod");
            // delayTime is in hundredths of a second.
            delays[i] = control == null ? 0 : intAttr(control, "delayTime") * 10;

            BufferedImage previous = "restoreToPrevious".equals(disposal) ? copy(canvas) : null;
            Graphics2D g = canvas.createGraphics();
            g.drawImage(image, x, y, null);
            frames.add(copy(canvas));
            if ("restoreToBackgroundColor".equals(disposal)) {
                // The frame's area becomes transparent before the next frame is drawn.
                g.setComposite(AlphaComposite.Clear);
                g.fillRect(x, y, image.getWidth(), image.getHeight());
            }
            g.dispose();
            if (previous != null) canvas = previous;
        }
        return new Decoded(frames, delays);
    }

    /**
     * A separate TYPE_INT_ARGB copy of an image.
     */
    private static BufferedImage copy(BufferedImage src) {
        BufferedImage out = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = out.createGraphics();
        g.drawImage(src, 0, 0, null);
        g.dispose();
        return out;
    }

    /**
     * The first child element with this name, or null.
     */
    private static IIOMetadataNode node(IIOMetadataNode parent, String name) {
        return (IIOMetadataNode) parent.getElementsByTagName(name).item(0);
    }

    private static int intAttr(IIOMetadataNode node, String name) {
        return Integer.parseInt(node.getAttribute(name));
    }
}
