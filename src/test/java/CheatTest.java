/*
 * Opens the About pages with the cheat JAD and keys up, down, left, right three times; the
 * sequence must set passwordUnlocked and still leave the right key turning pages.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The About pages' key sequence, which the JAD's Cheat: Yes turns on. */
public class CheatTest {

	@Test
	public void aboutPagesStillTurnAfterTheKeySequence() {
		Player.start("src/test/resources/cheat.jad");
		Player.toMainMenu(0);
		Player.open(67, 8);
		for (int i = 0; i < 3; i++) {
			Player.press(Player.UP);
			Player.press(Player.DOWN);
			Player.press(Player.LEFT);
			Player.press(Player.RIGHT);
		}
		assertTrue(GameFlow.passwordUnlocked);
		assertEquals(1, GameFlow.menuContentPage);
		Player.press(Player.RIGHT);
		assertEquals(2, GameFlow.menuContentPage);
	}
}
