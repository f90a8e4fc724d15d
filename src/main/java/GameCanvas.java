/*
 * Draws every frame and turns device key events into the shared input state that the game logic
 * polls. paint hands the frame to GameFlow or SlotTable according to Main.gameState. While
 * ResourceLoader is loading, paint draws a loading bar instead, and it lays a pause overlay or
 * softkey icons on top of the game. keyPressed folds digit and letter keys into the negative
 * direction codes and filters them by the current GameFlow screen. It then records them in
 * keysHeld or the gameActionBits bitmask and passes control to GameFlow.handleInput or
 * SlotTable.handleInput, or resumes from pause. keyReleased clears the same records, and
 * consumeKey and the poll methods let game code read them, optionally clearing them.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// THIS IS THE GAME CANVAS, ALL GRAPHICS AND GAMEPLAY IS DISPLAYED BY THIS CLASS
public final class GameCanvas extends Canvas {

	/**
	 * Set by the constructor so static code can reach the live canvas.
	 */
	public static GameCanvas instance = null;
	/**
	 * Softkey flags: index 0 is the left softkey and 1 the right; a press sets them, and a release
	 * or consumeKey clears them.
	 */
	public static boolean[] keysHeld = new boolean[5];
	public static Random random = new Random(0);
	public static boolean vibrationOk = true;
	public static boolean vibrationEnabled = true;
	/**
	 * Sprite ids for the softkey icons; leftIcon and rightIcon index into this array, and index 0
	 * means no icon is drawn.
	 */
	public static final int[] iconIds = { 0, 10, 11, 12, 13, 207, 208 };
	public static byte leftIcon = 0;
	public static byte rightIcon = 0;
	/** The sound prompt (menu state 2) follows the first language choice. */
	public static boolean soundPromptEnabled = true;
	public static boolean canInput = true;
	public static String statusText;

	public static byte screenState = 2;
	
	static {
		int[] volumes = { 0, 30, 60, 100 };
		short[] ok = { 0, 872, 1736, 2588, 3420, 4226, 5000, 5736, 6428, 7071, 7660, 8192, 8660, 9063, 9397, 9659, 9848, 9962, 10000 }; 
	}
	
	public static Image starsImage;
	public static boolean starsLoaded;

	/**
	 * Registers the instance before ResourceLoader.init runs. A missing or unreadable stars image
	 * leaves starsLoaded false instead of failing construction.
	 */
	public GameCanvas() {
		instance = this;
		setFullScreenMode(true);
		
		ResourceLoader.init();
		
		starsLoaded = false;
		try {
			starsImage = Image.createImage("/Xango_stars.png");
			starsLoaded = true;
		}
		catch (Exception e){
			starsLoaded = false;
		}
	}

	public static boolean pauseDrawn = false;
	public static boolean loadingShown = false;

	public final void paint(Graphics g) {
		try {

			// Nothing is drawn once an exit has been requested.
			if (GameFlow.exitRequested) {
				return;
			}
			
			ResourceLoader.beginFrame(g);

			try {
				// The loading screen replaces the game entirely, and this return also leaves paint
				// before the bottom row is blackened.
				if (ResourceLoader.loading) {
					drawLoading(g);
					return;
				} else {
					loadingShown = false;
				}
				
				// Game content is drawn only once Main.ready is set and gameState is positive;
				// gameState 1 draws GameFlow and 2 draws SlotTable.
				if ((Main.gameState > 0) && Main.ready) {
					
					switch (Main.gameState) {
					case 1:
						GameFlow.paint(g);
						break;
					case 2:
						// A SlotTable failure is printed, and the frame still gets its pause
						// overlay or icons.
						try{
						SlotTable.render(g);
						}catch(Exception e2){e2.printStackTrace();}
						break;
					}
					
					// The pause overlay goes over the finished game frame: a dimmed screen, a
					// black band offsets[0]*2 high centred on y 120 with a red line at each edge,
					// text 38 in the middle and icon iconIds[2] at the bottom right.
					if (Main.ms_bPause) {
						pauseDrawn = true;
						// screen dim
						ResourceLoader.fillPanel(g, 0, 0, 320, 240, 0xBB000000);
						// strips
						g.setColor(0x000000);
						g.fillRect(0, 120 - ResourceLoader.offsets[0], 320, ResourceLoader.offsets[0] * 2);
						
						g.setColor(0xEF0000);
						g.fillRect(0, 120 - ResourceLoader.offsets[0], 320, 1);
						g.fillRect(0, 120 + ResourceLoader.offsets[0], 320, 1);
						
						ResourceLoader.drawString(g, 0, Main.texts[38], 160, 120, 3);
						
						ResourceLoader.drawSprite(iconIds[2], 319, 239, 0, 0);
						
					} else {
						pauseDrawn = false;
						if(leftIcon != 0) {
							// Sprite 24 is placed mostly off the screen edge as a backing for the
							// icon; each side is drawn only when its icon index is non-zero.
							ResourceLoader.drawSprite(24, -(ResourceLoader.spriteInfo[24][3] / 4), 240 - (ResourceLoader.spriteInfo[24][4] / 2) + 1, 0, 0);
							ResourceLoader.drawSprite(iconIds[leftIcon], 1, 239, 0, 0);
						}
						if(rightIcon != 0) {
							ResourceLoader.drawSprite(24, 320 + (ResourceLoader.spriteInfo[24][3] / 4), 240 - (ResourceLoader.spriteInfo[24][4] / 2) +1, 0, 0);
							ResourceLoader.drawSprite(iconIds[rightIcon], 319, 239, 0, 0);
						}
					}
				}
					
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Blackens the last pixel row on every frame that gets this far, even after a drawing
			// exception.
			g.setColor(0);
			g.fillRect(0, 239, 320, 1);

		} catch (Exception e) {
		}
	}
		
		
	private static void drawLoading(Graphics g) {
		
		loadingShown = true;
		
		int loadingY, progressWidth;
		
		// Compact mode draws only the bar, at y 216. Otherwise the bar sits offsets[1] below the
		// centre, under dimmed panels and text 37.
		if(ResourceLoader.compact) {
			loadingY = 216;
			// Scales progress to a width of 0 to 159 pixels; for example, progress 30 of 60 gives
			// 79.
			progressWidth = (ResourceLoader.progress * 159) / ResourceLoader.progressMax;
		} else {
			loadingY = 120 + ResourceLoader.offsets[1];
			progressWidth = (ResourceLoader.progress * 159) / ResourceLoader.progressMax;

			ResourceLoader.fillPanel(g, 0, 0, 320, 80, 0x66000000);
			ResourceLoader.fillPanel(g, 0, 80, 320, 162, 0x66000000);
			ResourceLoader.drawLine(g, -2, 80, 320 + 4, 80);
			ResourceLoader.drawString(g, 0, Main.texts[37], 160, loadingY - ResourceLoader.offsets[0], 3);
		}

		g.setColor(0xFFFFFF);
		g.drawRect(80 - 3, loadingY - 2, 165, 10);
		// The bar is filled in 2-pixel columns whose green and blue rise by 3 per pixel, so it
		// shades from red at the left to white from column 86 on.
		for (int i = 0; i < progressWidth; i += 2) {
			g.setColor(0xFF, Math.min(255, i*3), Math.min(255, i*3));
			g.fillRect(80 + i, loadingY,          2, 7);
		}
		
		
	}

	public final void keyPressed(int keyCode) {
		
		// map number and letter keys onto the direction codes
		switch (keyCode) {
		case -1:
		case '2':
		case 't':
			keyCode = -1;
			break;

		case -2:
		case '8':
		case 'b':
			keyCode = -2;
			break;

		case -3:
		case '4':
		case 'f':
			keyCode = -3;
			break;

		case -4:
		case '6':
		case 'h':
			keyCode = -4;
			break;

		case -5:
		case '5':
		case 'g':
			keyCode = -5;
			break;
			
		case -7:
			keyCode = -7;
			break;
			
		case -6:
			keyCode = -6;
			break;
			
		default:
			return;
		}
		
		// On SlotTable layouts 3 and 4, the fire code acts as the left softkey.
		if ((SlotTable.layout==3 || SlotTable.layout==4) && keyCode == -5) {
			keyCode = -6;
		}
		
		// On the last help page (state 7) and the last menu content page (state 8), only codes -7
		// and -3 get through.
		if (keyCode != -7 && keyCode != -3 && keyCode != '4' && GameFlow.state == 7 && GameFlow.helpPage == GameFlow.helpPageCount - 1) {
				return;
		}
		
		if (keyCode != -7 && keyCode != -3 && keyCode != '4' && GameFlow.state == 8 && GameFlow.menuContentPage == GameFlow.menuContentCount - 1) {
			return;
	}
		
		// In state 17, unless the game is paused, only codes -6 and -5 are accepted.
		if ((keyCode != -6 && keyCode != -5 && keyCode != '5') && GameFlow.state == 17 && !Main.ms_bPause) {
			return;
		}
		
		boolean found = false;
		
		// Softkeys go to keysHeld; every other code is recorded by its game action.
		if (keyCode < 0) {
			switch(keyCode) {
			case -6: // left softkey
				found = true;
				keysHeld[0] = true;
				break;
			case -7: // right softkey
				found = true;
				keysHeld[1] = true;
				break;
			case -8: // back
				found = true;
				keysHeld[2] = true;
				break;
			}
		} else {
			if(keyCode == -6) {
				keysHeld[0] = true;
				found = true;
			} else if(keyCode == -7) {
				keysHeld[1] = true;
				found = true;
			} else {
			keyBits[keyCode >> 6] |= (long) (1 << (keyCode % 64));
			}
		}
		
		if (!found) {
			// The action code picks a word (code >> 6) and a bit (code % 64) in gameActionBits;
			// for example, action 8 sets bit 8 of word 0.
			int actCode = getGameAction(keyCode);
			gameActionBits[(actCode) >> 6] |= (long) (1 << (actCode % 64));
		}
		
		try {
			// Input is passed on only when it is not locked and the game is ready. While paused,
			// only key 5 is checked, and it resumes play.
			if (!Main.inputLocked && Main.gameState > 0 && Main.ready) {
			    if (Main.ms_bPause) {
			    	if (Main.isKeyPressed(5, true)) {
			    		// Both SlotTable timestamps restart at the current time, and GameFlow's
			    		// frame counter is zeroed when gameState is 1.
			    		SlotTable.startTime = System.currentTimeMillis();
			    		SlotTable.lastUpdate = SlotTable.startTime;
			    		Main.ms_bPause = false;
			    		
				    	switch (Main.gameState) {
						case 1:
							GameFlow.frameCount = 0;
							break;
						}
			    	}
			    } else {
			        switch (Main.gameState) {
			            case 1:
			                GameFlow.handleInput();
			                break;
			            case 2:
			                SlotTable.handleInput();
			                break;
			        }
			    }
			}
		} catch (Exception e) {e.printStackTrace();}
	}

	public final void keyReleased(int keyCode) {
		
		// Release uses the same key folding as keyPressed, so a press and its release touch the
		// same flag or bit.
		switch (keyCode) {
		case -1:
		case '2':
		case 't':
			keyCode = -1;
			break;

		case -2:
		case '8':
		case 'b':
			keyCode = -2;
			break;

		case -3:
		case '4':
		case 'f':
			keyCode = -3;
			break;

		case -4:
		case '6':
		case 'h':
			keyCode = -4;
			break;

		case -5:
		case '5':
		case 'g':
			keyCode = -5;
			break;
			
		case -7:
			keyCode = -7;
			break;
			
		case -6:
			keyCode = -6;
			break;
			
		default:
			return;
		}
		
		super.keyReleased(keyCode);
		
		if (keyCode < 0) {
			switch(keyCode) {
			case -6: // left softkey
				keysHeld[0] = false;
				break;
			case -7: // right softkey
				keysHeld[1] = false;
				break; 
			case -8: // back
				keysHeld[2] = false;
				break;
			}
		} else {
			if(keyCode == -6) {
				keysHeld[0] = false;
			} else if(keyCode == -7) {
				keysHeld[1] = false;
			} else {
			keyBits[keyCode >> 6] &= -1L - (1 << (keyCode % 64));
			}
		}
		
		// Clears the action bit with an all-ones mask minus that bit, so other held actions stay
		// set.
		int actCode = getGameAction(keyCode);
		gameActionBits[(actCode) >> 6] &= -1L - (1 << (actCode % 64));
	}
	
	/**
	 * Reads and clears a softkey flag, so a single press is reported only once.
	 */
	public static final boolean consumeKey(int keyIndex) {
		boolean out = keysHeld[keyIndex];
		keysHeld[keyIndex] = false;
		return out;
	}
	
	public static long[] gameActionBits = {
			0L, 0L
	};
	
	/**
	 * Tests the action's bit; when consume is true it also clears the bit, so later polls see
	 * false until the next press.
	 */
	public static final boolean pollGameAction(int action, boolean consume) {
		boolean out = (gameActionBits[(action) >> 6] & (1 << (action % 64))) != 0;
		if(consume) {
			gameActionBits[(action) >> 6] &= -1L - (1 << (action % 64));
		}
		return out;
	}
	
	public static long[] keyBits = {
			0L, 0L, 0L, 0L
	};
	
	/**
	 * Uses the same word and bit scheme as pollGameAction, over the four-word keyBits array.
	 */
	public static final boolean pollKey(int keyCode, boolean consume) {
		boolean out = (keyBits[(keyCode) >> 6] & (1 << (keyCode % 64))) != 0;
		if(consume) {
			keyBits[(keyCode) >> 6] &= -1L - (1 << (keyCode % 64));
		}
		return out;
	}
	
	/**
	 * Hiding the canvas pauses the game and showing it again resumes it, but only once
	 * GameFlow.state is at least 1.
	 */
	public final void hideNotify() {
		if(GameFlow.state >= 1) Main.pauseGame();
	}

	public final void showNotify() {
		if(GameFlow.state >= 1) Main.resumeGame();
	}
	
	/**
	 * The first exception from vibrate clears both flags, so later calls do nothing until the
	 * flags are set again.
	 */
	public static void vibrate(int millis) {
		try {
			if (vibrationEnabled && vibrationOk) {
				Main.display.vibrate(millis);
			}
		} catch (Exception e) {
			// vibration unsupported: stop trying
			vibrationOk = vibrationEnabled = false;
		}
	}
}
