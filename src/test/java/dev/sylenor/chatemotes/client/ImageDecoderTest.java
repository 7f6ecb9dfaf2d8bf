/*
 * Checks ImageDecoder against real image bytes. A three-frame GIF is written with ImageIO's GIF
 * writer, and the decoder must return full-canvas frames with the pixels composited, the disposal
 * applied and the delays in milliseconds. A PNG must come back as one still frame, and bytes of no
 * image format must throw IOException.
 */
package dev.sylenor.chatemotes.client;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;
import org.junit.jupiter.api.Test;

class ImageDecoderTest {
    /**
     * Opaque ARGB colours: a TYPE_INT_RGB image reports alpha 0xFF through getRGB, so assertions
     * can compare pixels with these exactly.
     */
    private static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF, GREEN = 0xFF00FF00;

    private static BufferedImage fill(int w, int h, int rgb) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, rgb);
        return img;
    }

    /**
     * Appends one GIF frame of img placed at (x, y) on the logical screen, so the writer must
     * already be inside prepareWriteSequence. The delay is in GIF hundredths of a second, and
     * disposal is a GIF disposal method name.
     */
    private static void frame(ImageWriter w, BufferedImage img, int x, int y, int delay, String disposal) throws IOException {
        IIOMetadata meta = w.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(img), null);
        IIOMetadataNode root = new IIOMetadataNode("javax_imageio_gif_image_1.0");
        IIOMetadataNode desc = new IIOMetadataNode("ImageDescriptor");
        String[][] d = {{"imageLeftPosition", "" + x}, {"imageTopPosition", "" + y},
                {"imageWidth", "" + img.getWidth()}, {"imageHeight", "" + img.getHeight()}, {"interlaceFlag", "FALSE"}};
        for (String[] a : d) desc.setAttribute(a[0], a[1]);
        IIOMetadataNode gce = new IIOMetadataNode("GraphicControlExtension");
        String[][] g = {{"disposalMethod", disposal}, {"userInputFlag", "FALSE"}, {"transparentColorFlag", "FALSE"},
                {"delayTime", "" + delay}, {"transparentColorIndex", "0"}};
        for (String[] a : g) gce.setAttribute(a[0], a[1]);
        root.appendChild(desc);
        root.appendChild(gce);
        // Merging into the writer's default metadata keeps every node not set here. Transparency
        // stays off, so no palette index becomes clear.
        meta.mergeTree("javax_imageio_gif_image_1.0", root);
        w.writeToSequence(new IIOImage(img, null, meta), null);
    }

    @Test
    void composesGifFrames() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageWriter w = ImageIO.getImageWritersByFormatName("gif").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(bytes)) {
            w.setOutput(out);
            w.prepareWriteSequence(null);
            frame(w, fill(4, 4, RED), 0, 0, 10, "none");
            frame(w, fill(2, 2, BLUE), 2, 2, 5, "restoreToBackgroundColor");
            frame(w, fill(2, 2, GREEN), 0, 0, 20, "none");
            w.endWriteSequence();
        }
        ImageDecoder.Decoded d = ImageDecoder.decode(bytes.toByteArray());
        // The GIF delays of 10, 5 and 20 hundredths become 100, 50 and 200 ms.
        assertArrayEquals(new int[] {100, 50, 200}, d.delaysMs());
        assertEquals(3, d.frames().size());
        for (BufferedImage f : d.frames()) assertEquals("4x4", f.getWidth() + "x" + f.getHeight());
        BufferedImage f1 = d.frames().get(1), f2 = d.frames().get(2);
        // Frame 1 draws the 2x2 blue patch at (2,2) over the red frame, so (3,3) is blue and (1,1)
        // is still red.
        assertEquals(BLUE, f1.getRGB(3, 3));
        assertEquals(RED, f1.getRGB(1, 1));
        // Frame 1 asked for restoreToBackgroundColor, so its patch is cleared before frame 2 and
        // (3,3) has alpha 0. The green patch covers (1,1), and (3,0) keeps the red from frame 0.
        assertEquals(0, f2.getRGB(3, 3) >>> 24);
        assertEquals(GREEN, f2.getRGB(1, 1));
        assertEquals(RED, f2.getRGB(3, 0));
    }

    @Test
    void pngIsOneStillFrameAndJunkThrows() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(fill(3, 2, RED), "png", png);
        ImageDecoder.Decoded d = ImageDecoder.decode(png.toByteArray());
        assertEquals(1, d.frames().size());
        assertFalse(d.animated());
        assertEquals(RED, d.first().getRGB(2, 1));
        assertThrows(IOException.class, () -> ImageDecoder.decode(new byte[] {1, 2, 3}));
    }
}
