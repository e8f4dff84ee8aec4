package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Animation, drawing, image loading and GameUtil, called directly: only the emulator's device is
 * set up (for images), the game is not started.
 */
public class AnimationTest {

	@BeforeClass
	public static void device() throws Exception {
		org.microemu.device.j2se.J2SEDevice device = new org.microemu.device.j2se.J2SEDevice();
		device.init((org.microemu.EmulatorContext) GameRunner.field(new org.microemu.app.Headless(), "context"));
		org.microemu.device.DeviceFactory.setDevice(device);
	}

	private static int pixel(Image img, int x, int y) {
		int[] rgb = new int[1];
		img.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}

	/** A preview shows the frame asked for; 17 players of one animation all stay registered. */
	@Test
	public void animation() throws Exception {
		// T_05's action 0: frame 0 is 16x16, frame 1 is 28x28
		assertEquals(28, new AnimationPlayer("/T_05").createPreviewImage(0, 1).getWidth());

		AnimationPlayer[] players = new AnimationPlayer[17];
		for (int i = 0; i < players.length; i++) {
			players[i] = new AnimationPlayer("/baozha");
		}
		List<Object> slots = Arrays.asList((Object[]) GameRunner.field(players[0].data, "slots"));
		for (AnimationPlayer p : players) {
			assertTrue(slots.contains(p));
		}
	}

	/** A tile is cut from its start in the image; a triangle outline (type 4) is closed. */
	@Test
	public void drawing() throws Exception {
		Image sheet = Image.createImage(20, 10);
		Graphics g = sheet.getGraphics();
		g.setColor(0xFF0000);
		g.fillRect(0, 0, 10, 10);
		g.setColor(0x0000FF);
		g.fillRect(10, 0, 10, 10);
		Image tile = Image.createImage(10, 10);
		DrawUtil.drawImageTile(tile.getGraphics(), sheet, 0, 0, 10, 0, 10, 10, 0);
		assertEquals(0x0000FF, pixel(tile, 5, 5));

		// blue, points (0, 19) and (19, 19): drawn at (0, 0), the closing edge is the diagonal
		byte[] data = { 4, 0, 0, 0, (byte) 0xFF, 0, 0, 0, 19, 0, 19, 0, 19 };
		FrameElement triangle = new FrameElement();
		triangle.read(0, new DataInputStream(new ByteArrayInputStream(data)), null);
		Image plain = Image.createImage(20, 20);
		triangle.paint(plain.getGraphics(), 0, 0, 0);
		assertEquals(0x0000FF, pixel(plain, 10, 10));
		Image cached = Image.createImage(20, 20);
		triangle.paintCached(cached.getGraphics(), 0, 0, 0);
		assertEquals(0x0000FF, pixel(cached, 10, 10));
	}

	/** chance(100, 100) always holds; isOutsideArea tests the area of the size given. */
	@Test
	public void gameUtil() {
		for (int i = 0; i < 2000; i++) {
			assertTrue(GameUtil.chance(100, 100));
		}
		assertFalse(GameUtil.isOutsideArea(10, 10, 0, 0, 5, 5));
	}
}
