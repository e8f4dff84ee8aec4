package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.GameRunner.*;

import org.junit.Test;

import javax.microedition.lcdui.Image;

public class RulesTest {

	/**
	 * The rules under play: the plane takes no damage while the beam runs or while it is
	 * invulnerable after a hit; a split .p/.i image decodes to its colour.
	 */
	@Test
	public void rulesUnderPlay() throws Exception {
		GameScreen game = startToMenu();
		playFromMenu(game);

		GameLevel plane = GameData.status;
		java.lang.reflect.Field beam = GameLevel.class.getDeclaredField("beamOn");
		beam.setAccessible(true);
		int hp = GameLevel.getCurrentHp();
		beam.set(plane, true);
		plane.adjustHealth(-5);
		assertEquals(hp, GameLevel.getCurrentHp());
		beam.set(plane, false);
		plane.adjustHealth(-5);
		plane.adjustHealth(-5); // still invulnerable from the first hit
		assertEquals(hp - 5, GameLevel.getCurrentHp());
		waitFor(() -> {
			plane.adjustHealth(-5);
			return GameLevel.getCurrentHp() < hp - 5;
		}, 5000);

		Image panel = PngImageLoader.loadImage("/img_panel");
		int[] rgb = new int[1];
		panel.getRGB(rgb, 0, 1, 10, 10, 1, 1);
		assertEquals(0x283C78, rgb[0] & 0xFFFFFF);
	}
}
