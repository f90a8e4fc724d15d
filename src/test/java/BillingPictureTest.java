/*
 * Pages through the billing pictures from the seventh main-menu entry and checks that fire
 * requests the picture on screen and then returns to the main menu.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The picture layout as a main-menu entry: JAD platformResult 2, gmgMode 1. */
public class BillingPictureTest {
	@Test
	public void pagesPicturesAndRequestsTheOneShown() {
		Player.startWithBilling("picture", 0);
		Player.waitFor(() -> GameFlow.state == 3);
		assertEquals(7, ReelMenu.itemCount);
		Player.open(69, 10);
		Player.press(Player.RIGHT);
		Player.press(Player.RIGHT);
		Player.press(Player.RIGHT);
		assertEquals(2, GameFlow.currentWheelIndex);
		// Back on index 1, whose purchase item the test expects Billing to record.
		Player.press(Player.LEFT);
		Player.paintMenus(1);
		Player.press(Player.FIRE);
		Player.waitFor(() -> GameFlow.state == 3);
		assertEquals("picture-1", Billing.lastItem);
	}
}
