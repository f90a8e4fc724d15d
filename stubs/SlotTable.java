import javax.microedition.lcdui.Graphics;

/**
 * Stand-in for the play screen, which is not in this source. It shows the mode, the level and
 * the time played; fire or the left soft key clears the level, the right soft key gives it up.
 */
public final class SlotTable {

	public static int layout;
	/** When the current run of play began: the level's start, or the resume from a pause. */
	public static long startTime;
	public static long lastUpdate;
	private static long playedMillis;
	private static int mode;
	private static int row;
	private static int col;

	/** Starts the level that GameFlow chose; a new game's column -1 is the first level. */
	static void start() {
		mode = GameFlow.menuSelectionActive;
		row = GameFlow.selectedRow;
		col = Math.max(0, GameFlow.selectedCol);
		playedMillis = 0;
		startTime = System.currentTimeMillis();
		lastUpdate = startTime;
	}

	public static void render(Graphics g) {
		if (!Main.ms_bPause) {
			long now = System.currentTimeMillis();
			playedMillis += now - lastUpdate;
			lastUpdate = now;
		}
		ResourceLoader.drawSprite(9, 0, 0, 0, 0);
		ResourceLoader.drawString(g, 0, Main.texts[GameFlow.textKeyMap[menuState()]], 160, 70, 3);
		ResourceLoader.drawString(g, 1, Main.texts[49] + " " + (row + 1) + "-" + (col + 1), 160, 110, 3);
		ResourceLoader.drawString(g, 1, Main.texts[53] + " " + playedMillis / 1000, 160, 140, 3);
	}

	public static void handleInput() {
		if (Main.isKeyPressed(4, true)) {
			clearLevel();
			Main.StartMode(1, menuState());
		} else if (Main.isKeyPressed(5, true)) {
			Main.StartMode(1, menuState());
		}
	}

	/** Keeps the best time and score of the level, and reaches the next level. */
	private static void clearLevel() {
		int seconds = (int) (playedMillis / 1000);
		if (GameFlow.hasTime[mode]) {
			int[] times = GameFlow.timeTables[mode][row];
			if (times[col] == 0 || seconds < times[col]) times[col] = seconds;
		}
		if (GameFlow.hasScore[mode]) {
			int[] scores = GameFlow.scoreTables[mode][row];
			scores[col] = Math.max(scores[col], Math.max(10, 1000 - 10 * seconds));
		}
		int cols = GameFlow.levelCols[mode];
		int next = row * cols + col + 1;
		if (next < GameFlow.levelRows[mode] * cols
				&& next > GameFlow.progressRow[mode] * cols + GameFlow.progressCol[mode]) {
			GameFlow.progressRow[mode] = (byte) (next / cols);
			GameFlow.progressCol[mode] = (byte) (next % cols);
		}
	}

	/** The menu state of the mode: 4 for the Play menu, 11 to 14 for modes 1 to 4. */
	private static int menuState() {
		return mode == 0 ? 4 : 10 + mode;
	}
}
