/*
 * Plays levels of the Play menu and of the modes and checks what clearing stores: the best time, a
 * score of 1000 less 10 per second, and the progress; giving up or pausing stores nothing.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;

import org.junit.Test;

public class PlayTest extends MainMenuTest {

	private static void play() {
		Player.press(Player.FIRE);
		Player.waitFor(() -> Main.gameState == 2);
	}

	/** Clears the level after a second of play; back in the menu of the mode. */
	private static void clear(int menuState) {
		Player.pause(1100);
		Player.press(Player.FIRE);
		Player.waitFor(() -> Main.gameState == 1 && GameFlow.state == menuState);
	}

	@Test
	public void aNewGameClearedKeepsTimeAndScoreAndOffersContinueAndLevelSelect() {
		// Progress column -1 on row 0 is a new game: one entry only, and SlotTable starts it at
		// column 0.
		GameFlow.progressRow[0] = 0;
		GameFlow.progressCol[0] = -1;
		GameFlow.timeTables[0][0][0] = 0;
		Player.open(63, 4);
		assertEquals(1, ReelMenu.itemCount);
		play();
		assertEquals(-1, GameFlow.selectedCol);
		clear(4);
		assertEquals(3, ReelMenu.itemCount);
		int time = GameFlow.timeTables[0][0][0];
		assertTrue(time >= 1);
		// A 1 s clear scores 1000 - 10 * 1 = 990; next level 0 + 0 + 1 = 1 is past progress -1, so
		// the progress column becomes 1.
		assertEquals(1000 - 10 * time, GameFlow.scoreTables[0][0][0]);
		assertEquals(1, GameFlow.progressCol[0]);
	}

	@Test
	public void levelSelectMovesAmongReachedLevelsAndGivingUpStoresNothing() {
		GameFlow.progressRow[0] = 0;
		GameFlow.progressCol[0] = 1;
		Player.open(63, 4);
		Player.press(Player.DOWN);
		Player.press(Player.DOWN);
		Player.press(Player.FIRE);
		Player.waitFor(() -> GameFlow.state == 15);
		assertEquals(0, GameFlow.selectedCol);
		// Level select moves among the reached columns 0 and 1 only, wrapping at both ends.
		Player.press(Player.RIGHT);
		assertEquals(1, GameFlow.selectedCol);
		Player.press(Player.RIGHT);
		assertEquals(0, GameFlow.selectedCol);
		Player.press(Player.LEFT);
		assertEquals(1, GameFlow.selectedCol);
		play();
		Player.press(Player.SOFT_RIGHT);
		Player.waitFor(() -> Main.gameState == 1 && GameFlow.state == 4);
		// Giving up with the right soft key leaves level 1-2's time and score at 0.
		assertEquals(0, GameFlow.scoreTables[0][0][1]);
		assertEquals(0, GameFlow.timeTables[0][0][1]);
		assertEquals(1, GameFlow.progressCol[0]);
	}

	@Test
	public void continueStartsTheReachedLevel() {
		// Clearing row 1, column 4 moves progress to row 2, column 0, which holds when a row has
		// five columns: next = 1 * 5 + 4 + 1 = 10, 10 / 5 = 2, 10 % 5 = 0.
		GameFlow.progressRow[0] = 1;
		GameFlow.progressCol[0] = 4;
		Player.open(63, 4);
		Player.press(Player.DOWN);
		play();
		assertEquals(1, GameFlow.selectedRow);
		assertEquals(4, GameFlow.selectedCol);
		clear(4);
		assertEquals(2, GameFlow.progressRow[0]);
		assertEquals(0, GameFlow.progressCol[0]);
	}

	@Test
	public void modesKeepWhatTheirModeKeeps() {
		Player.open(64, 5);
		Player.press(Player.FIRE);
		Player.waitFor(() -> GameFlow.state == 11);
		play();
		clear(11);
		assertTrue(GameFlow.timeTables[1][0][0] >= 1);
		// Mode 1 keeps times but has no score table.
		assertNull(GameFlow.scoreTables[1]);
		Player.press(Player.SOFT_RIGHT);
		Player.waitFor(() -> GameFlow.state == 5);
		Player.press(Player.DOWN);
		Player.press(Player.FIRE);
		Player.waitFor(() -> GameFlow.state == 12);
		Player.press(Player.DOWN);
		play();
		assertEquals(1, GameFlow.selectedCol);
		clear(12);
		assertTrue(GameFlow.scoreTables[2][0][1] > 0);
		assertEquals(2, GameFlow.progressCol[2]);
	}

	@Test
	public void hidingTheCanvasPausesAndThePausedTimeIsNotPlayed() {
		Player.open(64, 5);
		for (int i = 0; i < 3; i++) Player.press(Player.DOWN);
		Player.press(Player.FIRE);
		Player.waitFor(() -> GameFlow.state == 14);
		play();
		// Showing another screen hides the canvas and must pause the game; showing the canvas
		// again keeps the pause until the right soft key.
		Main.display.setCurrent(new Form(""));
		Player.waitFor(() -> Main.ms_bPause);
		Player.pause(1500);
		Main.display.setCurrent(GameCanvas.instance);
		Player.pause(300);
		assertTrue(Main.ms_bPause);
		Player.press(Player.FIRE);
		assertEquals(2, Main.gameState);
		Player.press(Player.SOFT_RIGHT);
		assertFalse(Main.ms_bPause);
		Player.press(Player.FIRE);
		Player.waitFor(() -> GameFlow.state == 14);
		// The 1.5 s pause is not counted, so under a second was played and the stored time stays
		// 0, while progress still moves to column 1.
		assertEquals(0, GameFlow.timeTables[4][0][0]);
		assertEquals(0, GameFlow.progressRow[4]);
		assertEquals(1, GameFlow.progressCol[4]);
	}
}
