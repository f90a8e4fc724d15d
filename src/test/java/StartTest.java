/*
 * Checks the start: splashIndex ends at 4, the main menu has six entries, and its wheel goes right
 * from 0 to 1 and wraps left from 0 to 5.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {

	@Test
	public void reachesTheMainMenuAndTurnsItsWheel() {
		Player.start();
		assertEquals(4, GameFlow.splashIndex);
		Player.toMainMenu(1);
		assertEquals(6, ReelMenu.itemCount);
		Player.press(Player.RIGHT);
		assertEquals(1, ReelMenu.cursor);
		Player.waitFor(() -> !ReelMenu.sliding);
		Player.press(Player.LEFT);
		Player.waitFor(() -> !ReelMenu.sliding);
		Player.press(Player.LEFT);
		assertEquals(5, ReelMenu.cursor);
	}
}
