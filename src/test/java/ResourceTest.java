/*
 * Checks two resource helpers once start-up reaches scene -14: how the text pager cuts lines, and
 * loading sprites again after a release.
 */
import javax.microedition.lcdui.Image;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class ResourceTest extends MidletHarness {

	/** The lines as drawLinesClipped cuts them from the text. */
	static String lines(TextPager pager) throws Exception {
		// segments holds a start and an inclusive end index per line; lines are joined with '|'.
		String text = (String) field(pager, "text");
		int[] segments = (int[]) field(pager, "segments");
		int count = ((Integer) field(pager, "totalLines")).intValue();
		StringBuffer all = new StringBuffer();
		for (int i = 0; i < count; i++) {
			all.append(text.substring(segments[i << 1], segments[(i << 1) + 1] + 1)).append('|');
		}
		return all.toString();
	}

	@Test
	public void textPagerWrapsAWordWiderThanTheLineLetterByLetterAndTakesEmptyText() throws Exception {
		waitScene(-14);
		TextPager pager = new TextPager(7, 11);
		// A 32-pixel width at 7 pixels per letter fits 4 letters, so the 10-letter word breaks
		// into ABCD, EFGH and IJ.
		pager.setSize(32, 30);
		pager.setText("ABCDEFGHIJ");
		assertEquals("ABCD|EFGH|IJ|", lines(pager));
		pager.setText("");
		pager.drawPageWrapped(Image.createImage(128, 160).getGraphics(), 0, 0, 0, 0);
		assertEquals(0, pager.getTotalHeight(0));
	}

	@Test
	public void spritesLoadAgainAfterARelease() throws Exception {
		waitScene(-14);
		short[] ids = GameData.stageActionIds[GameCanvas.levelOrder[GameCanvas.level]];
		SpriteResource sprites = new SpriteResource();
		// Loads the sprites of the first level's place, then loads them again after the release.
		sprites.load(ids.length, ids);
		sprites.release();
		sprites.load(ids.length, ids);
		assertEquals(ids.length, sprites.images.length);
		assertNotNull(sprites.images[ids.length - 1]);
	}
}
