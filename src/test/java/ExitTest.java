/*
 * Confirms exit and checks that the MIDlet really stops: once state 99 is reached, the frame
 * counter must not move over a further 300 ms.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ExitTest {

	@Test
	public void exitYesShowsTheTextAndFireEndsTheMidlet() {
		Player.start();
		Player.toMainMenu(0);
		Player.open(68, 9);
		Player.press(Player.UP);
		Player.press(Player.FIRE);
		Player.waitFor(() -> GameFlow.state == 17);
		Player.press(Player.FIRE);
		Player.waitFor(() -> GameFlow.state == 99);
		Player.pause(200);
		int frame = Main.ms_iFrame;
		Player.pause(300);
		assertEquals(frame, Main.ms_iFrame);
	}
}
