/*
 * Drives the whole MIDlet through its menus with the harness's key presses and scene waits:
 * start-up and the sound question, a new game with a name and its save, the delete question, the
 * map's locked places, high scores, volume, help, about, exit and suspend. Saves are checked by
 * reading store record 2 as a boolean, a UTF name and an int, and the first byte of record 1 as
 * the volume.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

public class MenuFlowTest extends MidletHarness {

	/**
	 * Reads the pager's private text field by reflection, the string it was last given.
	 */
	static String text(TextPager pager) throws Exception {
		return (String) field(pager, "text");
	}

	@Test
	public void startRunsLogoLoadingSoundQuestionTitleToMainMenu() throws Exception {
		waitScene(-2);
		waitScene(-14);
		assertEquals(4, canvas.musicLevel);
		// DOWN moves to the second answer, so LEFT_SOFT answers No; toMainMenu answers Yes without
		// it.
		press(DOWN);
		press(LEFT_SOFT);
		waitScene(-9);
		assertFalse("No to \"Enable Sound?\"", canvas.musicOn);
		waitFor("the title", new Condition() {
			public boolean holds() {
				return canvas.slideX == 0;
			}
		});
		press(FIRE);
		waitScene(-4);
		assertEquals("Game Start", Texts.menuItems[0][MenuScreen.selectedItem]);
		// A fresh record store holds no game: false, an empty name and 0.
		DataInputStream saved = new DataInputStream(new ByteArrayInputStream(GameCanvas.store.loadRecord(2)));
		assertFalse(saved.readBoolean());
		assertEquals("", saved.readUTF());
		assertEquals(0, saved.readInt());
	}

	@Test
	public void gameStartTakesANameSavesItAndTellsTheStoryBeforeTheMap() throws Exception {
		newGameToMap();
		assertEquals("BCA", canvas.playerName);
		DataInputStream saved = new DataInputStream(new ByteArrayInputStream(GameCanvas.store.loadRecord(2)));
		assertTrue(saved.readBoolean());
		assertEquals("BCA", saved.readUTF());
		assertEquals(1, saved.readInt());
		assertEquals(0, GameCanvas.level);
	}

	@Test
	public void gameStartOverASavedGameAsksToDeleteIt() throws Exception {
		newGameToMap();
		// RIGHT_SOFT on the map returns to the main menu, whose selected item now reads continue
		// because a game is saved.
		press(RIGHT_SOFT);
		waitScene(-4);
		assertEquals("continue", Texts.menuItems[0][MenuScreen.selectedItem]);
		press(DOWN);
		press(LEFT_SOFT);
		// DOWN moves from continue to Game Start, which with a save opens the delete question,
		// scene -24.
		waitScene(-24);
		assertEquals(Texts.deleteQuestion[0], text(canvas.panelB));
		// LEFT_SOFT on the answer first shown returns to the menu; after UP, LEFT_SOFT goes on to
		// the name entry, scene -17.
		press(LEFT_SOFT);
		waitScene(-4);
		press(LEFT_SOFT);
		waitScene(-24);
		press(UP);
		press(LEFT_SOFT);
		waitScene(-17);
	}

	@Test
	public void continueOpensTheMapWhereALockedGameRefusesOk() throws Exception {
		newGameToMap();
		press(RIGHT_SOFT);
		waitScene(-4);
		press(LEFT_SOFT);
		waitMap();
		assertEquals(Texts.skillNames[0][0], text(canvas.panelB));
		press(LEFT);
		assertEquals("no place left of the first", 0, GameCanvas.level);
		press(RIGHT);
		waitMap();
		assertEquals(1, GameCanvas.level);
		// Level 1 shows the names of place 3, so levels and places are in different orders.
		assertEquals(Texts.landmarkNames[0][3], text(canvas.panelA));
		assertEquals(Texts.skillNames[0][3], text(canvas.panelB));
		// With one game unlocked, LEFT_SOFT on level 1 does nothing: the map stays in state 1 on
		// scene -15.
		press(LEFT_SOFT);
		press(LEFT_SOFT);
		assertEquals(1, canvas.mapState);
		assertEquals(-15, GameCanvas.currentScene);
		press(LEFT);
		waitMap();
		press(LEFT_SOFT);
		waitScene(-23);
		// The intro of the first place adds the unlock hint to its help text.
		assertEquals(Texts.gameHelps[0][0] + "/nBecome No.3 to unlock the next game.", text(canvas.panelB));
	}

	@Test
	public void highScoreTableTurnsBetweenGames() throws Exception {
		toMainMenu();
		press(DOWN);
		press(LEFT_SOFT);
		waitScene(-18);
		waitFaded();
		assertEquals(Texts.landmarkNames[0][0], text(canvas.panelA));
		press(RIGHT);
		// scorePlace wraps: from 1, two LEFTs pass 0 and reach 3.
		assertEquals(1, canvas.scorePlace);
		assertEquals(Texts.landmarkNames[0][3], text(canvas.panelA));
		press(LEFT);
		press(LEFT);
		assertEquals(3, canvas.scorePlace);
		press(LEFT_SOFT);
		waitScene(-4);
	}

	@Test
	public void soundVolumeIsSavedAndReadBackAtTheNextStart() throws Exception {
		toMainMenu();
		press(DOWN);
		press(DOWN);
		press(LEFT_SOFT);
		waitScene(-10);
		waitFaded();
		press(RIGHT);
		press(DOWN);
		press(LEFT);
		press(LEFT_SOFT);
		waitScene(-4);
		assertEquals(6, canvas.musicLevel);
		assertFalse(canvas.musicOn);
		assertEquals(6, GameCanvas.store.loadRecord(1)[0]);
		// Zeroing the level and restarting at scene -3 shows that the 6 is read back from record 1
		// at the next start, with sound on again at the question.
		canvas.musicLevel = 0;
		GameCanvas.nextScene = -3;
		waitScene(-14);
		assertEquals(6, canvas.musicLevel);
		assertTrue(canvas.musicOn);
		GameCanvas.sound.release();
		assertTrue("the music loads again after a release", GameCanvas.sound.loadSound(0));
	}

	@Test
	public void helpShowsTheCurrentGamesHelp() throws Exception {
		toMainMenu();
		for (int i = 0; i < 3; i++) {
			press(DOWN);
		}
		press(LEFT_SOFT);
		waitScene(-11);
		waitFaded();
		assertEquals(Texts.gameHelps[0][0], text(canvas.panelA));
		press(LEFT_SOFT);
		waitScene(-4);
		// Scene 100 is set by hand with the fade fields reset as a scene change would leave them;
		// it is expected to show the same help.
		canvas.transitionOut = true;
		canvas.fadeLevel = 0;
		canvas.fadeDone = false;
		GameCanvas.nextScene = 100;
		waitScene(100);
		waitFaded();
		assertEquals(Texts.gameHelps[0][0], text(canvas.panelA));
		press(LEFT_SOFT);
		waitScene(-4);
	}

	@Test
	public void aboutScrollsAndGoesBack() throws Exception {
		toMainMenu();
		press(UP);
		press(UP);
		press(LEFT_SOFT);
		waitScene(-8);
		waitFaded();
		assertEquals(Texts.aboutTexts[0], text(canvas.panelA));
		waitFor("the scroll", new Condition() {
			public boolean holds() {
				return GameCanvas.sceneTimer > 3;
			}
		});
		press(LEFT_SOFT);
		waitScene(-4);
	}

	@Test
	public void exitAsksSavesAndEndsTheMidlet() throws Exception {
		toMainMenu();
		press(UP);
		press(LEFT_SOFT);
		waitScene(-7);
		waitFaded();
		assertEquals(Texts.quitQuestion[0], text(canvas.panelA));
		press(LEFT_SOFT);
		waitFor("the end", new Condition() {
			public boolean holds() {
				return !canvas.running;
			}
		});
		// The loop stops and the emulator no longer holds this MIDlet; no game was played, so the
		// save still holds none.
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
		DataInputStream saved = new DataInputStream(new ByteArrayInputStream(GameCanvas.store.loadRecord(2)));
		assertFalse(saved.readBoolean());
	}

	@Test
	public void suspendAndResumeGoesBackWhereItWas() throws Exception {
		toMainMenu();
		press(DOWN);
		// hideNotify then showNotify acts as a suspend; the MIDlet comes back on the pause scene
		// -16.
		canvas.hideNotify();
		Thread.sleep(500);
		canvas.showNotify();
		waitScene(-16);
		assertEquals(Texts.continueHint[0], text(canvas.panelA));
		press(FIRE);
		press(LEFT_SOFT);
		waitScene(-4);
		// The main menu keeps the High Score item picked before the suspend.
		assertEquals("High Score", Texts.menuItems[0][MenuScreen.selectedItem]);
	}
}
