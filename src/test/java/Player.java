import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/** Starts the game in MicroEmulator's headless host and presses its keys, as a player would. */
final class Player {

	/**
	 * Key codes as the emulated device sends them.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

	/** Starts the MIDlet with the JAD and waits for the language menu, after the splash screens. */
	static void start(String jad) {
		launch(jad);
		// The splash screens pass by themselves; loading must also be over.
		waitFor(() -> Main.ready && GameFlow.state == 1 && !ResourceLoader.loading);
	}

	static void launch(String jad) {
		// A 320 by 240 screen, the size ResourceLoader clips to; the system class loader lets the
		// test and the MIDlet share one set of statics.
		Headless.main(new String[] {"--usesystemclassloader", "--quiet", "--resizableDevice", "320", "240",
				"--propertiesjad", jad, "Main"});
	}

	static void start() {
		start("src/main/resources/game.jad");
	}

	/** Starts with the JAD billing-NAME of the tests and answers the language and sound prompts. */
	static void startWithBilling(String jad, int soundLevel) {
		start("src/test/resources/billing-" + jad + ".jad");
		press(FIRE);
		waitFor(() -> GameFlow.state == 2);
		for (int i = 0; i < soundLevel; i++) press(DOWN);
		press(FIRE);
	}

	/** From the language menu: the first language, then the sound level, to the main menu. */
	static void toMainMenu(int soundLevel) {
		press(FIRE);
		waitFor(() -> GameFlow.state == 2);
		for (int i = 0; i < soundLevel; i++) press(DOWN);
		press(FIRE);
		waitFor(() -> GameFlow.state == 3);
	}

	static void press(int key) {
		GameCanvas.instance.keyPressed(key);
		GameCanvas.instance.keyReleased(key);
		// Gives the game loop, at 50 ms a frame, time to act on the press.
		pause(120);
	}

	/** Turns the main-menu wheel to the entry with the text id and opens it. */
	static void open(int textId, int state) {
		// Turns right until the cursor's entry has the text id; each turn waits out its slide.
		while (GameFlow.currentTextIds[ReelMenu.cursor][0] != textId) {
			press(RIGHT);
			waitFor(() -> !ReelMenu.sliding);
		}
		press(FIRE);
		waitFor(() -> GameFlow.state == state);
	}

	/** Paints the menus the given number of frames, each a step of their slides; faults fail. */
	static void paintMenus(int frames) {
		// An off-screen image the size of the screen; painting checks that drawing runs, not its
		// pixels.
		Graphics g = Image.createImage(320, 240).getGraphics();
		for (int i = 0; i < frames; i++) {
			ResourceLoader.beginFrame(g);
			GameFlow.paint(g);
		}
	}

	/** Goes back with the right soft key until the main menu. */
	static void backToMainMenu() {
		while (GameFlow.state != 3) {
			press(SOFT_RIGHT);
			pause(200);
		}
		waitFor(() -> !ReelMenu.sliding);
	}

	/** Waits for the condition, then a little more, so that the state it shows has been entered. */
	static void waitFor(BooleanSupplier condition) {
		// Fails after 15 seconds.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			pause(20);
		}
		// Two more 50 ms frames let the new state's first frame run.
		pause(100);
	}

	static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
