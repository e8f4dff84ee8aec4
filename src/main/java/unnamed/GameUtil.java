/*
 * Static helpers shared by the game: random numbers from one shared Random, string splitting,
 * character-by-character wrapping, and image and stream loading that switches between PNG and
 * another loader by a settings flag. It also provides centre-distance rectangle overlap, an
 * integer square root, and an adaptive wrap that alternates line widths taken from an animation
 * frame's hit boxes. lineWidths and lineIndex are static state: setLineWidths fills them and
 * resets the index, and wrapTextAdaptive reads and advances the index, carrying it over between
 * calls.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class GameUtil {

    public static Random random = new Random();
    /**
     * Both widths start at 250 until setLineWidths replaces them.
     */
    private static int[] lineWidths = new int[]{250, 250};
    private static int lineIndex = 0;

    public static int nextPositiveInt() {
        // The unsigned shift drops the sign bit, giving 0 to 2^31 - 1.
        return random.nextInt() >>> 1;
    }

    public static int nextInt(int range) {
        // range must be positive; the result lies in 0 to range - 1.
        return (random.nextInt() >>> 1) % range;
    }

    public static int randomRange(int min, int max) {
        // Inclusive on both ends: randomRange(4, 8) takes a value mod 5 and adds 4, giving 4 to 8.
        // max must be at least min.
        return nextPositiveInt() % (max - min + 1) + min;
    }

    public static String[] split(String input, String delimiter) {
        Vector parts = new Vector();
        int pos = 0;

        String[] result;
        // Empty pieces are kept: splitting "a,,b" on "," gives "a", "", "b". Input with no
        // delimiter gives one element, the whole string.
        for (int index = input.indexOf(delimiter); index < input.length() && index != -1; index = input.indexOf(delimiter, index + delimiter.length())) {
            parts.addElement(input.substring(pos, index));
            pos = index + delimiter.length();
        }

        parts.addElement(input.substring(pos));

        result = new String[parts.size()];

        for (int i = 0; i < parts.size(); ++i) {
            result[i] = (String) parts.elementAt(i);
        }

        return result;
    }

    /**
     * Breaks at any character, not at spaces: a character that would push the current line past
     * maxWidth starts the next line. Empty text yields one empty line.
     */
    public static String[] wrapText(Font font, String text, int maxWidth) {
        String[] result = null;
        Vector lines = new Vector();
        StringBuffer buffer = new StringBuffer();

        for (int index = 0; index < text.length(); ++index) {
            char ch = text.charAt(index);
            if (font.stringWidth(buffer.toString() + text.charAt(index)) > maxWidth) {
                lines.addElement(buffer.toString());
                buffer.delete(0, buffer.toString().length());
                buffer.append(ch);
            } else {
                buffer.append(ch);
            }
        }

        lines.addElement(buffer.toString());
        result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /**
     * With usePng set, .png is appended if absent, so every such path goes to Image.createImage.
     * Otherwise only names already ending in .png do, and all others go to PngImageLoader. A
     * failed PNG load returns null.
     */
    public static Image loadImage(String path) {
        if (GameSettings.usePng) {
            if (!path.endsWith(".png")) {
                path = path + ".png";
            }
        }

        if (path.endsWith(".png")) {
            try {
                return Image.createImage(path);
            } catch (IOException e) {
                if (GameSettings.debugMode) {
                    System.out.println("error loading[png] " + path);
                }
                return null;
            }
        }
        return PngImageLoader.loadImage(path);
    }

    /**
     * alpha reaches only the indexed loader and is ignored when usePng is set. The first ".png"
     * and everything after it are cut from the path.
     */
    public static Image loadImageScaled(String path, int alpha) {
        if (GameSettings.usePng) {
            return GameUtil.loadImage(path);
        } else {
            if (path.endsWith(".png")) {
                path = path.substring(0, path.indexOf(".png"));
            }

            return PngImageLoader.loadImageIndexed(path, alpha);
        }
    }

    public static DataInputStream openStream(String s) {
        return new DataInputStream(GameUtil.class.getResourceAsStream(s));
    }

    /**
     * Compares the centre distance with half the summed sizes on each axis, so touching edges
     * count as overlap. Example: 10-wide boxes at x 0 and 10 have centres 5 and 15, a distance of
     * 10, and (10 + 10) >> 1 is 10, so they overlap on x.
     */
    public static boolean rectsOverlap(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        int cx1 = x1 + (w1 >> 1);
        int cy1 = y1 + (h1 >> 1);
        int cx2 = x2 + (w2 >> 1);
        int cy2 = y2 + (h2 >> 1);
        int dx = Math.abs(cx1 - cx2);
        int dy = Math.abs(cy1 - cy2);
        return dx <= w1 + w2 >> 1 && dy <= h1 + h2 >> 1;
    }

    public static boolean isOutsideArea(int x1, int y1, int x2, int y2, int w, int h) {
        if (x1 >= x2 && y1 >= y2) {
            int x3 = x2 + w;
            int y3 = y2 + h;
            return !(x3 >= x2 && x3 <= x1 || y3 >= y2 && y3 <= y1);
        } else {
            return false;
        }
    }

    /**
     * True for percent out of range draws: chance(30, 100) holds for draws 0 to 29.
     */
    public static boolean chance(int percent, int range) {
        return nextInt(range) < percent;
    }

    /**
     * The 64-bit counterpart of Actor.sqrtInt, starting from 2^62; for 10 it also returns 3, and a
     * negative input yields 0.
     */
    public static final long isqrt(long x) {
        long x1 = 0L;

        long y;
        for (y = 4611686018427387904L; y > 0L; y >>= 2) {
            if (x >= x1 + y) {
                x -= x1 + y;
                x1 = (x1 >> 1) + y;
            } else {
                x1 >>= 1;
            }
        }

        return x1;
    }

    public static boolean coinFlip() {
        // nextInt can be negative, and a negative odd value gives -1 here, which also counts as
        // false.
        return random.nextInt() % 2 == 0;
    }

    /**
     * Copies the widths of the first two boxes returned for the frame into the line widths and
     * restarts at the first width. The returned array needs at least two boxes.
     */
    public static void setLineWidths(AnimationPlayer anim, int frame) {
        Box[] boxes = anim.getFrame(frame).getHitBoxRange(0, 1);

        for (int i = 0; i < lineWidths.length; ++i) {
            lineWidths[i] = boxes[i].width;
        }

        lineIndex = 0;
    }

    public static String[] wrapTextAdaptive(Font font, String text) {
        String[] result = null;
        Vector lines = new Vector();
        StringBuffer buffer = new StringBuffer();

        for (int index = 0; index < text.length(); ++index) {
            char ch = text.charAt(index);
            // Each line break moves on to the next width, wrapping from the last back to the
            // first, so the lines alternate between the two widths. The index is not reset here,
            // so a second call continues where the first stopped.
            if (font.stringWidth(buffer.toString() + text.charAt(index)) > lineWidths[lineIndex]) {
                ++lineIndex;
                if (lineIndex > lineWidths.length - 1) {
                    lineIndex = 0;
                }

                lines.addElement(buffer.toString());
                buffer.delete(0, buffer.toString().length());
                buffer.append(ch);
            } else {
                buffer.append(ch);
            }
        }

        lines.addElement(buffer.toString());
        result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
