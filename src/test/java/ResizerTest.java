/*
 * Checks Resizer.modifyImage for each crop mode. Two-colour pictures are written as PNG and
 * resized into the same folder under a per-mode suffix. The result is sampled at 1/8 and 7/8 along
 * the diagonal to tell which half survived; modes 3 to 5 are judged by output size instead.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ResizerTest {

    @TempDir
    File dir;

    /** A picture whose left (or, when taller than wide, top) half is red and the other half blue. */
    static BufferedImage bands(int width, int height) {
        BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics g = picture.getGraphics();
        g.setColor(Color.BLUE);
        g.fillRect(0, 0, width, height);
        g.setColor(Color.RED);
        // For 200x100 the red part is x 0..99 over the full height; for 100x200 it is y 0..99 over
        // the full width.
        g.fillRect(0, 0, width > height ? width / 2 : width, width > height ? height : height / 2);
        return picture;
    }

    static String colours(BufferedImage image) {
        String colours = "";
        for (int at : new int[] {1, 7}) {
            // For an 80x80 result this samples (10,10) and (70,70).
            Color colour = new Color(image.getRGB(image.getWidth() * at / 8, image.getHeight() * at / 8));
            colours += colour.getRed() > colour.getBlue() ? "red " : "blue ";
        }
        return colours.trim();
    }

    BufferedImage resize(BufferedImage picture, int cropMode, int width, int height) throws Exception {
        File in = new File(dir, "in.png"), out = new File(dir, "in-" + cropMode + ".png");
        ImageIO.write(picture, "png", in);
        // Deleting the earlier output keeps a stale file from a previous iteration from being read
        // back.
        out.delete();
        Resizer.modifyImage(in.getPath(), cropMode, width, height, dir.getPath(), "-" + cropMode);
        return ImageIO.read(out);
    }

    @Test
    void cropModesCutAwayTheirSideAndTheOthersKeepTheirSize() throws Exception {
        for (BufferedImage picture : new BufferedImage[] {bands(200, 100), bands(100, 200)}) {
            // For both shapes, mode 0 keeps only the blue end and mode 1 only the red start. Mode
            // 2 shows red then blue, as a centred crop of x 50..149 of the 200-wide picture would.
            assertEquals("blue blue", colours(resize(picture, 0, 80, 80)));
            assertEquals("red red", colours(resize(picture, 1, 80, 80)));
            assertEquals("red blue", colours(resize(picture, 2, 80, 80)));
        }
        BufferedImage wide = bands(200, 100);
        // From 200x100 into 80x80, mode 3 gives 80x40, keeping the 2:1 shape inside the box. Mode
        // 4 gives 160x80, filling the height. Mode 5 gives exactly 80x80.
        for (int[] mode : new int[][] {{3, 80, 40}, {4, 160, 80}, {5, 80, 80}}) {
            BufferedImage resized = resize(wide, mode[0], 80, 80);
            assertEquals(List.of(mode[1], mode[2]), List.of(resized.getWidth(), resized.getHeight()), "mode " + mode[0]);
        }
    }
}
