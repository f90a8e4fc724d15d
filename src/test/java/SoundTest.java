/*
 * Chooses sound level 2 at start and expects track 0 at volume 60 in the main menu; in the
 * options, right gives track 3 at volume 90, a further right stops the sound, and the Play menu
 * stays silent.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SoundTest {

	static void assertPlaying(int track, int volume) {
		Player.waitFor(() -> MidiPlayer.player != null && MidiPlayer.player.getState() == javax.microedition.media.Player.STARTED);
		assertEquals(track, MidiPlayer.currentTrack);
		// the level that playTrack sets; MicroEmulator's VolumeControl keeps none
		assertEquals(volume, MidiPlayer.volumeLevels[MidiPlayer.volumeIndex]);
	}

	@Test
	public void theChosenLevelPlaysTheMenuTrackAndOptionsChangeOrStopIt() {
		Player.start();
		Player.toMainMenu(2);
		assertPlaying(0, 60);
		Player.open(65, 6);
		// The options show level 2, the one chosen at start.
		assertEquals(2, ReelMenu.selectedIndices[0]);
		Player.press(Player.RIGHT);
		assertPlaying(3, 90);
		Player.press(Player.RIGHT);
		Player.pause(300);
		assertEquals(null, MidiPlayer.player);
		Player.backToMainMenu();
		Player.open(63, 4);
		Player.pause(300);
		assertEquals(null, MidiPlayer.player);
	}
}
