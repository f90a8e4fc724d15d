import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Images, sprites, fonts and text drawing. A sprite is a rectangle of a loaded image, drawn with
 * its offset from the given point; the table comes from /sprites.txt. All state is static.
 */
public final class ResourceLoader {

	/** Per sprite id: image index, source x, y, width, height, draw offset x, y. */
	public static int[][] spriteInfo = new int[209][];
	/** Per image index: the loaded Image at [0], or null before it is loaded. */
	public static Object[][] sprites = new Object[47][];

	public static boolean loading;
	public static boolean isBulkLoading;
	/** Set from isBulkLoading at the start of a load: the bar alone, at the bottom. */
	public static boolean compact;
	public static int progress;
	public static final int progressMax = 100;

	private static final Font[] fonts = {
			Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM),
			Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM)};
	public static int[] fontHeights = new int[fonts.length];
	public static int[] lineHeights = new int[fonts.length];
	/** Per font: the baseline's distance from the top. */
	public static int[] offsets = new int[fonts.length];

	public static String[] wrappedLines;
	/** The line count of the last text block drawn. */
	public static int textBlockLines;

	private static Graphics graphics;

	public static void init() {
		for (int i = 0; i < fonts.length; i++) {
			fontHeights[i] = fonts[i].getHeight();
			// Two pixels of leading: a 16-pixel font gets 18-pixel lines.
			lineHeights[i] = fontHeights[i] + 2;
			offsets[i] = fonts[i].getBaselinePosition();
		}
		// each line: id image x y width height offsetX offsetY
		String[] lines = readLines("/sprites.txt");
		for (int i = 0; i < lines.length; i++) {
			int[] row = new int[8];
			// Fields are split on single spaces; a doubled or trailing space makes an empty field,
			// and parseInt throws, which init does not catch.
			for (int field = 0, p = 0, q; field < row.length; field++, p = q + 1) {
				q = lines[i].indexOf(' ', p);
				if (q < 0) q = lines[i].length();
				row[field] = Integer.parseInt(lines[i].substring(p, q));
			}
			int[] info = new int[7];
			// The id is dropped, so info[0] is the image index, as spriteInfo describes.
			System.arraycopy(row, 1, info, 0, 7);
			spriteInfo[row[0]] = info;
		}
	}

	/** The lines of a UTF-8 resource file, each ended by a line feed; none if it can't be read. */
	static String[] readLines(String path) {
		Vector lines = new Vector();
		try {
			// A missing resource gives a null stream; the failure is caught and no lines are
			// returned.
			InputStream in = ResourceLoader.class.getResourceAsStream(path);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			String all = new String(bytes.toByteArray(), "UTF-8");
			// Text after the last line feed is dropped, and a carriage return before a line feed
			// stays in its line.
			for (int start = 0, end; (end = all.indexOf('\n', start)) >= 0; start = end + 1) {
				lines.addElement(all.substring(start, end));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		String[] array = new String[lines.size()];
		lines.copyInto(array);
		return array;
	}

	/** Loads the images of the pack that are not loaded yet, moving the bar up to full. */
	public static void loadResourcePack(short[] images) {
		loading = true;
		compact = isBulkLoading;
		// The bar moves from where it stands to full: from 40 with three images it shows 60, 80,
		// 100, rounded down. Images already loaded don't move it.
		int start = progress;
		for (int i = 0; i < images.length; i++) {
			// A failed image stays null, so a later pack tries it again, and drawSprite skips it
			// meanwhile.
			if (sprites[images[i]] == null) {
				try {
					sprites[images[i]] = new Object[] {Image.createImage("/img" + images[i] + ".png")};
				} catch (Exception e) {
					e.printStackTrace();
				}
				Main.setLoadProgress((byte) (start + (progressMax - start) * (i + 1) / images.length));
			}
		}
	}

	public static void endLoading() {
		loading = false;
		isBulkLoading = false;
		progress = 0;
	}

	public static void beginFrame(Graphics g) {
		graphics = g;
		// The clip is reset to the whole 320 by 240 screen each frame.
		g.setClip(0, 0, 320, 240);
	}

	/** Draws the sprite at x, y less its offset; a sprite whose image is not loaded is skipped. */
	public static void drawSprite(int id, int x, int y, int transform, int anchor) {
		int[] info = spriteInfo[id];
		// An id with no row, or whose image is not loaded, draws nothing.
		if (info == null || sprites[info[0]] == null) return;
		graphics.drawRegion((Image) sprites[info[0]][0], info[1], info[2], info[3], info[4], transform,
				x - info[5], y - info[6], anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
	}

	public static int stringWidth(int font, String text) {
		return fonts[font].stringWidth(text);
	}

	/** Draws white text; anchor takes MIDP's bits, VCENTER among them. */
	public static void drawString(Graphics g, int font, String text, int x, int y, int anchor) {
		Font f = fonts[font];
		// Anchors are applied by hand and the text is drawn at top left, because MIDP's drawString
		// does not accept VCENTER. HCENTER wins over RIGHT, and VCENTER over BOTTOM and BASELINE.
		if ((anchor & Graphics.HCENTER) != 0) x -= f.stringWidth(text) / 2;
		else if ((anchor & Graphics.RIGHT) != 0) x -= f.stringWidth(text);
		if ((anchor & Graphics.VCENTER) != 0) y -= f.getHeight() / 2;
		else if ((anchor & Graphics.BOTTOM) != 0) y -= f.getHeight();
		else if ((anchor & Graphics.BASELINE) != 0) y -= f.getBaselinePosition();
		g.setFont(f);
		g.setColor(0xFFFFFF);
		g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Wraps the texts into wrappedLines at width, breaking between words; text id 0 is a blank
	 * line. Returns the line count.
	 */
	public static int wrapText(short[] ids, int width, int font) {
		Vector lines = new Vector();
		for (int i = 0; i < ids.length; i++) {
			String text = Main.texts[ids[i]];
			String line = "";
			// p may equal the length, so the last word is taken and an empty text still yields one
			// empty line.
			for (int p = 0, space; p <= text.length(); p = space + 1) {
				space = text.indexOf(' ', p);
				if (space < 0) space = text.length();
				String word = text.substring(p, space);
				String longer = line.length() == 0 ? word : line + " " + word;
				// A break comes only after a first word, so a word wider than width stands alone
				// and unbroken on its line.
				if (line.length() > 0 && stringWidth(font, longer) > width) {
					lines.addElement(line);
					line = word;
				} else {
					line = longer;
				}
			}
			lines.addElement(line);
		}
		wrappedLines = new String[lines.size()];
		lines.copyInto(wrappedLines);
		return wrappedLines.length;
	}

	/** Draws the wrapped texts from y down, one line each lineHeight, at most maxLines. */
	public static void drawTextBlock(Graphics g, int font, short[] ids, int x, int y, int width, int lineHeight,
			int anchor, int maxLines) {
		// textBlockLines counts every wrapped line, including those past maxLines.
		textBlockLines = wrapText(ids, width, font);
		for (int i = 0; i < textBlockLines && i < maxLines; i++) {
			drawString(g, font, wrappedLines[i], x, y + i * lineHeight, anchor);
		}
	}

	/** A translucent dark panel. */
	public static void fillPanel(Graphics g, int x, int y, int w, int h) {
		// Alpha 0x99 is 153 of 255, about 60 percent black.
		fillPanel(g, x, y, w, h, 0x99000000);
	}

	/** Fills the rectangle, clipped to the screen, blending a colour whose alpha is kept. */
	public static void fillPanel(Graphics g, int x, int y, int w, int h, int argb) {
		int left = Math.max(0, x);
		int top = Math.max(0, y);
		// For example, x -10 and w 50 give left 0 and width 40.
		int width = Math.min(320, x + w) - left;
		int height = Math.min(240, y + h) - top;
		// Nothing fully off screen is drawn, and createRGBImage, which rejects a zero size, never
		// gets one.
		if (width <= 0 || height <= 0) return;
		// A new array of width times height ints and a new image are made on every call.
		int[] pixels = new int[width * height];
		for (int i = 0; i < pixels.length; i++) pixels[i] = argb;
		g.drawImage(Image.createRGBImage(pixels, width, height, true), left, top, Graphics.TOP | Graphics.LEFT);
	}

	public static void fillTriangle(Graphics g, int color, int x1, int y1, int x2, int y2, int x3, int y3) {
		g.setColor(color);
		g.fillTriangle(x1, y1, x2, y2, x3, y3);
	}

	public static void drawLine(Graphics g, int x1, int y1, int x2, int y2) {
		g.setColor(0xFFFFFF);
		g.drawLine(x1, y1, x2, y2);
	}
}
