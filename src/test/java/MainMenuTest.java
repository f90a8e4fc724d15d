import org.junit.Before;
import org.junit.BeforeClass;

/** Tests that start once with the sound off, and begin each case at the main menu. */
public abstract class MainMenuTest {

	@BeforeClass
	public static void start() {
		Player.start();
		Player.toMainMenu(0);
	}

	@Before
	public void atMainMenu() {
		// Each case starts at the main menu, whatever the last one left open.
		Player.backToMainMenu();
	}
}
