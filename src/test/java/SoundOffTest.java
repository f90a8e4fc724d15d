/*
 * Launches with the game JAD and checks sound left off: the splash readies track 0, the language
 * menu frees it, and the Play menu plays nothing; each track's bytes must also match its resource
 * file.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.InputStream;

import org.junit.BeforeClass;
import org.junit.Test;

public class SoundOffTest {

	@BeforeClass
	public static void start() {
		Player.launch("src/main/resources/game.jad");
	}

	@Test
	public void theSplashReadiesTheMenuTrackTheLanguageMenuFreesItAndOffPlaysNothing() {
		Player.waitFor(() -> GameFlow.state == 0 && MidiPlayer.player != null);
		assertEquals(0, MidiPlayer.currentTrack);
		Player.waitFor(() -> GameFlow.state == 1 && !ResourceLoader.loading);
		assertEquals(null, MidiPlayer.player);
		Player.toMainMenu(0);
		Player.open(63, 4);
		Player.pause(300);
		assertEquals(null, MidiPlayer.player);
	}

	@Test
	public void eachTrackIsReadWhole() throws Exception {
		Player.waitFor(() -> Main.ready);
		for (int i = 0; i < SoundEffects.trackCount; i++) {
			InputStream in = getClass().getResourceAsStream(SoundEffects.trackNames[i]);
			byte[] file = new byte[in.available()];
			// The whole file must come in one read of available() bytes, and MidiPlayer must hold
			// the same bytes.
			assertEquals(file.length, in.read(file));
			assertArrayEquals(file, MidiPlayer.midiData[i]);
		}
	}
}
