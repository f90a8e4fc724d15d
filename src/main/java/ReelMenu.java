/*
 * Holds the state of one on-screen option menu and draws it in one of two modes. setup builds a
 * vertical list in which each row cycles through several text ids. setupWheel builds a carousel
 * that shows one entry's sprite and slides between entries, and both reset the cursor, lock and
 * change flags. update reads Main.isKeyPressed once per frame to move the cursor, cycle a row's
 * option or lock a single-option row. render draws the result and also runs the list frame's slide
 * animations started by startSlideIn and startSlideOut. All state is static, so only one menu is
 * active at a time.
 */
import javax.microedition.lcdui.Graphics;

public final class ReelMenu {

	public static   short originX ;
	public static   short originY ;
	public static   byte[] selectedIndices ;
	public static   byte itemCount ;
	public static   byte cursor ;
	public static   boolean locked ;
	public static   boolean changed ;		
	/**
	 * Counts frames since the last input: render adds one each frame and update resets it to zero.
	 */
	public static  int idleTicks =0;	
	public static byte itemFont ;
	public static  boolean wheelMode ;
	public static byte savedCursor ;
	public static  short[][] items;
	/**
	 * Computed when the class is first used, so ResourceLoader.spriteInfo must already be loaded;
	 * it is sprite 24's height plus one pixel.
	 */
	public static  short itemSpacing =(short)(ResourceLoader.spriteInfo[24][4]+1 );
	public static  short totalLength ;
	public static   short[][] spriteTable;
	public static   short shadowX =0;	
	public static   boolean slideForward =true;	
	public static   boolean sliding =false;	
	public static   boolean slideRight =true;		
	public static int slideX=160;
    public static boolean exiting =false;
    public static boolean entering =false;
    public static int drawX;
    public static int drawY;
    public static int endY;
	
	public static void setup(short[][] menuItems, int x, int y, int startCursor, int unused) {
		wheelMode = false;
		items = menuItems;
		itemCount = (byte)menuItems.length;
		// totalLength is shortened by 30 when GameFlow.nextState is 1, or by 20 on SlotTable
		// layout 13, and originY centres the list on y. With itemSpacing 30 and four rows under
		// nextState 1, totalLength is 90 and originY is y - 36.
		if(GameFlow.nextState==1){
		
		totalLength =(short)(itemSpacing * itemCount -30);
		
		}else {
			if(SlotTable.layout==13){
				totalLength =(short)(itemSpacing * itemCount -20);
			}else{
				totalLength =(short)(itemSpacing * itemCount );
		}

		}
		
		originX = (short) x;
		
		if(GameFlow.nextState==1){
			originY = (short) (y - (totalLength / 2)+9);
		}else {
			if(SlotTable.layout==13){
				originY = (short) (y - (totalLength / 2)+20);
			}else{
				originY = (short) (y - (totalLength / 2) );
		}
		}

			
		
		cursor = (byte)startCursor;
		locked = false;
		
		changed = false;		
		itemFont = 1;
		
		// Each row starts on its first option.
		selectedIndices = new byte[menuItems.length];
		for (int i = 0; i < menuItems.length; i++) {
			if (menuItems[i] != null) {
				selectedIndices[i] = 0;
			}
		}
		
	}
	
	/**
	 * Carousel mode; sprites[i][0] is the sprite id drawn for entry i.
	 */
	public static void setupWheel( short[][] menuitems, short[][] sprites, int cur) {
		wheelMode = true;
		
		spriteTable = sprites;
		items = menuitems;
		itemCount =(byte)menuitems.length;
		
		totalLength = (short) (itemSpacing * itemCount);
		
		cursor = (byte)cur;
		locked = false;
		
		changed = false;		
		itemFont = 1;
		
		selectedIndices = new byte[menuitems.length];
		for (int i = 0; i < menuitems.length; i++) {
			if (menuitems[i] != null) {
				selectedIndices[i] = 0;
			}
		}
		
	}

	public static void update() {
		changed = false;
		

		// A locked menu ignores all keys. changed is cleared every frame, so it reports only this
		// frame's edits.
		if(!locked) {
			if(wheelMode) {
				// In carousel mode, keys 0 and 1 only reset the idle counter, and keys 2 and 3
				// rotate the entries only while no slide is running.
				if (Main.isKeyPressed(0, true)) {
					idleTicks = 0;
				} else if (Main.isKeyPressed(1,true)) {
					idleTicks = 0;
				} else if (Main.isKeyPressed(2, true)) {
					if(!sliding){
					// The cursor wraps around: with 5 entries, stepping back from 0 gives (5 + 0 -
					// 1) % 5 = 4.
					cursor = (byte) ((itemCount + cursor - 1) % itemCount);	
					slideX=-40;
					sliding=true;
					slideRight =false;
					idleTicks = 0;
					}
				} else if (Main.isKeyPressed(3, true)) {
					if(!sliding){
					cursor = (byte) ((itemCount + cursor + 1) % itemCount);
					slideX=360;
					sliding=true;
					slideRight =true;
					idleTicks = 0;
					}
				} else if (Main.isKeyPressed(4, true)) {
					// Key 4 locks the menu on a single-option entry and otherwise advances that
					// entry's option.
					if(items[cursor].length==1){
						locked = true;
					}else{
					selectedIndices[cursor] =(byte) ((items[cursor].length + selectedIndices[cursor] + 1) % items[cursor].length);
					changed = true;
					}
			
				}
				
				
			}else{
				
				if (Main.isKeyPressed(0, true)) {
					cursor = (byte) ((itemCount + cursor - 1) % itemCount);
					idleTicks = 0;
				} else if (Main.isKeyPressed(1, true)) {
					cursor = (byte) ((itemCount + cursor + 1) % itemCount);
					idleTicks = 0;
				} else if (Main.isKeyPressed(2, true)) {
					// changed is set only when the value actually moves, so a one-option row never
					// reports a change.
					int oldVal = selectedIndices[cursor];
					selectedIndices[cursor] =(byte) ((items[cursor].length + selectedIndices[cursor] - 1) % items[cursor].length);
					if (oldVal != selectedIndices[cursor]) {
						changed = true;
					}
					idleTicks = 0;
				} else if (Main.isKeyPressed(3, true)) {
					int oldVal2 = selectedIndices[cursor];
					selectedIndices[cursor] = (byte)((items[cursor].length + selectedIndices[cursor] + 1) % items[cursor].length);
					if (oldVal2 != selectedIndices[cursor]) {
						changed = true;
					}
					idleTicks = 0;
				} else if (Main.isKeyPressed(4,true )) {
					
					if(items[cursor].length==1){
						locked = true;
					}else{
					selectedIndices[cursor] = (byte)((items[cursor].length + selectedIndices[cursor] + 1) % items[cursor].length);
					changed = true;
					}
				}
				
			}	
			
		}

		// render restores cursor from savedCursor before it draws.
		if(wheelMode){savedCursor=cursor;}
		if (changed) {
			idleTicks = 0;
		}
	}
		
	
	public static void render(Graphics g) {
		idleTicks++;
		
		// While an animation runs, drawX, drawY and endY keep their animated values from frame to
		// frame instead of being reset.
		if(!exiting && !entering){
		drawX =originX;
		drawY = originY;
		// endY holds the bottom y of the frame; the animations below move it
		// vertically.
		endY=originY + totalLength;
			}
		int h = 0;
		
		if(!wheelMode) {
			if(!exiting && !entering){
					ResourceLoader.drawSprite(21, originX, originY, 0, 0);
					// The middle tile repeats every tile height, and the last one is pulled up to
					// end exactly at totalLength rather than running past the bottom piece.
					for ( h = 0; h < totalLength; h += ResourceLoader.spriteInfo[22][4]) {
						if(h<totalLength-ResourceLoader.spriteInfo[22][4]){
							ResourceLoader.drawSprite(22, originX,  (originY + h), 0, 0);
						}else{
					
							ResourceLoader.drawSprite(22, originX,( originY + totalLength -ResourceLoader.spriteInfo[22][4]), 0, 0);
						}
					}
					ResourceLoader.drawSprite(23, originX,( originY + totalLength), 0, 0);
					
					

				
				// A null row leaves a gap. The cursor row uses sprite 25 and the others use sprite
				// 24, and the text shown is the row's chosen option. The vertical shifts match the
				// ones applied in setup.
				for(byte i=0; i < itemCount; i++) {
					if(items[i]==null) continue;
					if(GameFlow.nextState==1){
						ResourceLoader.drawSprite((i == cursor)?25:24, originX, (originY + (i * itemSpacing)-10), 0, 0);
						
						ResourceLoader.drawString(g, itemFont, Main.texts[items[i][selectedIndices[i]]], originX, (originY + (i * itemSpacing)-10), 3);
					}else{
					if(SlotTable.layout==13){
						ResourceLoader.drawSprite((i == cursor)?25:24, originX, (originY + (i * itemSpacing)-5), 0, 0);
						ResourceLoader.drawString(g, itemFont, Main.texts[items[i][selectedIndices[i]]], originX, (originY + (i * itemSpacing)-5), 3);
					}else{
						ResourceLoader.drawSprite((i == cursor)?25:24, originX, (originY + (i * itemSpacing)), 0, 0);
						ResourceLoader.drawString(g, itemFont, Main.texts[items[i][selectedIndices[i]]], originX, (originY + (i * itemSpacing)), 3);
					}
											
					}
				}		
			}else if(exiting){
			
					// Slide-out first moves the collapsed frame in from the right by a quarter of
					// the remaining gap plus one pixel per frame, so x 320 heading for 160 steps
					// to 279. Then endY and drawY open the frame back to its full length.
					if(drawX!=originX){
						
						endY = drawY ;
						drawX  -= (((drawX - originX)/4) + 1);
					}else{
						endY +=((originY + totalLength -endY)/2)+1;
						
						if(drawY!=originY)
						drawY -= (((drawY - originY)/2) + 1);
						for ( h = (endY -  ResourceLoader.spriteInfo[22][4]+1); h>=  drawY; h -=  ResourceLoader.spriteInfo[22][4]) {
							
							ResourceLoader.drawSprite( 22, originX,  h, 0, 0);
						}
						ResourceLoader.drawSprite( 22, originX,  (drawY ), 0, 0);
						
						
					}	
						
					ResourceLoader.drawSprite( 21, ( drawX ), ( drawY), 0, 0);
					ResourceLoader.drawSprite( 23, ( drawX ),   endY, 0, 0);
					
					// The animation ends once the frame is back at originX at its full length.
					if((drawX ==originX) && (endY ==originY + totalLength)){
						exiting =false;
						return;
					}
					
			}else if(entering){
					
					// first collapse towards the screen centre, then slide off to the left
					if(endY!=120){
						endY -= ((endY - 120)/2)+ 1;
						if(drawY!=120){
							drawY= drawY + ((120 - drawY)/2)+ 1;
							ResourceLoader.drawSprite( 22, (originX),drawY , 0, 0);
						}
						
						for ( h = (endY -  ResourceLoader.spriteInfo[22][4]+1); h>=  drawY; h -=  ResourceLoader.spriteInfo[22][4]) {
							ResourceLoader.drawSprite( 22, originX,  h, 0, 0);
						}
					}else{
						drawX  -= (((drawX -(-1 * ResourceLoader.spriteInfo[21][3]))/4) + 1);
					}
					ResourceLoader.drawSprite( 21, (drawX ), (drawY), 0, 0);
					ResourceLoader.drawSprite( 23, (drawX ),   endY, 0, 0);
					// Once the frame is 20 or more pixels past the left edge, the slide-out starts
					// from x 320, so a slide-in always leads into a slide-out.
					if((drawX <=-20)){
						entering =false;
						startSlideOut();
						return;
					}
					
			}
			
		} else {
			
			
			cursor = savedCursor;
			
			ResourceLoader.drawSprite(24, 160, 200, 0, 0);
			ResourceLoader.drawString(g, itemFont, Main.texts[items[cursor][selectedIndices[cursor]]], 160, 200, 3);
			if(!sliding){
				// idle wobble of the current item
				if (slideForward) {
					shadowX--;
				} else {
					shadowX++;
				}
				// shadowX swings between -4 and 4, moving one pixel per frame.
				if (shadowX<-3) {
					slideForward = false;
				} else if (shadowX>3) {
					slideForward = true;
				}
					
				ResourceLoader.drawSprite(spriteTable[cursor][0], 160+shadowX, 140, 0, 0);
				// Sprites 173 and 174 shift outward by 0 to 2 pixels, changing every 4 frames.
				ResourceLoader.drawSprite( 173, 30-(Main.ms_iFrame /4 %3), 140-ResourceLoader.spriteInfo[174][4]/2, 0, 0);
				ResourceLoader.drawSprite( 174, 320-ResourceLoader.spriteInfo[174][3] -30+(Main.ms_iFrame /4 %3), 140-ResourceLoader.spriteInfo[174][4]/2, 0, 0);
				
			}else{
			
				// The outgoing entry is drawn 200 pixels from the incoming one (at 160 when slideX
				// is -40) and leaves in the direction of the slide.
				if(!slideRight){
					slideX+=18;
					ResourceLoader.drawSprite(spriteTable[cursor][0], slideX, 140, 0, 0);
					ResourceLoader.drawSprite(spriteTable[(byte) ((itemCount + cursor + 1) % itemCount)][0], 160+(slideX-(-40)), 140, 0, 0);
				}else{
					slideX-=18;
					ResourceLoader.drawSprite(spriteTable[cursor][0], slideX, 140, 0, 0);
					ResourceLoader.drawSprite(spriteTable[(byte) ((itemCount + cursor - 1) % itemCount)][0], 160+(slideX-360), 140, 0, 0);
				}
				
				// The slide ends when slideX reaches the 142 to 178 window. An 18-pixel step starting
				// at -40 or 360 lands at 158 or 162 after 11 frames.
				if(slideX>=142 && slideX<=178){
					sliding=false;
				}
				
			}
			
		}
		
	}
		
	/**
	 * value must be below items[index].length, because render uses it to index the row's text ids.
	 */
	public static void setSelection(int index, int value) {
		selectedIndices[index] = (byte)value;
	}
	
	/**
	 * Starts the frame off the right edge at x 320 and at y 120, or at originY when originY is 120
	 * or more.
	 */
	public static void startSlideOut(){
		exiting =true;
		entering =false;
		drawX =320;
		if( originY<120){
			drawY =120;
		}else{
			drawY =originY;
		}
	}
	/**
	 * Starts the collapse from the frame's resting position; render later hands over to
	 * startSlideOut.
	 */
	public static void startSlideIn(){
		exiting =false;
		entering =true;
		drawX =originX;
		drawY =originY;
		 
	}
	
	
}
