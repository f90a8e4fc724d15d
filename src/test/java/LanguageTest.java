/*
 * Chooses a language from the start menu, changes it again through the options, and expects a
 * known text of each; leaving the language menu with the right soft key must keep the last choice.
 */
import static org.junit.Assert.assertEquals;

import java.io.InputStream;

import org.junit.Test;

public class LanguageTest {

	@Test
	public void theLanguageMenuSwitchesTheTexts() throws Exception {
		Player.start();
		Player.press(Player.DOWN);
		Player.press(Player.DOWN);
		Player.press(Player.FIRE);
		Player.waitFor(() -> GameFlow.state == 2);
		assertEquals("Ton aus", Main.texts[44]);
		Player.press(Player.FIRE);
		Player.waitFor(() -> GameFlow.state == 3);
		Player.open(65, 6);
		Player.press(Player.DOWN);
		Player.press(Player.FIRE);
		Player.waitFor(() -> GameFlow.state == 1);
		Player.press(Player.DOWN);
		Player.press(Player.FIRE);
		Player.waitFor(() -> GameFlow.state == 6);
		assertEquals("Langue", Main.texts[72]);
		Player.press(Player.DOWN);
		Player.press(Player.FIRE);
		Player.waitFor(() -> GameFlow.state == 1);
		Player.press(Player.SOFT_RIGHT);
		Player.waitFor(() -> GameFlow.state == 6);
		assertEquals("Langue", Main.texts[72]);
		// Each of the seven files must end every one of its 143 texts with a line feed: split with
		// limit -1 keeps the empty piece after the last one, hence the minus one.
		for (int i = 0; i < 7; i++) {
			InputStream in = getClass().getResourceAsStream("/lang" + i + ".txt");
			byte[] file = new byte[in.available()];
			in.read(file);
			assertEquals(143, new String(file, "UTF-8").split("\n", -1).length - 1);
		}
	}
}
