/*
 * Plays music and jingles from MIDI resources that are read into memory once, using one Player at
 * a time. The constructor reads each named resource into midiData with the given sizes. playTrack
 * closes any previous Player, builds a new one from the track's bytes, applies the volume from
 * volumeLevels[volumeIndex] and starts it. currentTrack and lastTrack decide whether the Player is
 * rebuilt and whether track 1 is restarted, and stop closes a playing Player and resets
 * currentTrack.
 */
import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MidiPlayer {

	public static  ByteArrayInputStream currentStream = null;
	public static Player player = null;
	private static VolumeControl volumeControl ;
	public static boolean enabled = true;
	public static byte[][] midiData;
	public static final int[] volumeLevels = { 0, 30, 60, 90 };
	public static int volumeIndex = 0;
	public static String[] resourceNames;
	public static int currentTrack = -1; 
	public static int lastTrack = 0; 
	
	public MidiPlayer() {
	}
	
	/**
	 * names and sizes are parallel arrays; each size is the number of bytes read for that
	 * resource.
	 */
	public MidiPlayer(String[] names, int[] sizes) throws Exception  {
		resourceNames=names;
		midiData = new byte[resourceNames.length][];
		for (byte i = 0; i < midiData.length; i++) {
			midiData[i] = readResource(resourceNames[i], sizes[i]);
		}
		
	}
	
	public static final void playTrack(int track) {
		if (!enabled) return;
		
		// A new Player is built only when the track changes; asking for the current track reuses
		// the existing Player and starts it again.
		if (currentTrack!=track) {
			try {
				
				if (player != null) {
					if (player.getState() == Player.STARTED) {
						try {
							player.stop();
						} catch (Exception e) {
						}
					}
					player.close();
					player = null;
				}
				
				
				currentStream = new ByteArrayInputStream(midiData[track]);

				try {
					player = Manager.createPlayer(currentStream, "audio/midi");
					player.realize();
					currentStream = null;
				} catch (Exception e) {
					System.out.println("e=="+e);
					e.printStackTrace();
				}
				
				// track 0 loops endlessly
				if(track==0) 
					player.setLoopCount(-1);
				
			
			} catch (Exception e) {
			}
		}

		
		if (player != null) {
			volumeControl = (VolumeControl) player.getControl("VolumeControl");

			if (volumeControl != null) {
				volumeControl.setLevel(volumeLevels[volumeIndex]);
			}
		}

		try {
			if (player != null) {
				
				// track 1 is not started again right after itself on the same player
				if (lastTrack!=1 || track!=1 || currentTrack!=track) 
					player.start();
				
				lastTrack=track;
			}
			else {
				 
				// Reached when no Player exists after the block above, for example when building
				// it failed; one more build is tried here.
				currentStream = new ByteArrayInputStream(midiData[track]);
				player = Manager.createPlayer(currentStream, "audio/midi");
				player.realize();
				if(track==0) player.setLoopCount(-1);
				player.start();
			}
		} catch (Exception e) {
		}

		currentTrack=track;
		
	}
	
	public final static void stop() {
		// Only a started Player is closed. currentTrack becomes -1, so the next playTrack rebuilds
		// the Player even for the same track.
		if (null != player && Player.STARTED == player.getState()) {
			player.close();
			player = null;
			currentTrack=-1;
		}
	}
	
	private byte[] readResource(String resourcePath, int size) throws Exception {

		// The buffer has exactly the expected size for the resource.
		byte[] data = new byte[size];
		InputStream is = getClass().getResourceAsStream(resourcePath);
		try {
			// A single read() may return fewer bytes than size, so it reads on until the end; any
			// shortfall stays zero-filled.
			for (int n = 0, r; n < size && (r = is.read(data, n, size - n)) > 0; n += r) {
			}
		} finally {
			is.close();
		}
		return data;
	}
}
