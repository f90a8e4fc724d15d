/*
 * Runs menu cases from the main menu: each entry slides in and out with a title that can be drawn,
 * modes 2 and 3 put their score panel in the same place on each visit, Help and About turn their
 * pages, a list with an empty entry still paints, and Exit's No returns.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenusTest extends MainMenuTest {

	/** Each menu slides in and out; painting every step draws a title that exists. */
	@Test
	public void menusOpenAndGoBackWithTheirSlideAndTitle() {
		// Pairs of main-menu text id and the GameFlow state that entry opens.
		int[][] entries = {{63, 4}, {64, 5}, {65, 6}, {68, 9}};
		for (int[] entry : entries) {
			Player.open(entry[0], entry[1]);
			// Opening starts the main menu's exit slide, which is still under way when open
			// returns.
			assertTrue(ReelMenu.exiting);
			Player.paintMenus(40);
			Player.press(Player.SOFT_RIGHT);
			Player.waitFor(() -> GameFlow.state == 3);
			Player.paintMenus(5);
		}
		Player.open(64, 5);
		// Mode i is reached by i downs from the top of the modes menu and opens state 11 + i;
		// leaving it must start the modes menu's enter slide.
		for (int mode = 0; mode < 4; mode++) {
			for (int i = 0; i < mode; i++) Player.press(Player.DOWN);
			Player.press(Player.FIRE);
			int state = 11 + mode;
			Player.waitFor(() -> GameFlow.state == state);
			Player.paintMenus(40);
			Player.press(Player.SOFT_RIGHT);
			assertTrue(ReelMenu.entering);
			Player.waitFor(() -> GameFlow.state == 5);
			Player.paintMenus(40);
		}
	}

	@Test
	public void modesTwoAndThreeShowTheScoreOfTheHighlightedLevelInOnePlace() {
		Player.open(64, 5);
		for (int mode = 2; mode <= 3; mode++) {
			int state = 10 + mode;
			int panelY = 0;
			// Each mode is opened twice, and the second visit must put the panel's endY where the
			// first did.
			for (int visit = 0; visit < 2; visit++) {
				for (int i = 0; i < mode - 1; i++) Player.press(Player.DOWN);
				Player.press(Player.FIRE);
				Player.waitFor(() -> GameFlow.state == state);
				Player.paintMenus(40);
				assertEquals(3, ReelMenu.itemCount);
				if (visit == 1) assertEquals(panelY, ReelMenu.endY);
				panelY = ReelMenu.endY;
				// Two downs move the highlight to column 2, so the panel shows that level's score.
				Player.press(Player.DOWN);
				Player.press(Player.DOWN);
				Player.waitFor(() -> GameFlow.selectedCol == 2);
				Player.press(Player.SOFT_RIGHT);
				Player.waitFor(() -> GameFlow.state == 5);
				Player.paintMenus(40);
			}
		}
	}

	@Test
	public void helpTurnsTenPagesAndLeavesFromTheLast() {
		turnPages(66, 7, 10);
		assertEquals(9, GameFlow.helpPage);
	}

	@Test
	public void aboutTurnsElevenPagesAndLeavesFromTheLast() {
		turnPages(67, 8, 11);
		assertEquals(10, GameFlow.menuContentPage);
	}

	/** Right, fire and left turn the pages; the last page only goes back, to the main menu. */
	private static void turnPages(int textId, int state, int pages) {
		Player.open(textId, state);
		Player.press(Player.RIGHT);
		Player.press(Player.FIRE);
		Player.press(Player.LEFT);
		assertEquals(1, state == 7 ? GameFlow.helpPage : GameFlow.menuContentPage);
		for (int i = 0; i < pages; i++) Player.press(Player.RIGHT);
		Player.paintMenus(1);
		assertEquals(0, GameCanvas.leftIcon);
		assertEquals(state, GameFlow.state);
		Player.press(Player.SOFT_RIGHT);
		Player.waitFor(() -> GameFlow.state == 3);
	}

	/** A list menu may hold an empty entry: the others are drawn around it. */
	@Test
	public void aListMenuDrawsAroundAnEmptyEntry() {
		Player.open(64, 5);
		Player.waitFor(() -> !ReelMenu.exiting);
		// A null text-id entry in the middle of three.
		ReelMenu.setup(new short[][] {{70}, null, {71}}, 160, 132, 0, 0);
		Player.paintMenus(1);
	}

	@Test
	public void exitNoReturnsToTheMainMenu() {
		Player.open(68, 9);
		Player.press(Player.FIRE);
		Player.waitFor(() -> GameFlow.state == 3);
	}
}
