/*
 * Walks the exit path with billing at exit: confirming exit shows the exit text (state 17), then
 * the billing screen (state 10), whose right soft key leads to state 99.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The text layout at exit: JAD platformResult 1, gmgMode 2. */
public class BillingExitTest {
	@Test
	public void comesAfterTheExitTextAndBackEndsTheMidlet() {
		Player.startWithBilling("exit", 0);
		Player.waitFor(() -> GameFlow.state == 3);
		assertEquals(6, ReelMenu.itemCount);
		Player.open(68, 9);
		Player.press(Player.UP);
		Player.press(Player.FIRE);
		Player.waitFor(() -> GameFlow.state == 17);
		Player.press(Player.FIRE);
		Player.waitFor(() -> GameFlow.state == 10);
		Player.press(Player.SOFT_RIGHT);
		Player.waitFor(() -> GameFlow.state == 99);
	}
}
