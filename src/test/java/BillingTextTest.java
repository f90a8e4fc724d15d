/*
 * Checks the billing text screen that follows the sound prompt at boot: its text scrolls one line
 * per key, fire requests the text item, and the main menu follows with six entries.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The text layout at boot: JAD platformResult 1, gmgSubMode 0, gmgMode 0. */
public class BillingTextTest {
	@Test
	public void followsTheSoundPromptScrollsAndRequestsUnpaid() {
		Player.startWithBilling("text", 0);
		Player.waitFor(() -> GameFlow.state == 10);
		Player.paintMenus(1);
		assertTrue(GameFlow.textLineCount > 4);
		Player.press(Player.DOWN);
		Player.press(Player.DOWN);
		// The scroll is capped at textLineCount - 4, so with five lines two downs give 1, and with
		// six or more they give 2.
		assertEquals(Math.min(2, GameFlow.textLineCount - 4), GameFlow.menuItemIndex);
		Player.press(Player.UP);
		assertEquals(Math.min(2, GameFlow.textLineCount - 4) - 1, GameFlow.menuItemIndex);
		Player.press(Player.FIRE);
		assertEquals("text-item", Billing.lastItem);
		Player.waitFor(() -> GameFlow.state == 3);
		assertEquals(6, ReelMenu.itemCount);
	}
}
