import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: reads the JAD settings, makes the player, the canvas and the texts, and runs the
 * game loop. All game state is static.
 */
public final class Main extends MIDlet implements Runnable {

	public static Main ms_Main;
	public static Display display;
	public static String[] texts;
	/** 1 the menus (GameFlow), 2 the play screen (SlotTable). */
	public static int gameState;
	public static boolean ready;
	public static boolean inputLocked;
	public static boolean ms_bPause;
	public static int ms_iFrame;
	/** The GameFlow state that startGame enters: 0 the splash screens, else a menu. */
	public static int gmgWaitState;

	// billing settings, from the JAD; without them billing is off
	public static int platformResult;
	public static int gmgMode;
	public static int gmgSubMode;
	public static int gmgHintState;
	public static String modeLocation;
	public static String gmgtype;
	public static String appState;
	public static boolean showGmgImage;
	/** The purchase item of each billing picture, JAD keys menuMapping-0 to menuMapping-3. */
	public static String[] menuMapping = new String[4];

	/** Byte sizes of the files named by SoundEffects.trackNames. */
	private static final int[] trackSizes = {83, 65, 47, 47, 74, 65, 65};
	private static final int[] keyActions = {Canvas.UP, Canvas.DOWN, Canvas.LEFT, Canvas.RIGHT, Canvas.FIRE};
	/** The language that texts hold, an entry of the language menu. */
	private static int language;

	public MidiPlayer mediaplayer;
	private boolean running;

	protected void startApp() {
		// startApp runs again after pauseApp; the running flag keeps the settings, the player and
		// the thread from being made twice.
		if (running) {
			resumeGame();
			return;
		}
		running = true;
		ms_Main = this;
		display = Display.getDisplay(this);
		platformResult = intSetting("platformResult");
		gmgMode = intSetting("gmgMode");
		gmgSubMode = intSetting("gmgSubMode");
		gmgHintState = intSetting("gmgHintState");
		modeLocation = setting("modeLocation");
		gmgtype = setting("gmgtype");
		appState = setting("appState");
		// setting never returns null, so a missing key reads as false.
		showGmgImage = setting("showGmgImage").equals("true");
		for (int i = 0; i < menuMapping.length; i++) {
			menuMapping[i] = setting("menuMapping-" + i);
		}
		// A failed player build is only printed; the game goes on with mediaplayer null.
		try {
			mediaplayer = new MidiPlayer(SoundEffects.trackNames, trackSizes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		loadTexts(0);
		// Set before the canvas is shown and the loop starts; endLoading clears it.
		ResourceLoader.loading = true;
		display.setCurrent(new GameCanvas());
		new Thread(this).start();
	}

	protected void pauseApp() {
		pauseGame();
	}

	protected void destroyApp(boolean unconditional) {
		running = false;
		SoundEffects.stopSound();
	}

	public void quit() {
		destroyApp(true);
		notifyDestroyed();
	}

	public void run() {
		// The splash screens start on the game thread; ready is set only after StartMode returns.
		StartMode(1, 0);
		ready = true;
		while (running) {
			long frameStart = System.currentTimeMillis();
			if (gameState == 1 && !ms_bPause) {
				GameFlow.updateState();
			}
			// Checked every frame, paused or not: any change of GameFlow.menuSelection reloads the
			// texts.
			if (GameFlow.menuSelection != language) {
				loadTexts(GameFlow.menuSelection);
			}
			GameCanvas.instance.repaint();
			GameCanvas.instance.serviceRepaints();
			ms_iFrame++;
			try {
				// Frames are paced to 50 ms: a 30 ms frame sleeps 20 ms, and a frame over 49 ms
				// still sleeps 1 ms.
				Thread.sleep(Math.max(1, 50 - (System.currentTimeMillis() - frameStart)));
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Mode 1 starts the menus at GameFlow state startState; mode 2 starts the play screen on the
	 * level that GameFlow has chosen.
	 */
	public static void StartMode(int mode, int startState) {
		gameState = mode;
		if (mode == 2) {
			SlotTable.start();
			return;
		}
		gmgWaitState = startState;
		GameFlow.startGame();
	}

	/**
	 * 0 up, 1 down, 2 left, 3 right, 4 fire or the left soft key, 5 the right soft key; any other
	 * index is never pressed.
	 */
	public static boolean isKeyPressed(int key, boolean consume) {
		if (key == 5) {
			// The right soft key is GameCanvas key 1; the left soft key is key 0.
			return consume ? GameCanvas.consumeKey(1) : GameCanvas.keysHeld[1];
		}
		// Indices above 5 give false here; key must not be negative, or keyActions is indexed out
		// of range.
		if (key > 4) {
			return false;
		}
		boolean pressed = GameCanvas.pollGameAction(keyActions[key], consume);
		if (key == 4) {
			// |= evaluates both sides, so with consume a pending fire and left soft key are both
			// consumed.
			pressed |= consume ? GameCanvas.consumeKey(0) : GameCanvas.keysHeld[0];
		}
		return pressed;
	}

	/** The pause screen stays until the right soft key resumes the game. */
	public static void pauseGame() {
		ms_bPause = true;
	}

	public static void resumeGame() {
		GameCanvas.instance.repaint();
	}

	public static void setLoadProgress(byte percent) {
		ResourceLoader.progress = percent;
		GameCanvas.instance.repaint();
		GameCanvas.instance.serviceRepaints();
	}

	/** Readies the player of a track without starting it; it holds the audio device. */
	public static void loadSound(int track) {
		// Whatever track the player holds is closed first, so only one player owns the audio
		// device.
		freeSound((byte) MidiPlayer.currentTrack);
		try {
			MidiPlayer.player = Manager.createPlayer(new ByteArrayInputStream(MidiPlayer.midiData[track]), "audio/midi");
			MidiPlayer.player.prefetch();
			// currentTrack is set only after prefetch succeeds; any failure leaves player null.
			MidiPlayer.currentTrack = track;
		} catch (Exception e) {
			MidiPlayer.player = null;
		}
	}

	/** Closes the player if it holds the track, started or not. */
	public static void freeSound(byte track) {
		if (MidiPlayer.currentTrack == track && MidiPlayer.player != null) {
			MidiPlayer.player.close();
			MidiPlayer.player = null;
			MidiPlayer.currentTrack = -1;
		}
	}

	/**
	 * Hands the item to the billing service. Nothing in the game is unlocked by a purchase, so
	 * either answer goes on alike: where the billing screen's back goes, or out of the MIDlet
	 * when the billing screen came at exit.
	 */
	public static void requestPurchase(String item) {
		GameFlow.purchaseSelected = false;
		Billing.request(item);
		// gmgMode 2 puts the billing screen at exit, so either answer ends the MIDlet.
		if (gmgMode == 2) {
			ms_Main.quit();
		} else {
			GameFlow.setNextState(GameFlow.nextState_map[10]);
		}
	}

	/** Reads the language's text file, one UTF-8 line per text id. */
	static void loadTexts(int lang) {
		language = lang;
		texts = ResourceLoader.readLines("/lang" + lang + ".txt");
	}

	private String setting(String key) {
		String value = getAppProperty(key);
		// A missing key reads as an empty string; values are trimmed.
		return value == null ? "" : value.trim();
	}

	private int intSetting(String key) {
		try {
			return Integer.parseInt(setting(key));
		} catch (NumberFormatException e) {
			// A missing or non-numeric setting counts as 0.
			return 0;
		}
	}
}
