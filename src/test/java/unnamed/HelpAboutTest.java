/*
 * Drives the title menu with simulated keys: three steps down and FIRE open a text screen, and its
 * strings and rising scrollOffset are read by reflection. The right soft key backs out, then one
 * step down opens the next screen, which is checked the same way.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.GameRunner.*;

import java.util.Arrays;

import org.junit.Test;

public class HelpAboutTest {

	/** Job 4: "游戏帮助" and "游戏关于" scroll their texts; the right soft key returns to the menu. */
	@Test
	public void helpAndAboutScrollAndGoBack() throws Exception {
		GameScreen game = startToMenu();
		for (int i = 0; i < 3; i++) {
			key(DOWN);
		}
		key(FIRE);
		assertEquals(9, field(game.titleState, "state"));
		assertTrue(Arrays.asList((String[]) field(game.titleState, "manualTexts")).contains("操作说明"));
		// No key is pressed while waiting, so an offset past 10 shows the text scrolls by itself.
		waitFor(() -> (Integer) field(game.titleState, "scrollOffset") > 10, 5000);
		key(RIGHT_SOFT);
		assertEquals(5, field(game.titleState, "state"));
		key(DOWN);
		key(FIRE);
		assertEquals(10, field(game.titleState, "state"));
		assertTrue(Arrays.asList((String[]) field(game.titleState, "helpTexts")).contains("V1.0"));
		waitFor(() -> (Integer) field(game.titleState, "scrollOffset") > 10, 5000);
		key(RIGHT_SOFT);
		assertEquals(6, field(game.titleState, "state"));
	}
}
