/**
 * A thin sound front end. playSound passes a track number to MidiPlayer.playTrack unless its own
 * enabled flag is false, and stopSound calls MidiPlayer.stop. mediaPlayer is read from
 * Main.ms_Main when the class loads, so Main.ms_Main must be set by then.
 */
public final class SoundEffects {
	
	public static MidiPlayer mediaPlayer = Main.ms_Main.mediaplayer;
	public static final String[] trackNames = {"/tangomenu.mid", "/tangogameover.mid", "/destroy.mid", "/throw.mid", "/tangodj.mid", "/tangowin.mid", "/tangoupgrade.mid"};
	public static final int trackCount = trackNames.length;
	public static boolean enabled = true;
	public static boolean muted = false;
	public static int currentSound=0;

	static {
		int[] volumeLevels = {0, 30, 60, 90 };
		int[] trackLoops = {1, 1, 0, 0, 1, 1, 1};
		String[] stateNames = { "CLOSED", "UNREALIZED", "REALIZED", "PREFETCHED", "STARTED" };
	}

	public SoundEffects() {
	}
	
	
	public static void playSound(byte track) {
		if (!enabled) return;
		MidiPlayer.playTrack(track);
	}
	
	public static void stopSound() {
		MidiPlayer.stop();
	}

}
