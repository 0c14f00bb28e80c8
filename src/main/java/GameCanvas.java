/*
 * Runs a fixed 128 by 160 full-screen game as a state machine of scenes, each named by an integer
 * code (negative codes plus 100), with state shared through static fields such as nextScene,
 * currentScene, level, language, stage and stageLoaded. Each pass of run() calls exitScene for a
 * scene being left, then processKeys to hand the events buffered by keyPressed and keyReleased to
 * the current scene's handlers, then enterScene, updateScene and a repaint that paint dispatches
 * on currentScene. Handlers and updates request a change by writing nextScene or returning a scene
 * code. Volume, progress and per-stage high-score tables persist in RecordStorage records 1, 2 and
 * 3 upward.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {

	/** Owning MIDlet. */
	private Main midlet;

	/** Random. */
	public static Random random;

	/** Running flag. */
	public boolean running;

	/** Paused flag. */
	public volatile boolean paused;

	/**
	 * Frame counter advanced once per update and reset to 0 on every scene entry; after reaching
	 * 2520 it returns to 0. Blink and talk animations test it with % 2, % 3 and % 20.
	 */
	public static int frameTick;

	/**
	 * Per-scene counter whose meaning changes by scene: logo frame count, start-screen hint blink,
	 * scroll position of the help, about and talk panels, quit confirmation marker (20 until
	 * confirmed) and the result unlock blink.
	 */
	public static int sceneTimer;

	/**
	 * Holds the logo during the first scene, then the background image loaded as "title" for the
	 * start screen.
	 */
	public Image logoImage;

	/**
	 * drawLogo draws the logo only while this is below 8.
	 */
	public int fadeStep;

	/**
	 * Title image chosen by language suffix, drawn offset to the right by slideX.
	 */
	public Image titleImage;

	/**
	 * Counts start-screen flashes; the white flash fires only while this is 0 and showFlash is
	 * set.
	 */
	public byte flashState;

	/**
	 * Cleared after the single full-screen white frame drawn when the title finishes sliding in.
	 */
	public boolean showFlash;

	/**
	 * Start-screen phase: 0 before the first update, 2 while the title slides and the hint blinks.
	 */
	public byte animPhase;

	/**
	 * Title x offset in pixels, starting at 128 and lowered by 32 per update until 0.
	 */
	public int slideX;

	/**
	 * Pre-drawn press-any-key hint, loaded and drawn only for language 1.
	 */
	public Image anyKeyImage;

	/**
	 * Image passed to GraphicsUtil.drawSoftKeyIcon for soft-key icons 1 and 2 on most screens.
	 */
	public Image ajImage;

	public Image aj1Image;

	/**
	 * Border image for drawPanelBox, read as a 3 by 3 grid of cells.
	 */
	public Image talkImage;

	/**
	 * Two character frames side by side; drawNpcTalk clips to half its width and picks the half by
	 * talkFrame.
	 */
	public Image npcImage;

	/**
	 * Set to 1 by a key once the title has settled; the next start-screen update then returns the
	 * main menu scene -4.
	 */
	public byte startPressed;

	/**
	 * Requested scene code. It starts at -2 while currentScene starts at -1, so the first frame
	 * enters the logo scene.
	 */
	public static int nextScene;

	/**
	 * Scene whose update, key handlers and paint are active; enterScene copies nextScene into it
	 * after the entry action.
	 */
	public static int currentScene;

	/**
	 * Scene to go back to after the resume prompt (-16); hideNotify stores it and handleResumeKey
	 * restores it.
	 */
	public int returnScene;

	public static RspImageLoader loader;

	public static StageController stage;

	public static MenuScreen mainMenu;

	public static SoundPlayer sound;

	public static RecordStorage store;

	/**
	 * Loading progress; loadTotal matches the eight advanceLoading calls in loadAllAssets, so
	 * loadPercent ends at 100.
	 */
	public int loadTotal;

	public int loadDone;

	public int loadPercent;

	/**
	 * Read position in keyEvents during processKeys, reset to 0 at the start of each dispatch.
	 */
	private int keyIndex;

	/**
	 * Number of buffered events, at most 5; events arriving while the buffer is full are dropped
	 * until processKeys empties it.
	 */
	private int keyCount;

	/** Buffered key events: [0] is 1 for press, 2 for release; [1] is the mapped key. */
	private int[][] keyEvents;

	/**
	 * Whether music should play; derived from record 1 as volume above 0 and changed by the sound
	 * screens.
	 */
	public boolean musicOn;

	/**
	 * Playback state: set to 1 after the looping track starts and to 0 or 2 after it stops; scenes
	 * that want music restart it whenever this is not 1.
	 */
	public byte musicState;

	/**
	 * Volume edited in steps of 2 from 0 to 10, default 4, stored as the single byte of record 1
	 * and shown as ten times its value.
	 */
	public byte musicLevel;

	/**
	 * Volume being edited in sound settings, copied to musicLevel only on select.
	 */
	public byte volumeChoice;

	/**
	 * True while a stage is in play: help and sound settings then return to pause, enterStage
	 * keeps the running stage and leaveStage skips disposal.
	 */
	public static boolean stageLoaded;

	private static long frameStart;

	public int idleCounter;

	public TextPager panelA;

	public TextPager panelB;

	public TextPager panelC;

	/**
	 * Pause choice 0 to 3 (resume, help, sound settings, quit), wrapping at both ends.
	 */
	public int pauseItem;

	/**
	 * Sound-question choice; true when the upper entry is selected.
	 */
	public boolean soundYes;

	/**
	 * Selected sound-settings row: 0 for volume, 1 for on/off.
	 */
	public byte soundRow;

	/**
	 * On/off value being edited, committed to musicOn on select.
	 */
	public boolean soundChoice;

	/**
	 * High-score names, five per stage id (the value from levelOrder), parallel to scores;
	 * defaults are replaced from records 3 to 6.
	 */
	public String[][] names;

	/**
	 * Three-letter name built in name entry and stored in record 2; a new high-score entry takes
	 * this name.
	 */
	public String playerName = "";

	/**
	 * Index into GameData.alphabet for each of the three name letters.
	 */
	public int[] letterIdx;

	/**
	 * Name-entry cursor position, 0 to 2.
	 */
	public int letterPos;

	/**
	 * Five scores per stage id in descending order; showResult depends on that order to find the
	 * insertion rank.
	 */
	public int[][] scores;

	public int newScore;

	/**
	 * Table index where the last score was inserted, or -1 when it beat no entry.
	 */
	public int insertIndex;

	public static BitmapFont fontRenderer;

	/**
	 * Glyph sheets: fontImage and fontImage1 are drawn with 7 by 11 cells, fontImageL and
	 * fontImageL1 with 9 by 17; most screens draw the selected entry with fontImage and the other
	 * with fontImage1.
	 */
	public static Image fontImage;

	public static Image fontImageL;

	public static Image fontImage1;

	public static Image fontImageL1;

	/**
	 * Vertical bob of the name-entry arrows, toggling between 0 and 2.
	 */
	public int cursorPhase;

	/**
	 * Set once a name has been entered; written first in record 2.
	 */
	public boolean savedFlag;

	/**
	 * Count of playable levels: 1 after a new name, raised by one after a qualifying result, up to
	 * 4.
	 */
	public int unlockedCount;

	/**
	 * Image with both language choices stacked; drawLanguage shows its top and bottom halves as
	 * two rows.
	 */
	public Image languageImage;

	/**
	 * 0 renders text with the bitmap font and wrapped TextPager pages; 1 uses the system font or
	 * pre-drawn word images.
	 */
	public static int language;

	/**
	 * Held-key scroll flags: flagUp (codes 8 and 56) advances sceneTimer and flagDown (codes 2 and
	 * 50) moves it back, 10 pixels per update.
	 */
	public boolean flagUp;

	public boolean flagDown;

	/**
	 * Scrollbar thumb height computed by setPanel; drawPanel scrolls only when it lies strictly
	 * between 0 and scrollMax.
	 */
	public int scrollOffset;

	/**
	 * Visible height of a scrolling panel, or the extra scroll distance for the help and about
	 * texts.
	 */
	public int scrollMax;

	/**
	 * Backdrop direction: true opens it in drawWithFade, false closes it; faded screens leave once
	 * it is false and fadeLevel is back at 0.
	 */
	public boolean transitionOut;

	/**
	 * Extra backdrop strips drawn on each side of the centre, 0 to 3.
	 */
	public int fadeLevel;

	/**
	 * Set once the backdrop is fully open; text and most key actions on faded screens wait for it.
	 */
	public boolean fadeDone;

	/**
	 * When set, enterPause resets the pause rows and choice, then clears it.
	 */
	public boolean resetFlag;

	/**
	 * Level index 0 to 3 into levelOrder and unlockMax; the stage id handed to StageController is
	 * levelOrder[level].
	 */
	public static int level;

	/**
	 * Level index whose table is shown while browsing high scores.
	 */
	public int scorePlace;

	/**
	 * Caption slide on the level map: 128 when off screen, 0 when in place, moved 32 per update.
	 */
	public int slideOffset;

	/**
	 * Direction flags chosen when a new target is set, from whether the dot is above or left of
	 * it.
	 */
	public boolean moveDown;

	public boolean moveRight;

	public Image[] iconImages;

	public Image lockImage;

	public Image dotImage;

	/**
	 * Fold of the world map in 5-pixel bands from each edge; hidden at (height / 5 >> 1) + 2 and
	 * fully shown at 0.
	 */
	public int mapFold;

	public Image worldImage;

	/**
	 * Triples per stage id: x, y relative to the map top at 45, and the 1-based icon number.
	 */
	public int[] mapPositions;

	/**
	 * Maps level index to stage id; level 1 plays stage 3, level 3 plays stage 1.
	 */
	public static int[] levelOrder;

	/**
	 * Per level index, the highest 1-based rank that unlocks the next level.
	 */
	public static int[] unlockMax;

	public int dotX;

	public int dotY;

	public int targetX;

	public int targetY;

	/**
	 * Ring diameter around the dot, cycling 0, 8, 12 on each paint.
	 */
	public int blinkStep;

	/**
	 * Map state: 0 unfolding, 1 interactive, 2 folding away before leaving.
	 */
	public byte mapState;

	/**
	 * Set when the dot's x reaches the target; left and right keys wait for it.
	 */
	public boolean arrived;

	/**
	 * 0 when the score entered the table, 1 when it did not; also offsets the result menu entries.
	 */
	public int resultKind;

	public Image resultImage;

	public Image resultBadge;

	/**
	 * Badge x position; -64 or below hides it.
	 */
	public int resultSlide;

	/**
	 * Updates left before the result image and badge start moving.
	 */
	public int resultHold;

	/**
	 * Result image x offset, sliding from 128 to 0.
	 */
	public int resultOffset;

	/**
	 * Result menu choice, 0 to 2 - resultKind.
	 */
	public int resultOption;

	/**
	 * True when the table was opened from the result screen, which changes its title,
	 * highlighting, keys and exit.
	 */
	public boolean inResult;

	/**
	 * Rank index of the new entry, used for the badge name and the highlighted row.
	 */
	public int winRank;

	/**
	 * Score of the finished stage, read by showResult.
	 */
	public static int lastScore;

	/**
	 * Strip image tiled by drawBackdrop.
	 */
	public Image tileImage;

	/**
	 * Steps of mouth animation left in the talk scenes; each step flips talkFrame.
	 */
	public int talkTimer;

	/**
	 * Talk box offset: slides in from 128 to 0 and back out past 128 when done.
	 */
	public int talkSlide;

	public int talkFrame;

	/**
	 * Set when the player leaves a talk scene; the slide-out then starts.
	 */
	public boolean talkDone;

	/**
	 * Stays true when leaving with back, false when continuing with select; the update picks the
	 * next scene from it.
	 */
	public boolean talkEnd;

	public boolean restartYes;

	/**
	 * 3 by 3 frame grid: columns are animation frames, rows the first three places.
	 */
	public Image jiangbeiImage;

	/**
	 * Current column for each of the three rows in drawBlinkTile.
	 */
	public int[] blinkFrames;

	/**
	 * Set by hideNotify; makes the next sound-settings entry keep its edited values, then is
	 * cleared there.
	 */
	public boolean resumeFlag;

	/**
	 * Pre-drawn word strips for language 1; screens clip to one row (a tenth or quarter of the
	 * height) and shift the image up to choose it.
	 */
	public Image wordImage1;

	public Image wordImage2;

	public Image wordImage3;

	public Image wordImage4;

	static {
		// levelOrder and unlockMax are indexed by level index; mapPositions, scores and names by
		// the stage id levelOrder yields.
		GameCanvas.levelOrder = new int[]{ 0, 3, 2, 1 };
		GameCanvas.unlockMax = new int[]{ 3, 5, 5, 5 };
	}

	/**
	 * Builds tables and helpers, loads sound 0 and sets the loop flags; run() repeats frames while
	 * running stays true.
	 */
	public GameCanvas(final Main midlet, final Display display) {
		super();
		this.names = new String[][] { { "com", "com", "com", "com", "com" }, { "com", "com", "com", "com", "com" }, { "com", "com", "com", "com", "com" }, { "com", "com", "com", "com", "com" } };
		this.letterIdx = new int[3];
		// Each row starts in descending order, which showResult's insertion needs.
		this.scores = new int[][] { { 6000, 5000, 3000, 2000, 1500 }, { 40000, 30000, 25000, 20000, 15000 }, { 4300, 4000, 3500, 2500, 2000 }, { 1500, 1200, 1000, 800, 600 } };
		this.iconImages = new Image[4];
		this.mapPositions = new int[] { 57, 20, 1, 17, 24, 2, 46, 16, 3, 98, 14, 4 };
		this.blinkFrames = new int[3];
		this.midlet = midlet;
		this.idleCounter = 0;
		// Unequal values make the first enterScene call enter the logo scene -2.
		GameCanvas.currentScene = -1;
		GameCanvas.nextScene = -2;
		this.keyCount = 0;
		// Room for five key events per frame.
		this.keyEvents = new int[5][2];
		loader = new RspImageLoader();
		panelA = new TextPager(7, 11);
		panelB = new TextPager(7, 11);
		panelC = new TextPager(7, 11);
		sound = new SoundPlayer();
		sound.loadSound(0);
		GameCanvas.stageLoaded = false;
		this.setFullScreenMode(true);
		this.musicState = 0;
		this.resumeFlag = false;
		this.startLoop();
	}

	/**
	 * Disposes the stage only when it is not marked loaded; quitUpdate calls this just before
	 * closing the app.
	 */
	private static void releaseStage() {
		if (!GameCanvas.stageLoaded && GameCanvas.stage != null) {
			GameCanvas.stage.disposeStage(levelOrder[level]);
			GameCanvas.stage = null;
		}
	}

	/**
	 * StartLoop.
	 */
	private void startLoop() {
		this.running = true;
		this.paused = false;
	}

	/**
	 * StopLoop.
	 */
	private void stopLoop() {
		this.running = false;
	}

	/**
	 * Called when the canvas is hidden. Pauses the loop and, when music is on, stops it except in
	 * the logo (-2) and language (-21) scenes. When the resume prompt itself is showing,
	 * returnScene keeps its earlier value so the prompt does not return to itself.
	 */
	public final void hideNotify() {
		this.paused = true;
		if (GameCanvas.nextScene != -2 && GameCanvas.nextScene != -21 && this.musicOn) {
			if (GameCanvas.sound != null) {
				GameCanvas.sound.stopSound();
			}
			this.musicState = 0;
		}
		this.resumeFlag = true;
		if (GameCanvas.nextScene != -16) {
			this.returnScene = GameCanvas.nextScene;
		}
	}

	/**
	 * Called when shown again; outside the logo and language scenes the next frame opens the
	 * resume prompt, whose select key goes back to returnScene.
	 */
	public final void showNotify() {
		if (GameCanvas.nextScene != -2 && GameCanvas.nextScene != -21) {
			GameCanvas.nextScene = -16;
		}
		this.paused = false;
	}

	/** Main loop. */
	public final void run() {
		// exitScene compares nextScene with currentScene before keys are handled, so it sees
		// changes made by the previous frame's update, while a change written by a key handler is
		// entered later in the same frame.
		while (this.running) {
			// While paused the loop keeps spinning without updating or painting.
			if (this.paused) {
				continue;
			}
			GameCanvas.frameStart = System.currentTimeMillis();
			this.exitScene();
			this.processKeys();
			this.enterScene();
			this.updateScene();
			repaint();
			// Except in the quit scene (-7), waits for the paint to finish before timing the
			// frame.
			if (currentScene != -7) {
				serviceRepaints();
			}
			// Pads each frame to at least 62 ms, then sleeps 10 ms more, so a frame takes about 72
			// ms or longer.
			while (System.currentTimeMillis() - GameCanvas.frameStart < 62L) {
				Thread.yield();
			}
			try {
				Thread.sleep(10L);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Enter Scene.
	 */
	private void enterScene() {
		// The stage gets updateStage on every frame its scene is requested, before the change
		// check.
		if (GameCanvas.nextScene == -5 && GameCanvas.stage != null) {
			GameCanvas.stage.updateStage(levelOrder[level]);
		}
		if (GameCanvas.nextScene == GameCanvas.currentScene) {
			return;
		}
		// frameTick restarts at 0 for every newly entered scene.
		frameTick = 0;
		switch (GameCanvas.nextScene) {
		case -24:
			enterRestartQuestion();
			break;
		case -23:
			enterIntro();
			break;
		case -22:
			enterNpcTalk();
			break;
		case -21:
			enterLanguage();
			break;
		case -20:
			showResult();
			break;
		case -18:
			enterHighScores();
			break;
		case -17:
			enterNameEntry();
			break;
		case -16:
			enterResume();
			break;
		case -15:
			enterLevelSelect();
			break;
		case -14:
			enterSoundQuestion();
			break;
		case -13:
			enterPause();
			break;
		case -11:
			enterGameHelp();
			break;
		case -10:
			enterSoundSettings();
			break;
		case -9:
			enterStartScreen();
			break;
		case -8:
			enterAbout();
			break;
		case -7:
			enterQuit();
			break;
		case -5:
			enterStage();
			break;
		case -4:
			mainMenu.init();
			break;
		case -3:
			this.initLoading();
			break;
		case -2:
			resetSceneTimer();
			break;
		case 100:
			enterHelp();
			break;
		default:
			break;
		}
		// Recorded even for codes with no entry action, such as -6.
		GameCanvas.currentScene = GameCanvas.nextScene;
	}

	/** Update by state. */
	private void updateScene() {
		// -1 means stay; several updates instead write nextScene directly and return -1.
		int newScene = -1;
		if (frameTick < 2520) {
			frameTick += 1;
		} else {
			frameTick = 0;
		}
		switch (currentScene) {
		case -24:
			newScene = restartQuestionUpdate();
			break;
		case -23:
			newScene = introUpdate();
			break;
		case -22:
			newScene = npcTalkUpdate();
			break;
		case -21:
			newScene = languageUpdate();
			break;
		case -20:
			newScene = resultUpdate();
			break;
		case -18:
			newScene = highScoresUpdate();
			break;
		case -17:
			newScene = nameEntryUpdate();
			break;
		case -16:
			newScene = resumeUpdate();
			break;
		case -15:
			newScene = levelSelectUpdate();
			break;
		case -14:
			newScene = soundQuestionUpdate();
			break;
		case -13:
			newScene = pauseUpdate();
			break;
		case -11:
			newScene = gameHelpUpdate();
			break;
		case -10:
			newScene = soundSettingsUpdate();
			break;
		case -9:
			newScene = startScreenUpdate();
			break;
		case -8:
			newScene = aboutUpdate();
			break;
		case -7:
			newScene = quitUpdate();
			break;
		case -6:
			newScene = quitStageUpdate();
			break;
		case -5:
			newScene = stageUpdate();
			break;
		case -4:
			newScene = mainMenu.update();
			break;
		case -3:
			newScene = loadingStep();
			break;
		case -2:
			newScene = loadLogo();
			break;
		case 100:
			newScene = helpUpdate();
			break;
		default:
			break;
		}
		if (newScene != -1) {
			GameCanvas.nextScene = newScene;
		}
	}

	/** Paint by state. */
	public final void paint(final Graphics g) {
		// Every scene draws for a fixed 128 by 160 screen.
		g.setClip(0, 0, 128, 160);
		g.setColor(1971015);
		g.drawRect(0, 0, 128, 160);
		g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		switch (currentScene) {
		case -24:
			drawRestartQuestion(g);
			break;
		case -23:
			drawIntro(g);
			break;
		case -22:
			drawNpcTalk(g);
			break;
		case -21:
			drawLanguage(g);
			break;
		case -20:
			drawResult(g);
			break;
		case -18:
			drawHighScores(g);
			break;
		case -17:
			drawNameEntry(g);
			break;
		case -16:
			drawResume(g);
			break;
		case -15:
			drawLevelSelect(g);
			break;
		case -14:
			drawSoundQuestion(g);
			break;
		case -13:
			drawPause(g);
			break;
		case -11:
			drawGameHelp(g);
			break;
		case -10:
			drawSoundSettings(g);
			break;
		case -9:
			drawStartScreen(g);
			break;
		case -8:
		// Help (100) reuses the about layout.
		case 100:
			drawAbout(g);
			break;
		case -7:
			drawQuit(g);
			break;
		case -6:
			drawQuitStage(g);
			break;
		case -5:
			drawStage(g);
			break;
		case -4:
			mainMenu.render(g);
			break;
		case -3:
			drawLoading(g);
			break;
		case -2:
			drawLogo(g);
			break;
		default:
			break;
		}
	}

	/**
	 * Exit Scene.
	 */
	private void exitScene() {
		// Runs the leave action of currentScene when a different scene is pending; scenes without
		// a case keep their images.
		if (GameCanvas.nextScene == GameCanvas.currentScene) {
			return;
		}
		switch (currentScene) {
		case -23:
			leaveIntro();
			break;
		case -22:
			leaveNpcTalk();
			break;
		case -20:
			leaveResult();
			break;
		case -18:
			leaveHighScores();
			break;
		case -15:
			leaveLevelSelect();
			break;
		case -13:
			leavePause();
			break;
		case -7:
		case -6:
		case -3:
			break;
		case -5:
			leaveStage();
			break;
		case -4:
			mainMenu.release();
			break;
		case -2:
			releaseLogo();
			break;
		default:
			break;
		}
	}

	/** Key pressed. */
	public final synchronized void keyPressed(final int key) {
		// Synchronized with processKeys, so the buffer is not emptied while an event is added;
		// KeyMapper.mapKey turns the raw key into the codes the handlers switch on.
		if (this.keyCount < 5) {
			this.keyEvents[this.keyCount][0] = 1;
			this.keyEvents[this.keyCount++][1] = KeyMapper.mapKey(key);
		}
	}

	/** Key released. */
	public final synchronized void keyReleased(final int key) {
		if (this.keyCount < 5) {
			this.keyEvents[this.keyCount][0] = 2;
			this.keyEvents[this.keyCount++][1] = KeyMapper.mapKey(key);
		}
	}

	/** Dispatches the buffered key events to the current scene. */
	private synchronized void processKeys() {
		// Most scenes receive presses (type 1) only; the talk, help and stage scenes also receive
		// releases for held-key scrolling or stage input.
		this.keyIndex = 0;
		switch (currentScene) {
		case -99:
			while (keyIndex < keyCount) {
				if (keyEvents[keyIndex][0] == 1) {
					handleLinkKey(this.keyEvents[this.keyIndex++][1]);
					continue;
				}
				this.keyIndex++;
			}
			break;
		case -24:
			while (keyIndex < keyCount) {
				if (keyEvents[keyIndex][0] == 1) {
					handleRestartQuestionKey(this.keyEvents[this.keyIndex++][1]);
					continue;
				}
				this.keyIndex++;
			}
			break;
		case -23:
			while (keyIndex < keyCount) {
				if (keyEvents[keyIndex][0] == 1) {
					handleIntroKey(this.keyEvents[this.keyIndex++][1]);
					continue;
				}
				releaseIntroKey(this.keyEvents[this.keyIndex++][1]);
			}
			break;
		case -22:
			while (keyIndex < keyCount) {
				if (keyEvents[keyIndex][0] == 1) {
					handleNpcKey(this.keyEvents[this.keyIndex++][1]);
					continue;
				}
				releaseNpcKey(this.keyEvents[this.keyIndex++][1]);
			}
			break;
		case -21:
			while (keyIndex < keyCount) {
				if (keyEvents[keyIndex][0] == 1) {
					handleLanguageKey(this.keyEvents[this.keyIndex++][1]);
					continue;
				}
				this.keyIndex++;
			}
			break;
		case -20:
			while (keyIndex < keyCount) {
				if (keyEvents[keyIndex][0] == 1) {
					handleResultKey(this.keyEvents[this.keyIndex++][1]);
					continue;
				}
				this.keyIndex++;
			}
			break;
		case -18:
			while (keyIndex < keyCount) {
				if (keyEvents[keyIndex][0] == 1) {
					handleHighScoresKey(this.keyEvents[this.keyIndex++][1]);
					continue;
				}
				this.keyIndex++;
			}
			break;
		case -17:
			while (keyIndex < keyCount) {
				if (keyEvents[keyIndex][0] == 1) {
					handleNameLetterKey(this.keyEvents[this.keyIndex++][1]);
					continue;
				}
				this.keyIndex++;
			}
			break;
		case -16:
			while (keyIndex < keyCount) {
				if (keyEvents[keyIndex][0] == 1) {
					handleResumeKey(this.keyEvents[this.keyIndex++][1]);
					continue;
				}
				this.keyIndex++;
			}
			break;
		case -15:
			while (keyIndex < keyCount) {
				if (keyEvents[keyIndex][0] == 1) {
					handleLevelKey(this.keyEvents[this.keyIndex++][1]);
					continue;
				}
				this.keyIndex++;
			}
			break;
		case -14:
			while (keyIndex < keyCount) {
				if (keyEvents[keyIndex][0] == 1) {
					handleSoundQuestionKey(this.keyEvents[this.keyIndex++][1]);
					continue;
				}
				this.keyIndex++;
			}
			break;
		case -13:
			while (keyIndex < keyCount) {
				if (keyEvents[keyIndex][0] == 1) {
					handlePauseKey(this.keyEvents[this.keyIndex++][1]);
					continue;
				}
				this.keyIndex++;
			}
			break;
		case -11:
			while (keyIndex < keyCount) {
				if (keyEvents[keyIndex][0] == 1) {
					handleGameHelpKey(this.keyEvents[this.keyIndex++][1]);
					continue;
				}
				releaseGameHelpKey(this.keyEvents[this.keyIndex++][1]);
			}
			break;
		case -10:
			while (keyIndex < keyCount) {
				if (keyEvents[keyIndex][0] == 1) {
					handleSoundSettingsKey(this.keyEvents[this.keyIndex++][1]);
					continue;
				}
				this.keyIndex++;
			}
			break;
		case -9:
			while (keyIndex < keyCount) {
				if (keyEvents[keyIndex][0] == 1) {
					handleStartScreenKey(this.keyEvents[this.keyIndex++][1]);
					continue;
				}
				this.keyIndex++;
			}
			break;
		case -8:
		case 100:
			while (keyIndex < keyCount) {
				if (keyEvents[keyIndex][0] == 1) {
					handleAboutKey(this.keyEvents[this.keyIndex++][1]);
					continue;
				}
				this.keyIndex++;
			}
			break;
		case -7:
			while (keyIndex < keyCount) {
				if (keyEvents[keyIndex][0] == 1) {
					handleQuitKey(this.keyEvents[this.keyIndex++][1]);
					continue;
				}
				this.keyIndex++;
			}
			break;
		case -6:
			while (keyIndex < keyCount) {
				if (keyEvents[keyIndex][0] == 1) {
					handleQuitStageKey(this.keyEvents[this.keyIndex++][1]);
					continue;
				}
				this.keyIndex++;
			}
			break;
		case -5:
			while (keyIndex < keyCount) {
				if (keyEvents[keyIndex][0] == 1) {
					stageKey(this.keyEvents[this.keyIndex++][1]);
					continue;
				}
				stageKeyRelease(this.keyEvents[this.keyIndex++][1]);
			}
			break;
		case -4:
			while (keyIndex < keyCount) {
				if (keyEvents[keyIndex][0] == 1) {
					mainMenu.handleKey(this.keyEvents[this.keyIndex++][1]);
					continue;
				}
				this.keyIndex++;
			}
			break;
		// The logo scene consumes keys without acting on them.
		case -2:
			while (keyIndex < keyCount) {
				if (keyEvents[keyIndex][0] == 1) {
					this.keyIndex++;
					continue;
				}
				this.keyIndex++;
			}
			break;
		default:
			break;
		}
		// The buffer is emptied even for scenes without a case, so their keys are discarded.
		this.keyCount = 0;
	}

	/**
	 * Entry action of the logo scene; loadLogo counts from sceneTimer 0.
	 */
	private static void resetSceneTimer() {
		GameCanvas.sceneTimer = 0;
	}

	/**
	 * Loads the logo on the first update and keeps it up while sceneTimer runs from 0 to 20, 21
	 * updates in all, then resets language to 0 and returns the loading scene -3. If the image is
	 * null it moves on at once.
	 */
	private int loadLogo() {
		if (GameCanvas.sceneTimer == 0) {
			this.logoImage = GameCanvas.loader.loadImage("Logo3");
		}
		if (!(this.logoImage != null && GameCanvas.sceneTimer <= 20)) {
			GameCanvas.language = 0;
			return -3;
		}
		GameCanvas.sceneTimer++;
		return -1;
	}

	private void drawLogo(final Graphics g) {
		if (this.logoImage == null) {
			return;
		}
		g.setColor(16777215);
		g.fillRect(0, 0, 128, 160);
		if (this.fadeStep < 8) {
			// 128 - w >> 1 parses as (128 - w) >> 1, which centres the image; the same form recurs
			// throughout.
			g.drawImage(this.logoImage, 128 - this.logoImage.getWidth() >> 1, 160 - this.logoImage.getHeight() >> 1, Graphics.LEFT | Graphics.TOP);
		}
	}

	/**
	 * Exit action of the logo scene; the field is reused for the title background.
	 */
	private void releaseLogo() {
		this.logoImage = null;
		System.gc();
	}

	/**
	 * Eight steps to match the advanceLoading calls.
	 */
	private void initLoading() {
		this.loadTotal = 8;
		this.loadDone = 0;
		this.loadPercent = 0;
	}

	/**
	 * Every asset loads inside this one update, after which the sound question -14 follows.
	 */
	private int loadingStep() {
		this.loadAllAssets();
		return -14;
	}

	private void drawLoading(final Graphics g) {
		g.setColor(1971015);
		g.fillRect(0, 0, 128, 160);
		g.setColor(16777215);
		g.drawRect(12, 82, 104, 12);
		for (int i = 0; i < this.loadPercent; ++i) {
			// Shade of bar column i is 64 + |32 - (i & 63)| * 4: column 0 gives 192, column 32
			// gives 64, column 63 gives 188.
			final int v = 64 + (Math.abs(32 - (i & 0x3F)) << 2);
			g.setColor(v, v, v);
			g.fillRect(14 + i, 84, 1, 9);
		}
	}

	private void advanceLoading() {
		++this.loadDone;
		// Integer percent; 3 of 8 steps gives 300 / 8 = 37.
		this.loadPercent = this.loadDone * 100 / this.loadTotal;
		this.repaint();
	}

	/**
	 * Loads images, fonts and stored data in a fixed order, reporting progress after each group.
	 */
	private void loadAllAssets() {
		this.advanceLoading();
		collectGarbage();
		this.logoImage = null;
		System.gc();
		// The logo field now holds the start-screen background.
		this.logoImage = GameCanvas.loader.loadImage("title");
		System.gc();
		this.titleImage = GameCanvas.loader.loadImage("kungfu" + GameCanvas.language);
		this.flashState = 0;
		this.showFlash = true;
		this.animPhase = 0;
		this.slideX = 128;
		this.advanceLoading();
		this.advanceLoading();
		GameCanvas.store = new RecordStorage("Game");
		new RecordStorage("Game1");
		new RecordStorage("Game2");
		new RecordStorage("Game3");
		new RecordStorage("Game4");
		new RecordStorage("Game5");
		new RecordStorage("Game6");
		new RecordStorage("Game7");
		System.gc();
		this.ajImage = GameCanvas.loader.loadImage("aj");
		this.aj1Image = GameCanvas.loader.loadImage("aj1");
		System.gc();
		this.tileImage = GameCanvas.loader.loadImage("xuantiao");
		for (int i = 0; i < this.blinkFrames.length; ++i) {
			this.blinkFrames[i] = 0;
		}
		this.advanceLoading();
		GameCanvas.fontRenderer = new BitmapFont();
		System.gc();
		// Glyph sheets named from GameData.languages[0] with suffixes "", "L", "1" and "L1"; the
		// last loads only in language 0, the one case where drawPause uses it.
		GameCanvas.fontImage = GameCanvas.loader.loadImage(GameData.languages[0]);
		System.gc();
		GameCanvas.fontImageL = GameCanvas.loader.loadImage(GameData.languages[0] + "L");
		System.gc();
		GameCanvas.fontImage1 = GameCanvas.loader.loadImage(GameData.languages[0] + "1");
		if (GameCanvas.language == 0) {
			System.gc();
			GameCanvas.fontImageL1 = GameCanvas.loader.loadImage(GameData.languages[0] + "L1");
		}
		// 7 by 11 cells, the size most drawText calls pass.
		GameCanvas.fontRenderer.setFont(GameCanvas.fontImage, 7, 11);
		GameCanvas.fontRenderer.setLayout(0, 26, 36, GameData.punctuation[0]);
		if (GameCanvas.language == 1) {
			System.gc();
			this.anyKeyImage = GameCanvas.loader.loadImage("anykey");
		}
		this.advanceLoading();
		GameCanvas.level = 0;
		this.advanceLoading();
		byte[] x;
		// Record 1 is one volume byte; above 0 turns music on. When missing, volume 4 with music
		// on is written.
		if ((x = GameCanvas.store.loadRecord(1)) != null) {
			this.musicLevel = x[0];
			if (this.musicLevel > 0) {
				this.musicOn = true;
				GameCanvas.sound.setVolume(this.musicLevel);
			} else {
				this.musicOn = false;
			}
		} else {
			x = new byte[] { this.musicLevel = 4 };
			this.musicOn = true;
			GameCanvas.sound.setVolume(this.musicLevel);
			GameCanvas.store.saveRecord(1, x);
		}
		this.advanceLoading();
		// Record 2 holds savedFlag, playerName, unlockedCount and level in that order, the order
		// every writer in this class uses. If reading fails part way, fields read before the
		// failure keep their new values.
		if ((x = GameCanvas.store.loadRecord(2)) != null) {
			final DataInputStream dis = new DataInputStream(new ByteArrayInputStream(x));
			try {
				this.savedFlag = dis.readBoolean();
				this.playerName = dis.readUTF();
				this.unlockedCount = dis.readInt();
				GameCanvas.level = dis.readInt();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			final ByteArrayOutputStream bos = new ByteArrayOutputStream();
			final DataOutputStream dos = new DataOutputStream(bos);
			try {
				dos.writeBoolean(this.savedFlag);
				dos.writeUTF(this.playerName);
				dos.writeInt(this.unlockedCount);
				dos.writeInt(GameCanvas.level);
				dos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			x = bos.toByteArray();
			GameCanvas.store.saveRecord(2, x);
		}
		// Reads each stage's table from records 3 to 6, then writes all back, so the defaults are
		// stored on the first run.
		for (int i = 0; i < GameCanvas.levelOrder.length; ++i) {
			this.loadScores(i);
		}
		GameCanvas.random = new Random();
		GameCanvas.mainMenu = new MenuScreen(this);
		for (int i = 0; i < GameCanvas.levelOrder.length; ++i) {
			this.saveScores(i);
		}
		this.advanceLoading();
	}

	/**
	 * Entry action of the stage scene. Coming back from pause keeps the live stage; otherwise any
	 * old stage is disposed, playing menu music stopped, and a new StageController built and
	 * updated for stage id levelOrder[level].
	 */
	private void enterStage() {
		leaveResult();
		if (GameCanvas.stageLoaded) {
			return;
		}
		if (GameCanvas.stage != null) {
			GameCanvas.stage.disposeStage(levelOrder[level]);
			GameCanvas.stage = null;
			System.gc();
		}
		if ((musicOn) && (musicState != 0)) {
			GameCanvas.sound.stopSound();
			musicState = 0;
		}
		GameCanvas.stage = new StageController(this);
		GameCanvas.stage.updateStage(levelOrder[GameCanvas.level]);
		GameCanvas.stageLoaded = true;
	}

	/**
	 * The stage's return value feeds updateScene, where -1 keeps playing.
	 */
	private static int stageUpdate() {
		return GameCanvas.stage.stepStage(levelOrder[GameCanvas.level]);
	}

	private static void drawStage(Graphics g) {
		GameCanvas.stage.renderStage(levelOrder[level], g);
	}

	/**
	 * Keeps the stage while it is marked loaded, as when going to pause; otherwise disposes it.
	 */
	private static void leaveStage() {
		if (GameCanvas.stageLoaded) {
			return;
		}
		stage.disposeStage(levelOrder[level]);
		GameCanvas.stage = null;
	}

	private static void stageKey(int key) {
		GameCanvas.stage.handleKey(levelOrder[level], key);
	}

	private static void stageKeyRelease(int key) {
		GameCanvas.stage.handleRelease(levelOrder[level], key);
	}

	/**
	 * Quit-from-stage confirmation: once back has closed the backdrop, returns to pause (-13).
	 */
	private int quitStageUpdate() {
		if ((!transitionOut) && (this.fadeLevel == 0)) {
			GameCanvas.nextScene = -13;
		}
		return -1;
	}

	private void drawQuitStage(Graphics g) {
		g.setClip(0, 0, 128, 160);
		g.setColor(1971015);
		g.fillRect(0, 0, 128, 160);
		GameCanvas.stage.drawBackground(levelOrder[GameCanvas.level], g);
		drawWithFade(g, transitionOut);
		if (fadeDone) {
			if (language == 0) {
				fontRenderer.drawText(g, Texts.sureQuestion[language], 64, 60, 17, fontImage, 7, 11);
			} else {
				// 17 is Graphics.HCENTER | Graphics.TOP.
				g.drawString(Texts.sureQuestion[language], 64, 60, 17);
			}
			GraphicsUtil.drawSoftKeyIcon(g, ajImage, 1);
			GraphicsUtil.drawSoftKeyIcon(g, ajImage, 2);
		}
	}

	/**
	 * Code 3 closes the backdrop to go back to pause; select loads the menu word images, disposes
	 * the stage, builds a fresh MenuScreen and goes to the main menu (-4).
	 */
	private void handleQuitStageKey(int key) {
		switch (key) {
		case 3:
			if (fadeDone) {
				transitionOut = false;
				fadeDone = false;
			}
			break;
		case 10:
			this.wordImage1 = GameCanvas.loader.loadImage("word44");
			this.wordImage2 = GameCanvas.loader.loadImage("word411");
			if (GameCanvas.stageLoaded) {
				if (GameCanvas.stage != null) {
					GameCanvas.stage.disposeStage(levelOrder[level]);
					GameCanvas.stage = null;
				}
				GameCanvas.stageLoaded = false;
			}
			GameCanvas.mainMenu = null;
			GameCanvas.mainMenu = new MenuScreen(this);
			this.pauseItem = 0;
			MenuScreen.selectedItem = 0;
			GameCanvas.nextScene = -4;
			return;
		default:
			break;
		}
	}

	/**
	 * 20 marks the quit as unconfirmed; handleQuitKey lowers it to 19 on select.
	 */
	private void enterQuit() {
		sceneTimer = 20;
		panelA.setText(Texts.quitQuestion[language]);
		panelA.setSize(128, 160);
	}

	/**
	 * Once confirmed, writes record 2, disposes any stage not marked loaded, stops the loop and
	 * asks the MIDlet to destroy the app. When the backdrop closes while still unconfirmed,
	 * returns to the main menu.
	 */
	private int quitUpdate() {
		if ((musicOn) && (musicState != 0)) {
			GameCanvas.sound.stopSound();
			musicState = 0;
		}
		if (sceneTimer != 20) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			try {
				dos.writeBoolean(savedFlag);
				dos.writeUTF(playerName);
				dos.writeInt(unlockedCount);
				dos.writeInt(level);
				dos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			store.saveRecord(2, bos.toByteArray());
			GameCanvas.releaseStage();
			this.stopLoop();
			this.midlet.destroyApp(true);
		}
		if ((!transitionOut) && (fadeLevel == 0) && (sceneTimer == 20)) {
			GameCanvas.nextScene = -4;
		}
		return -1;
	}

	private void drawQuit(Graphics g) {
		g.setClip(0, 0, 128, 160);
		g.setColor(1971015);
		g.fillRect(0, 0, 128, 160);
		MenuScreen.clearScreen(g);
		drawWithFade(g, transitionOut);
		if (fadeDone) {
			if (language == 0) {
				panelA.drawPageWrapped(g, 0, 0, 16777215, 0);
			} else {
				panelA.drawPage(g, 0, 0, 16777215, 0);
			}
			GraphicsUtil.drawSoftKeyIcon(g, ajImage, 1);
			GraphicsUtil.drawSoftKeyIcon(g, ajImage, 2);
		}
	}

	/**
	 * Select confirms only when the backdrop is fully open and the question is still unconfirmed,
	 * so repeated presses count once.
	 */
	private void handleQuitKey(int key) {
		switch (key) {
		case 3:
			if (fadeDone) {
				transitionOut = false;
				fadeDone = false;
			}
			break;
		case 10:
			if (fadeDone && sceneTimer == 20) {
				sceneTimer--;
				return;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Help text for the current stage id; sceneTimer is the scroll position and scrollMax the
	 * extra distance before it wraps.
	 */
	private void enterHelp() {
		this.panelA.setText(Texts.gameHelps[language][levelOrder[level]]);
		this.panelA.setSize(108, this.panelA.getTotalHeight(language));
		sceneTimer = 0;
		this.scrollMax = 50;
	}

	/**
	 * About text in a 113-pixel column, wrapping 85 pixels after its end.
	 */
	private void enterAbout() {
		this.panelA.setText(Texts.aboutTexts[language]);
		this.panelA.setSize(113, this.panelA.getTotalHeight(language));
		sceneTimer = 0;
		this.scrollMax = 85;
	}

	/**
	 * Code 3 closes the backdrop; select passes a fixed address to the MIDlet's platformRequest,
	 * ignores any exception, and exits the app.
	 */
	private void handleLinkKey(int key) {
		switch (key) {
		case 3:
			if (fadeDone) {
				transitionOut = false;
				fadeDone = false;
			}
			break;
		case 10:
			try {
				this.midlet.platformRequest("http://games.example/g/s?aid=g_index&cid=kjavagame");
			} catch (Exception e) {
				e.toString();
			}
			this.midlet.exitApp();
			return;
		default:
			break;
		}
	}

	/**
	 * Once the backdrop is open, sceneTimer grows one pixel per update up to the text height plus
	 * scrollMax, then wraps to 0; a 200-pixel text with scrollMax 85 cycles every 286 updates. A
	 * closed backdrop returns to the main menu.
	 */
	private int helpUpdate() {
		if (this.fadeDone) {
			if (sceneTimer < this.panelA.getTotalHeight(language) + this.scrollMax) {
				sceneTimer += 1;
			} else {
				sceneTimer = 0;
			}
		}
		if ((!this.transitionOut) && (this.fadeLevel == 0)) {
			GameCanvas.nextScene = -4;
		}
		return -1;
	}

	/**
	 * Same scroll and exit rules as helpUpdate.
	 */
	private int aboutUpdate() {
		if (this.fadeDone) {
			if (sceneTimer < this.panelA.getTotalHeight(language) + this.scrollMax) {
				sceneTimer += 1;
			} else {
				sceneTimer = 0;
			}
		}
		if ((!this.transitionOut) && (this.fadeLevel == 0)) {
			GameCanvas.nextScene = -4;
		}
		return -1;
	}

	private void drawAbout(Graphics g) {
		g.setClip(0, 0, 128, 160);
		g.setColor(1971015);
		g.fillRect(0, 0, 128, 160);
		MenuScreen.clearScreen(g);
		drawWithFade(g, transitionOut);
		if (fadeDone) {
			if (language == 0) {
				// Text starts 104 pixels down and rises with sceneTimer, clipped to the band from
				// 30 to 110.
				panelA.drawLinesClipped(g, 10, 104 - sceneTimer, 30, 110);
			} else {
				panelA.drawPage(g, 10, 104 - sceneTimer, 16777215, 30, 110);
			}
			GraphicsUtil.drawSoftKeyIcon(g, ajImage, 1);
		}
		GraphicsUtil.drawSoftKeyIcon(g, ajImage, 1);
	}

	/**
	 * Select closes the backdrop; the update then returns to the main menu.
	 */
	private void handleAboutKey(int key) {
		switch (key) {
		case 10:
			if (this.fadeDone) {
				this.transitionOut = false;
				this.fadeDone = false;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Recreates the sound player.
	 */
	public static void resetSound() {
		// Releases the old player and builds a new one; callers load a sound before playing it.
		if (sound != null) {
			sound.release();
		}
		sound = null;
		sound = new SoundPlayer();
	}

	private void enterStartScreen() {
		sceneTimer = 0;
		startPressed = 0;
	}

	public final void clearImages() {
		logoImage = null;
		anyKeyImage = null;
		System.gc();
	}

	/**
	 * Starts looping music when needed. From the second update the title slides 32 pixels per
	 * update from 128 to 0, four updates, then sceneTimer cycles 0 to 10 for the hint blink.
	 */
	private int startScreenUpdate() {
		if ((this.musicOn) && (this.musicState != 1)) {
			GameCanvas.sound.loadSound(0);
			GameCanvas.sound.setVolume(this.musicLevel);
			GameCanvas.sound.playSound(-1);
			this.musicState = 1;
		}
		if (this.animPhase == 0) {
			this.animPhase = 2;
		} else if (this.animPhase == 2) {
			if (this.slideX > 0) {
				this.slideX -= 32;
			} else {
				this.slideX = 0;
				if (sceneTimer < 10) {
					sceneTimer += 1;
				} else {
					sceneTimer = 0;
				}
			}
		}
		if (this.startPressed == 1) {
			return -4;
		}
		return -1;
	}

	private void drawStartScreen(Graphics g) {
		g.setClip(0, 0, 128, 160);
		g.setColor(0);
		g.fillRect(0, 0, 128, 160);
		if (this.logoImage == null) {
			return;
		}
		g.setClip(0, 0, 128, 160);
		g.drawImage(this.logoImage, 0, 0, 0);
		g.drawImage(this.titleImage, 64 + this.slideX, 5, Graphics.HCENTER | Graphics.TOP);
		// The hint shows for 5 of every 11 values of sceneTimer once the title is in place.
		if ((sceneTimer < 5) && (this.slideX == 0)) {
			if (language == 0) {
				fontRenderer.drawText(g, Texts.anyKeyHint[language], 64, 120, 17, fontImageL, 9, 17);
			} else {
				g.drawImage(this.anyKeyImage, 128 - this.anyKeyImage.getWidth() >> 1, 120, 0);
			}
		}
		// One full white frame right after the title lands.
		if ((this.showFlash) && (this.flashState == 0) && (this.slideX <= 0)) {
			g.setClip(0, 0, 128, 160);
			g.setColor(16777215);
			g.fillRect(0, 0, 128, 160);
			this.flashState = ((byte) (this.flashState + 1));
			this.showFlash = false;
		}
	}

	/**
	 * Any mapped key other than -1 counts, but only after the title has stopped.
	 */
	private void handleStartScreenKey(int key) {
		if ((this.slideX == 0) && (key != -1)) {
			this.startPressed = 1;
		}
	}

	/**
	 * Language 1 gets a 48-pixel column; 85 pixels of the text are visible at once.
	 */
	private void enterGameHelp() {
		this.panelA.setText(Texts.gameHelps[language][levelOrder[level]]);
		if (language == 0) {
			this.panelA.setSize(108, this.panelA.getTotalHeight(language));
		} else {
			this.panelA.setSize(48, this.panelA.getTotalHeight(language));
		}
		setPanel(this.panelA, 85);
	}

	/**
	 * Resets scrolling and computes the thumb. With overflow d = text height - height and steps =
	 * d / 10, a d above 10 gives height % steps + (height / steps - 1) * steps. Example: height 85
	 * and text 205 give d 120, steps 12, thumb 1 + 6 * 12 = 73, which at full scroll ends at 12 +
	 * 73 = 85.
	 */
	private void setPanel(TextPager textPager, int height) {
		sceneTimer = 0;
		scrollOffset = 0;
		scrollMax = height;
		flagUp = false;
		flagDown = false;
		if (textPager.getTotalHeight(language) - scrollMax > 10) {
			int x = scrollMax / ((textPager.getTotalHeight(language) - scrollMax) / 10);
			scrollOffset = (scrollMax % ((textPager.getTotalHeight(language) - scrollMax) / 10) + ((x - 1) * ((textPager.getTotalHeight(language) - scrollMax) / 10)));
			return;
		}
		// A 90-pixel text in 85 gives thumb 80; text no taller than the view gives a thumb of at
		// least the view height, which drawPanel draws as a fixed, centred page.
		scrollOffset = (scrollMax - (textPager.getTotalHeight(language) - scrollMax));
	}

	/** Scrolls the panel text while an up or down key is held. */
	private void animatePanel(TextPager textPager) {
		// Moves the scroll position 10 pixels per update while a key is held, clamped to 0 and to
		// the text's overflow past scrollMax.
		if (flagUp) {
			sceneTimer += 10;
			if (sceneTimer > textPager.getTotalHeight(language) - scrollMax) {
				sceneTimer = textPager.getTotalHeight(language) - scrollMax;
			}
		}
		if (flagDown) {
			sceneTimer -= 10;
			if (sceneTimer < 0) {
				sceneTimer = 0;
			}
		}
	}

	/**
	 * Draws a scrolling panel with its scrollbar, or centres text that does not scroll.
	 */
	private void drawPanel(Graphics g, TextPager textPager, int x, int y, int boxX, int boxY, int barWidth, int clipTop, int clipBottom) {
		// Scrolling layout: text drawn sceneTimer pixels higher inside a scrollMax-tall clip, then
		// the track and thumb at boxX, boxY.
		if ((scrollOffset > 0) && (scrollOffset < scrollMax)) {
			if (language == 0) {
				g.setClip(x, y, 108, scrollMax);
				textPager.drawLinesClipped(g, x, y - sceneTimer, clipTop, clipBottom);
			} else {
				g.setClip(0, y, 128, scrollMax);
				textPager.drawPage(g, x, y - sceneTimer, 16777215, clipTop, clipBottom);
			}
			g.setClip(0, 0, 128, 160);
			g.setColor(16777215);
			g.drawRect(boxX, boxY, barWidth, scrollMax);
			if (textPager.getTotalHeight(language) - scrollMax > 10) {
				// sceneTimer moves in tens, so the thumb moves one pixel per scroll step; with 12
				// steps it ends 12 pixels down.
				g.fillRect(boxX, boxY + sceneTimer / 10, barWidth, scrollOffset);
				return;
			}
			// Small overflows move the thumb by sceneTimer % 10 instead.
			g.fillRect(boxX, boxY + sceneTimer % 10, barWidth, scrollOffset);
			return;
		}
		g.setClip(0, 0, 128, 160);
		if (language == 0) {
			// Centres the text between y and clipBottom + 12; y 52, clipBottom 122 and a 40-pixel
			// text start at 52 + (82 - 40) / 2 = 73.
			textPager.drawLinesClipped(g, x, y + (clipBottom - y + 12 - textPager.getTotalHeight(language) >> 1), clipTop, clipBottom);
			return;
		}
		textPager.drawPage(g, x, y + (clipBottom - y + 12 - textPager.getTotalHeight(language) >> 1), 16777215, clipTop, clipBottom);
	}

	/**
	 * Scrolls while keys are held; once the backdrop closes, returns to pause when a stage is
	 * loaded, else to the main menu.
	 */
	private int gameHelpUpdate() {
		animatePanel(this.panelA);
		if ((!transitionOut) && (fadeLevel == 0)) {
			if (!GameCanvas.stageLoaded) {
				GameCanvas.nextScene = -4;
			} else {
				GameCanvas.nextScene = -13;
			}
		}
		return -1;
	}

	private void drawGameHelp(Graphics g) {
		if (!GameCanvas.stageLoaded) {
			MenuScreen.clearScreen(g);
		} else {
			stage.drawBackground(GameCanvas.levelOrder[GameCanvas.level], g);
		}
		drawWithFade(g, transitionOut);
		if (fadeDone) {
			if (language == 0) {
				drawPanel(g, panelA, 10, 52, 120, 37, 4, 27, 122);
			} else {
				drawPanel(g, panelA, 40, 12, 120, -3, 4, -13, 122);
			}
			GraphicsUtil.drawSoftKeyIcon(g, ajImage, 1);
		}
	}

	/**
	 * Up and down set the held scroll flags only once the backdrop is open; select starts closing.
	 */
	private void handleGameHelpKey(int key) {
		switch (key) {
		case 2:
		case 50:
			if (fadeDone) {
				flagDown = true;
				return;
			}
			break;
		case 8:
		case 56:
			if (fadeDone) {
				flagUp = true;
				return;
			}
			break;
		case 10:
			if (fadeDone) {
				transitionOut = false;
				fadeDone = false;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Releases clear the flags in any state, so a scroll stops when its key is let go.
	 */
	private void releaseGameHelpKey(int key) {
		switch (key) {
		case 2:
		case 50:
			flagDown = false;
			break;
		case 8:
		case 56:
			flagUp = false;
			break;
		default:
			break;
		}
	}

	/**
	 * Copies the current settings into the edit fields unless returning through the resume prompt,
	 * where edits made before hiding are kept.
	 */
	private void enterSoundSettings() {
		if (!this.resumeFlag) {
			this.soundRow = 0;
			this.soundChoice = this.musicOn;
			this.volumeChoice = this.musicLevel;
		}
		if (this.resumeFlag) {
			this.resumeFlag = false;
		}
	}

	/**
	 * Keeps music stopped while editing, then returns to pause or the main menu once the backdrop
	 * closes.
	 */
	private int soundSettingsUpdate() {
		if ((this.musicOn) && (this.musicState != 0)) {
			GameCanvas.sound.stopSound();
			this.musicState = 0;
		}
		if ((!this.transitionOut) && (this.fadeLevel == 0)) {
			if (!GameCanvas.stageLoaded) {
				GameCanvas.nextScene = -4;
			} else {
				GameCanvas.nextScene = -13;
			}
		}
		return -1;
	}

	/**
	 * The selected row uses fontImage, white text and yellow arrows; the other uses fontImage1,
	 * grey text and grey arrows.
	 */
	private void drawSoundSettings(Graphics g) {
		g.setClip(0, 0, 128, 160);
		g.setColor(1971015);
		g.fillRect(0, 0, 128, 160);
		if (!stageLoaded) {
			MenuScreen.clearScreen(g);
		} else {
			stage.drawBackground(levelOrder[level], g);
		}
		drawWithFade(g, transitionOut);
		if (fadeDone) {
			if (soundRow == 0) {
				if (language == 0) {
					fontRenderer.drawText(g, Texts.soundOptions[language][1], 14, 60, 0, fontImage, 7, 11);
					fontRenderer.drawText(g, Texts.soundOptions[language][2], 14, 90, 0, fontImage1, 7, 11);
				} else {
					g.setColor(16777215);
					g.drawString(Texts.soundOptions[language][1], 14, 60, 0);
					g.setColor(7829367);
					g.drawString(Texts.soundOptions[language][2], 14, 90, 0);
				}
				GraphicsUtil.drawHorizontalArrow(g, 74, 63, 0, 16776960);
				GraphicsUtil.drawHorizontalArrow(g, 109, 63, 1, 16776960);
				GraphicsUtil.drawHorizontalArrow(g, 74, 93, 0, 9737364);
				GraphicsUtil.drawHorizontalArrow(g, 109, 93, 1, 9737364);
				if (language == 0) {
					if (soundChoice) {
						fontRenderer.drawText(g, Texts.soundOptions[language][3], 94, 90, 17, fontImage1, 7, 11);
					} else {
						fontRenderer.drawText(g, Texts.soundOptions[language][4], 94, 90, 17, fontImage1, 7, 11);
					}
				} else {
					g.setColor(7829367);
					if (soundChoice) {
						g.drawString(Texts.soundOptions[language][3], 94, 90, 17);
					} else {
						g.drawString(Texts.soundOptions[language][4], 94, 90, 17);
					}
				}
				// Volume shows as volumeChoice * 10, its x shifted by width: 92 for "0", 88 for
				// two digits, 84 for "100".
				if ((volumeChoice > 0) && (volumeChoice < 10)) {
					fontRenderer.drawText(g, volumeChoice * 10 + "", 88, 60, 0, fontImage, 7, 11);
				} else if (volumeChoice == 0) {
					fontRenderer.drawText(g, volumeChoice * 10 + "", 92, 60, 0, fontImage, 7, 11);
				} else if (volumeChoice == 10) {
					fontRenderer.drawText(g, volumeChoice * 10 + "", 84, 60, 0, fontImage, 7, 11);
				}
			} else {
				if (language == 0) {
					fontRenderer.drawText(g, Texts.soundOptions[language][1], 14, 60, 0, fontImage1, 7, 11);
					fontRenderer.drawText(g, Texts.soundOptions[language][2], 14, 90, 0, fontImage, 7, 11);
				} else {
					g.setColor(7829367);
					g.drawString(Texts.soundOptions[language][1], 14, 60, 0);
					g.setColor(16777215);
					g.drawString(Texts.soundOptions[language][2], 14, 90, 0);
				}
				GraphicsUtil.drawHorizontalArrow(g, 74, 63, 0, 9737364);
				GraphicsUtil.drawHorizontalArrow(g, 109, 63, 1, 9737364);
				GraphicsUtil.drawHorizontalArrow(g, 74, 93, 0, 16776960);
				GraphicsUtil.drawHorizontalArrow(g, 109, 93, 1, 16776960);
				if (language == 0) {
					if (soundChoice) {
						fontRenderer.drawText(g, Texts.soundOptions[language][3], 94, 90, 17, fontImage, 7, 11);
					} else {
						fontRenderer.drawText(g, Texts.soundOptions[language][4], 94, 90, 17, fontImage, 7, 11);
					}
				} else {
					g.setColor(16777215);
					if (soundChoice) {
						g.drawString(Texts.soundOptions[language][3], 94, 90, 17);
					} else {
						g.drawString(Texts.soundOptions[language][4], 94, 90, 17);
					}
				}
				if ((volumeChoice > 0) && (volumeChoice < 10)) {
					fontRenderer.drawText(g, volumeChoice * 10 + "", 88, 60, 0, fontImage1, 7, 11);
				} else if (volumeChoice == 0) {
					fontRenderer.drawText(g, volumeChoice * 10 + "", 92, 60, 0, fontImage1, 7, 11);
				} else if (volumeChoice == 10) {
					fontRenderer.drawText(g, volumeChoice * 10 + "", 84, 60, 0, fontImage1, 7, 11);
				}
			}
			GraphicsUtil.drawSoftKeyIcon(g, ajImage, 1);
		}
	}

	/**
	 * Up and down pick the row; left and right toggle on/off in row 1 or step the volume by 2 in
	 * row 0, stopping at 0 and 10 (4, 6, 8, 10). Select commits, writes record 1 and starts
	 * closing.
	 */
	private void handleSoundSettingsKey(int key) {
		switch (key) {
		case 2:
		case 50:
			if ((fadeDone) && (soundRow == 1)) {
				soundRow = 0;
				return;
			}
			break;
		case 4:
		case 52:
			if (fadeDone) {
				if (soundRow == 1) {
					if (!soundChoice) {
						soundChoice = true;
						return;
					}
					soundChoice = false;
					return;
				}
				if (volumeChoice > 0) {
					volumeChoice -= 2;
					return;
				}
			}
			break;
		case 6:
		case 54:
			if (fadeDone) {
				if (soundRow == 1) {
					if (soundChoice) {
						soundChoice = false;
						return;
					}
					soundChoice = true;
					return;
				}
				if (volumeChoice < 10) {
					volumeChoice += 2;
					return;
				}
			}
			break;
		case 8:
		case 56:
			if ((fadeDone) && (soundRow == 0)) {
				soundRow = 1;
			}
			break;
		case 10:
			if (fadeDone) {
				musicLevel = volumeChoice;
				musicOn = soundChoice;
				// State becomes 0 only when volume is 0 and music is off; otherwise the volume is
				// applied and the state set to 1.
				if ((musicLevel <= 0) && (!musicOn)) {
					if ((musicLevel == 0) || (!musicOn)) {
						musicState = 0;
					}
				} else {
					GameCanvas.sound.setVolume(musicLevel);
					musicState = 1;
				}
				GameCanvas.store.saveRecord(1, new byte[] { musicLevel });
				transitionOut = false;
				fadeDone = false;
				return;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Loads the pause word images for language 1 when missing and, when resetFlag is set, aligns
	 * the visible rows 3, 0, 1 with choice 0.
	 */
	private void enterPause() {
		if ((GameCanvas.language == 1) && (this.wordImage1 == null)) {
			System.gc();
			this.wordImage1 = GameCanvas.loader.loadImage("word44");
			System.gc();
			this.wordImage2 = GameCanvas.loader.loadImage("word411");
		}
		if (this.resetFlag) {
			GameCanvas.mainMenu.cursorRows[0] = 3;
			GameCanvas.mainMenu.cursorRows[1] = 0;
			GameCanvas.mainMenu.cursorRows[2] = 1;
			this.pauseItem = 0;
			this.resetFlag = false;
		}
	}

	private void leavePause() {
		this.wordImage1 = null;
		this.wordImage2 = null;
		System.gc();
	}

	/**
	 * Restarts looping music on a fresh player when music is on and not marked playing; with music
	 * off or volume 0 it stops the player every update.
	 */
	private int pauseUpdate() {
		if ((this.musicOn) && (this.musicState != 1)) {
			resetSound();
			GameCanvas.sound.loadSound(0);
			GameCanvas.sound.setVolume(this.musicLevel);
			GameCanvas.sound.playSound(-1);
			this.musicState = 1;
			System.out.println("2");
		} else if ((!this.musicOn) || (this.musicLevel == 0)) {
			GameCanvas.sound.stopSound();
			System.out.println("1");
		}
		return -1;
	}

	/**
	 * Three slots show cursorRows[0..2], the entries above, at and below the choice, and the
	 * middle is redrawn in the other font. For language 1 each slot clips a tenth of a word strip
	 * and shifts it to the row GameData.pauseWordRows gives.
	 */
	private void drawPause(Graphics g) {
		g.setClip(0, 0, 128, 160);
		g.setColor(0);
		g.fillRect(0, 0, 128, 160);
		GameCanvas.stage.drawBackground(levelOrder[level], g);
		drawBackdrop(g, 0);
		if (language == 0) {
			for (int i = 0; i < 3; i++) {
				fontRenderer.drawText(g, Texts.pauseItems[language][GameCanvas.mainMenu.cursorRows[i]], 64, 51 + i * 20, 17, fontImageL1, 9, 17);
			}
			fontRenderer.drawText(g, Texts.pauseItems[language][GameCanvas.mainMenu.cursorRows[1]], 64, 71, 17, fontImageL, 9, 17);
		} else {
			for (int i = 0; i < 3; i++) {
				g.setClip(128 - this.wordImage2.getWidth() >> 1, 52 + i * 20, this.wordImage2.getWidth(), this.wordImage2.getHeight() / 10);
				g.drawImage(this.wordImage2, 128 - this.wordImage2.getWidth() >> 1, 52 + i * 20 - GameData.pauseWordRows[GameCanvas.mainMenu.cursorRows[i]] * this.wordImage2.getHeight() / 10, 0);
			}
			g.setClip(128 - this.wordImage1.getWidth() >> 1, 72, this.wordImage1.getWidth(), this.wordImage1.getHeight() / 10);
			g.drawImage(this.wordImage1, 128 - this.wordImage1.getWidth() >> 1, 72 - GameData.pauseWordRows[GameCanvas.mainMenu.cursorRows[1]] * this.wordImage1.getHeight() / 10, 0);
		}
		GraphicsUtil.drawSoftKeyIcon(g, this.ajImage, 1);
		GraphicsUtil.drawSoftKeyIcon(g, this.ajImage, 2);
	}

	/**
	 * Up and down rotate pauseItem and every slot entry together with wrap between 0 and 3, so the
	 * middle slot follows the choice when they start aligned. Code 3 resumes; select resumes or
	 * opens help, sound settings or the quit question with the backdrop set to open.
	 */
	private void handlePauseKey(int key) {
		switch (key) {
		case 2:
		case 50:
			if (this.pauseItem > 0) {
				this.pauseItem -= 1;
			} else {
				this.pauseItem = 3;
			}
			for (int i = 0; i < 3; i++) {
				if (GameCanvas.mainMenu.cursorRows[i] > 0) {
					GameCanvas.mainMenu.cursorRows[i] -= 1;
				} else {
					GameCanvas.mainMenu.cursorRows[i] = 3;
				}
			}
			return;
		case 3:
			GameCanvas.nextScene = -5;
			break;
		case 8:
		case 56:
			if (this.pauseItem < 3) {
				this.pauseItem += 1;
			} else {
				this.pauseItem = 0;
			}
			for (int i = 0; i < 3; i++) {
				if (GameCanvas.mainMenu.cursorRows[i] < 3) {
					GameCanvas.mainMenu.cursorRows[i] += 1;
				} else {
					GameCanvas.mainMenu.cursorRows[i] = 0;
				}
			}
			return;
		case 10:
			switch (this.pauseItem) {
			case 0:
				GameCanvas.nextScene = -5;
				return;
			case 1:
				this.transitionOut = true;
				this.fadeLevel = 0;
				this.fadeDone = false;
				GameCanvas.nextScene = -11;
				return;
			case 2:
				this.transitionOut = true;
				this.fadeLevel = 0;
				this.fadeDone = false;
				GameCanvas.nextScene = -10;
				return;
			case 3:
				this.transitionOut = true;
				this.fadeLevel = 0;
				this.fadeDone = false;
				GameCanvas.nextScene = -6;
				break;
			default:
				break;
			}
			return;
		default:
			break;
		}
	}

	private void enterSoundQuestion() {
		this.soundYes = true;
	}

	private static int soundQuestionUpdate() {
		return -1;
	}

	/**
	 * Draws the question with the chosen answer in the bright font or colour.
	 */
	private void drawSoundQuestion(Graphics g) {
		g.setClip(0, 0, 128, 160);
		g.setColor(1971015);
		g.fillRect(0, 0, 128, 160);
		if (!this.soundYes) {
			if (language == 0) {
				fontRenderer.drawText(g, Texts.yesLabels[language], 64, 80, 17, fontImage1, 7, 11);
				fontRenderer.drawText(g, Texts.noLabels[language], 64, 100, 17, fontImage, 7, 11);
			} else {
				g.setColor(7829367);
				g.drawString(Texts.yesLabels[language], 64, 80, 17);
				g.setColor(16777215);
				g.drawString(Texts.noLabels[language], 64, 100, 17);
			}
		} else if (language == 0) {
			fontRenderer.drawText(g, Texts.yesLabels[language], 64, 80, 17, fontImage, 7, 11);
			fontRenderer.drawText(g, Texts.noLabels[language], 64, 100, 17, fontImage1, 7, 11);
		} else {
			g.setColor(16777215);
			g.drawString(Texts.yesLabels[language], 64, 80, 17);
			g.setColor(7829367);
			g.drawString(Texts.noLabels[language], 64, 100, 17);
		}
		if (language == 0) {
			fontRenderer.drawText(g, Texts.soundOptions[language][0], 64, 60, 17, fontImage, 7, 11);
		} else {
			g.setColor(16777215);
			g.drawString(Texts.soundOptions[language][0], 64, 60, 17);
		}
		GraphicsUtil.drawSoftKeyIcon(g, this.ajImage, 1);
	}

	/**
	 * Select leaves musicOn unchanged when the volume is 0, then goes to the start screen (-9).
	 */
	private void handleSoundQuestionKey(int key) {
		switch (key) {
		case 2:
		case 50:
			if (!this.soundYes) {
				this.soundYes = true;
				return;
			}
			break;
		case 8:
		case 56:
			if (this.soundYes) {
				this.soundYes = false;
				return;
			}
			break;
		case 10:
			if (this.musicLevel > 0) {
				this.musicOn = this.soundYes;
			}
			GameCanvas.nextScene = -9;
			break;
		default:
			break;
		}
	}

	/**
	 * Loads map images once, using lockImage as the marker, places the dot on the current level
	 * and starts folded with captions off screen. talkEnd true means folding away returns to the
	 * main menu.
	 */
	private void enterLevelSelect() {
		mainMenu.release();
		if (this.lockImage == null) {
			for (int i = 0; i < this.iconImages.length; i++) {
				System.gc();
				this.iconImages[i] = GameCanvas.loader.loadImage("icon" + (i + 1));
			}
			System.gc();
			this.lockImage = GameCanvas.loader.loadImage("lock");
			System.gc();
			this.dotImage = GameCanvas.loader.loadImage("liangdian");
			System.gc();
			this.worldImage = GameCanvas.loader.loadImage("world");
		}
		if ((GameCanvas.language == 1) && (this.wordImage4 == null)) {
			System.gc();
			this.wordImage3 = GameCanvas.loader.loadImage("word6");
			System.gc();
			this.wordImage4 = GameCanvas.loader.loadImage("word5");
		}
		this.moveDown = false;
		this.moveRight = false;
		this.blinkStep = 0;
		this.dotX = this.mapPositions[3 * levelOrder[GameCanvas.level]];
		this.dotY = this.mapPositions[3 * levelOrder[GameCanvas.level] + 1];
		this.targetX = this.dotX;
		this.targetY = this.dotY;
		// A 50-pixel map gives 50 / 5 >> 1 = 5, plus 2 = 7.
		this.mapFold = ((this.worldImage.getHeight() / 5 >> 1) + 2);
		this.slideOffset = 128;
		this.arrived = false;
		this.mapState = 0;
		this.talkEnd = true;
		if (language == 0) {
			this.panelA.setText(Texts.landmarkNames[language][levelOrder[level]]);
			this.panelA.setSize(128, 32);
			this.panelB.setText(Texts.skillNames[language][levelOrder[level]]);
			this.panelB.setSize(80, 32);
		}
	}

	private void leaveLevelSelect() {
		for (int i = 0; i < this.iconImages.length; i++) {
			this.iconImages[i] = null;
		}
		this.lockImage = null;
		this.dotImage = null;
		this.worldImage = null;
		this.wordImage3 = null;
		this.wordImage4 = null;
		System.gc();
	}

	/**
	 * State 0 slides captions in and unfolds 2 bands per update (7, 5, 3, 1, -1, then 0 and state
	 * 1). State 1 moves the dot 10 pixels across and 5 vertically per update toward the target.
	 * State 2 reverses both and, once fully folded, goes to the main menu or, after select, the
	 * intro (-23).
	 */
	private int levelSelectUpdate() {
		if ((this.musicOn) && (this.musicState != 1)) {
			GameCanvas.sound.loadSound(0);
			GameCanvas.sound.setVolume(this.musicLevel);
			GameCanvas.sound.playSound(-1);
			this.musicState = 1;
		}
		if (this.mapState == 0) {
			if (this.slideOffset > 0) {
				this.slideOffset -= 32;
			} else {
				this.slideOffset = 0;
			}
			if (this.mapFold > 0) {
				this.mapFold -= 2;
			} else {
				this.mapFold = 0;
				this.mapState = 1;
			}
		} else if (this.mapState == 1) {
			if (this.slideOffset > 0) {
				this.slideOffset -= 32;
			} else {
				this.slideOffset = 0;
			}
			if (this.moveRight) {
				this.dotX += 10;
				// Only the x axis sets arrived; y is clamped on its own.
				if (this.dotX > this.targetX) {
					this.dotX = this.targetX;
					this.arrived = true;
				}
			} else {
				this.dotX -= 10;
				if (this.dotX < this.targetX) {
					this.dotX = this.targetX;
					this.arrived = true;
				}
			}
			if (this.moveDown) {
				this.dotY -= 5;
				if (this.dotY < this.targetY) {
					this.dotY = this.targetY;
				}
			} else {
				this.dotY += 5;
				if (this.dotY > this.targetY) {
					this.dotY = this.targetY;
				}
			}
		} else if (this.mapState == 2) {
			if (this.slideOffset < 128) {
				this.slideOffset += 32;
			} else {
				this.slideOffset = 128;
			}
			if (this.mapFold < (this.worldImage.getHeight() / 5 >> 1) + 2) {
				this.mapFold += 2;
			} else {
				this.mapFold = ((this.worldImage.getHeight() / 5 >> 1) + 2);
				if (this.talkEnd) {
					GameCanvas.nextScene = -4;
				} else {
					GameCanvas.nextScene = -23;
				}
			}
		}
		return -1;
	}

	private void drawLevelSelect(Graphics g) {
		g.setClip(0, 0, 128, 160);
		g.setColor(1246799);
		g.fillRect(0, 0, 128, 160);
		if (this.worldImage == null) {
			this.worldImage = GameCanvas.loader.loadImage("world");
		}
		int iconY = 45 + this.worldImage.getHeight() + 10 - 14;
		int textY = iconY - 10;
		// Reveals the map from the middle: the clip skips mapFold * 5 pixels at top and bottom.
		if (this.mapFold != ((this.worldImage.getHeight() / 5 >> 1) + 2)) {
			g.setClip(0, 45 + this.mapFold * 5, this.worldImage.getWidth(), this.worldImage.getHeight() - (this.mapFold << 1) * 5);
			g.drawImage(this.worldImage, 0, 45, 0);
		}
		if (this.mapState == 1) {
			for (int k = 0; k < this.mapPositions.length / 3; k++) {
				// A dot for each of the first unlockedCount levels, at that level's stage
				// position.
				if (k < this.unlockedCount) {
					g.drawImage(this.dotImage, this.mapPositions[3 * levelOrder[k]] - (this.dotImage.getWidth() >> 1), this.mapPositions[3 * levelOrder[k] + 1] + 45 - (this.dotImage.getHeight() >> 1), 0);
				}
			}
			g.setClip(0, 0, 128, 160);
			g.setColor(16711680);
			g.drawLine(this.dotX, 45, this.dotX, 45 + this.worldImage.getHeight());
			g.drawLine(0, 45 + this.dotY, this.worldImage.getWidth(), 45 + this.dotY);
		}
		// The ring steps 0, 8, 12 per paint; the lock shows while the level is not unlocked.
		if ((this.arrived) && (this.mapState == 1)) {
			g.setClip(0, 0, 128, 160);
			if (this.blinkStep == 0) {
				this.blinkStep = 8;
			} else if (this.blinkStep == 8) {
				this.blinkStep = 12;
			} else if (this.blinkStep == 12) {
				this.blinkStep = 0;
			}
			g.drawArc(this.dotX - (this.blinkStep >> 1), 45 + this.dotY - (this.blinkStep >> 1), this.blinkStep, this.blinkStep, 0, 360);
			if (level >= unlockedCount) {
				g.drawImage(lockImage, dotX + 4, 45 + dotY + 4, 0);
			}
		}
		if (language == 0) {
			panelA.drawPageWrapped(g, 0, 10 - slideOffset, 0, 0);
		} else {
			if (wordImage3 == null) {
				wordImage3 = loader.loadImage("word6");
			}
			g.setClip(128 - wordImage3.getWidth() >> 1, 18 - slideOffset, wordImage3.getWidth(), wordImage3.getHeight() / 4);
			g.drawImage(wordImage3, 128 - wordImage3.getWidth() >> 1, 18 - slideOffset - GameCanvas.levelOrder[level] * wordImage3.getHeight() / 4, 0);
		}
		// Icons hold two halves: unlocked levels show the left half, locked ones shift the image
		// so the right half falls in the clip.
		g.setClip(10 - slideOffset, iconY, this.iconImages[this.mapPositions[3 * levelOrder[level] + 2] - 1].getWidth() >> 1, this.iconImages[this.mapPositions[3 * levelOrder[level] + 2] - 1].getHeight());
		if (level < unlockedCount) {
			g.drawImage(this.iconImages[this.mapPositions[3 * levelOrder[level] + 2] - 1], 10 - slideOffset, iconY, 0);
		} else {
			g.drawImage(this.iconImages[this.mapPositions[3 * levelOrder[level] + 2] - 1], 10 - slideOffset - (this.iconImages[this.mapPositions[3 * levelOrder[level] + 2] - 1].getWidth() >> 1), iconY, 0);
		}
		g.setClip(0, 0, 128, 160);
		if (language == 0) {
			panelB.drawPageWrapped(g, 49 + slideOffset, textY + 10, 0, 0);
		} else {
			if (this.wordImage4 == null) {
				this.wordImage4 = GameCanvas.loader.loadImage("word5");
			}
			g.setClip(69 + slideOffset, textY + 20, this.wordImage4.getWidth(), this.wordImage4.getHeight() / 4);
			g.drawImage(this.wordImage4, 69 + slideOffset, textY + 20 - GameCanvas.levelOrder[level] * this.wordImage4.getHeight() / 4, 0);
		}
		// Arrows appear only where a neighbouring level exists.
		if (this.mapState == 1) {
			if (level > 0) {
				GraphicsUtil.drawHorizontalArrow(g, 5, 22, 0, 12840432);
			}
			if (level < GameCanvas.levelOrder.length - 1) {
				GraphicsUtil.drawHorizontalArrow(g, 118, 22, 1, 12840432);
			}
		}
		GraphicsUtil.drawSoftKeyIcon(g, this.ajImage, 1);
		GraphicsUtil.drawSoftKeyIcon(g, this.ajImage, 2);
	}

	/**
	 * Code 3 folds the map away with talkEnd true, so it returns to the main menu. Left and right
	 * act only after arrival, in state 1 and within range, then aim the dot at the new stage and
	 * slide the captions in again. Select on an unlocked level folds away toward the intro.
	 */
	private void handleLevelKey(int key) {
		switch (key) {
		case 3:
			this.mapState = 2;
			this.wordImage1 = GameCanvas.loader.loadImage("word4");
			this.wordImage1 = GameCanvas.loader.loadImage("word41");
			break;
		case 4:
		case 52:
			if (this.arrived && this.mapState == 1 && level > 0) {
				level -= 1;
				this.panelA.setText(Texts.landmarkNames[language][levelOrder[level]]);
				this.panelB.setText(Texts.skillNames[language][levelOrder[level]]);
				this.targetX = this.mapPositions[3 * levelOrder[level]];
				this.targetY = this.mapPositions[3 * levelOrder[level] + 1];
				if (this.dotX < this.targetX) {
					this.moveRight = true;
				} else {
					this.moveRight = false;
				}
				if (this.dotY < this.targetY) {
					this.moveDown = true;
				} else {
					this.moveDown = false;
				}
				this.arrived = false;
				this.slideOffset = 128;
				return;
			}
			break;
		case 6:
		case 54:
			if (this.arrived && this.mapState == 1 && level < GameCanvas.levelOrder.length - 1) {
				level += 1;
				this.panelA.setText(Texts.landmarkNames[language][levelOrder[level]]);
				this.panelB.setText(Texts.skillNames[language][levelOrder[level]]);
				this.targetX = this.mapPositions[3 * levelOrder[level]];
				this.targetY = this.mapPositions[3 * levelOrder[level] + 1];
				if (this.dotX < this.targetX) {
					this.moveRight = true;
				} else {
					this.moveRight = false;
				}
				if (this.dotY < this.targetY) {
					this.moveDown = true;
				} else {
					this.moveDown = false;
				}
				this.arrived = false;
				this.slideOffset = 128;
				return;
			}
			break;
		case 10:
			if (level < unlockedCount) {
				mapState = 2;
				this.talkEnd = false;
				return;
			}
			break;
		default:
			break;
		}
	}

	private void enterResume() {
		this.panelA.setText(Texts.continueHint[language]);
		this.panelA.setSize(128, 160);
	}

	private static int resumeUpdate() {
		return -1;
	}

	private void drawResume(Graphics g) {
		g.setClip(0, 0, 128, 160);
		g.setColor(1971015);
		g.fillRect(0, 0, 128, 160);
		if (language == 0) {
			this.panelA.drawPageWrapped(g, 0, 0, 16777215, 0);
			return;
		}
		this.panelA.drawPage(g, 0, 0, 16777215, 0);
	}

	/**
	 * Select returns to the scene stored by hideNotify.
	 */
	private void handleResumeKey(int key) {
		switch (key) {
		case 10:
			GameCanvas.nextScene = this.returnScene;
			break;
		default:
			break;
		}
	}

	/**
	 * Clears the name and resets all three letters to the first alphabet entry.
	 */
	private void enterNameEntry() {
		mainMenu.release();
		this.cursorPhase = 0;
		this.letterPos = 0;
		this.playerName = new String();
		for (int i = 0; i < 3; i++) {
			this.letterIdx[i] = 0;
		}
		this.panelA.setText(Texts.namePrompt[language]);
		if (language == 0) {
			this.panelA.setSize(108, 30);
			return;
		}
		this.panelA.setSize(48, 30);
	}

	/**
	 * Toggles the arrow bob on even frameTick values, every other update.
	 */
	private int nameEntryUpdate() {
		if (frameTick % 2 == 0) {
			if (this.cursorPhase == 0) {
				this.cursorPhase = 2;
			} else {
				this.cursorPhase = 0;
			}
		}
		return -1;
	}

	private void drawNameEntry(Graphics g) {
		g.setClip(0, 0, 128, 160);
		g.setColor(1246799);
		g.fillRect(0, 0, 128, 160);
		if (language == 0) {
			this.panelA.drawPageWrapped(g, 10, 30, 16777215, 0);
		} else {
			this.panelA.drawPage(g, 40, 30, 16777215, 0);
		}
		if (this.letterPos <= 2) {
			g.setColor(11842740);
		}
		for (int i = 0; i < 3; i++) {
			fontRenderer.drawText(g, GameData.alphabet[this.letterIdx[i]], 49 + 10 * i, 97, 20, fontImage, 7, 11);
		}
		GraphicsUtil.drawVerticalArrow(g, 50 + 10 * this.letterPos, 87 - this.cursorPhase + 2, 0, 16777215);
		GraphicsUtil.drawVerticalArrow(g, 50 + 10 * this.letterPos, 107 + this.cursorPhase + 4, 1, 16777215);
		GraphicsUtil.drawSoftKeyIcon(g, this.ajImage, 1);
	}

	/**
	 * Up and down cycle the letter through GameData.alphabet with wrap; codes 3, 4, 52 and 6, 54
	 * move the cursor with wrap between 0 and 2. Select builds the name, starts new progress with
	 * one level unlocked at level 0, writes record 2, resets the menu rows and goes to the talk
	 * scene (-22).
	 */
	private void handleNameLetterKey(int key) {
		switch (key) {
		case 2:
		case 50:
			if (this.letterPos <= 2) {
				if (this.letterIdx[this.letterPos] > 0) {
					this.letterIdx[this.letterPos] -= 1;
					return;
				}
				this.letterIdx[this.letterPos] = GameData.alphabet.length - 1;
				return;
			}
			break;
		case 3:
		case 4:
		case 52:
			if (this.letterPos > 0) {
				this.letterPos -= 1;
				return;
			}
			this.letterPos = 2;
			return;
		case 6:
		case 54:
			if (this.letterPos < 2) {
				this.letterPos += 1;
				return;
			}
			this.letterPos = 0;
			break;
		case 8:
		case 56:
			if (this.letterPos <= 2) {
				if (this.letterIdx[this.letterPos] < GameData.alphabet.length - 1) {
					this.letterIdx[this.letterPos] += 1;
					return;
				}
				this.letterIdx[this.letterPos] = 0;
				return;
			}
			break;
		case 10:
			for (int i = 0; i < 3; i++) {
				this.playerName += GameData.alphabet[this.letterIdx[i]];
			}
			this.unlockedCount = 1;
			GameCanvas.level = 0;
			this.savedFlag = true;
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			try {
				dos.writeBoolean(this.savedFlag);
				dos.writeUTF(this.playerName);
				dos.writeInt(this.unlockedCount);
				dos.writeInt(GameCanvas.level);
				dos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			GameCanvas.store.saveRecord(2, bos.toByteArray());
			GameCanvas.mainMenu.cursorRows[0] = 6;
			GameCanvas.mainMenu.cursorRows[1] = 0;
			GameCanvas.mainMenu.cursorRows[2] = 1;
			MenuScreen.selectedItem = 0;
			GameCanvas.nextScene = -22;
			return;
		default:
			break;
		}
	}

	/**
	 * Browsing starts at level index 0; from a result the title follows the level just played.
	 */
	private void enterHighScores() {
		this.scorePlace = 0;
		if (language == 0) {
			if (!this.inResult) {
				this.panelA.setText(Texts.landmarkNames[language][levelOrder[this.scorePlace]]);
			} else {
				this.panelA.setText(Texts.landmarkNames[language][levelOrder[GameCanvas.level]]);
			}
			this.panelA.setSize(128, 32);
		}
		System.gc();
		this.jiangbeiImage = GameCanvas.loader.loadImage("jiangbei");
		System.gc();
		this.wordImage3 = GameCanvas.loader.loadImage("word6");
	}

	private void leaveHighScores() {
		this.jiangbeiImage = null;
		this.wordImage3 = null;
		System.gc();
	}

	/**
	 * In browse mode returns to the main menu once the backdrop closes; from a result it waits for
	 * select.
	 */
	private int highScoresUpdate() {
		if ((!this.transitionOut) && (this.fadeLevel == 0) && (!this.inResult)) {
			GameCanvas.nextScene = -4;
		}
		return -1;
	}

	/**
	 * From a result the played level's table shows the new entry in fontImage and the rest in
	 * fontImage1; browsing shows scorePlace's table with arrows. Rank numbers are drawn from 4 on,
	 * as the first three rows get animated tiles.
	 */
	private void drawHighScores(Graphics g) {
		if (!this.inResult) {
			MenuScreen.clearScreen(g);
			drawWithFade(g, this.transitionOut);
		} else {
			g.setClip(0, 0, 128, 160);
			g.setColor(1246799);
			g.fillRect(0, 0, 128, 160);
		}
		if (this.inResult || this.fadeDone) {
			if (language == 0) {
				this.panelA.drawPageWrapped(g, 0, 24, 0, 0);
			} else {
				g.setClip(128 - this.wordImage3.getWidth() >> 1, 31, this.wordImage3.getWidth(), this.wordImage3.getHeight() / 4);
				if (!this.inResult) {
					g.drawImage(this.wordImage3, 128 - this.wordImage3.getWidth() >> 1, 31 - levelOrder[this.scorePlace] * this.wordImage3.getHeight() / 4, 0);
				} else {
					g.drawImage(this.wordImage3, 128 - this.wordImage3.getWidth() >> 1, 31 - levelOrder[level] * this.wordImage3.getHeight() / 4, 0);
				}
			}
			if (this.inResult) {
				for (int i = 0; i < this.scores[levelOrder[level]].length; i++) {
					if (this.winRank == i) {
						if (i > 2) {
							fontRenderer.drawText(g, String.valueOf(i + 1), 15, 51 + 16 * i, 0, fontImage, 7, 11);
						}
						fontRenderer.drawText(g, this.names[levelOrder[level]][i], 30, 51 + 16 * i, 0, fontImage, 7, 11);
						fontRenderer.drawText(g, String.valueOf(this.scores[levelOrder[level]][i]), 108, 51 + 16 * i, 24, fontImage, 7, 11);
					} else {
						if (i > 2) {
							fontRenderer.drawText(g, String.valueOf(i + 1), 15, 51 + 16 * i, 0, fontImage1, 7, 11);
						}
						fontRenderer.drawText(g, this.names[levelOrder[level]][i], 30, 51 + 16 * i, 0, fontImage1, 7, 11);
						fontRenderer.drawText(g, String.valueOf(this.scores[levelOrder[level]][i]), 108, 51 + 16 * i, 24, fontImage1, 7, 11);
					}
				}
			} else {
				for (int i = 0; i < this.scores[levelOrder[this.scorePlace]].length; i++) {
					if (i > 2) {
						fontRenderer.drawText(g, String.valueOf(i + 1), 15, 51 + 16 * i, 0, fontImage, 7, 11);
					}
					fontRenderer.drawText(g, this.names[levelOrder[this.scorePlace]][i], 30, 51 + 16 * i, 0, fontImage, 7, 11);
					fontRenderer.drawText(g, String.valueOf(this.scores[levelOrder[this.scorePlace]][i]), 108, 51 + 16 * i, 24, fontImage, 7, 11);
				}
				GraphicsUtil.drawHorizontalArrow(g, 8, 34, 0, 16777215);
				GraphicsUtil.drawHorizontalArrow(g, 115, 34, 1, 16777215);
			}
			for (int i = 0; i < 3; i++) {
				drawBlinkTile(g, i, 10, 49 + 16 * i);
			}
		}
		GraphicsUtil.drawSoftKeyIcon(g, this.ajImage, 1);
	}

	/**
	 * Left and right cycle the browsed level with wrap once open; select closes the backdrop when
	 * browsing, or returns to the result scene (-20).
	 */
	private void handleHighScoresKey(int key) {
		switch (key) {
		case 4:
		case 52:
			if (this.fadeDone && !this.inResult) {
				if (this.scorePlace > 0) {
					this.scorePlace--;
				} else {
					this.scorePlace = levelOrder.length - 1;
				}
				this.panelA.setText(Texts.landmarkNames[language][levelOrder[this.scorePlace]]);
				return;
			}
			break;
		case 6:
		case 54:
			if (this.fadeDone && !this.inResult) {
				if (this.scorePlace < levelOrder.length - 1) {
					this.scorePlace++;
				} else {
					this.scorePlace = 0;
				}
				this.panelA.setText(Texts.landmarkNames[language][levelOrder[this.scorePlace]]);
				return;
			}
			break;
		case 10:
			if (!this.inResult) {
				if (this.fadeDone) {
					this.transitionOut = false;
					this.fadeDone = false;
					return;
				}
				break;
			}
			GameCanvas.nextScene = -20;
			break;
		default:
			break;
		}
	}

	/**
	 * Record 3 + index holds the five entries as an int score followed by a UTF name.
	 */
	private void saveScores(int index) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		try {
			for (int i = 0; i < this.scores[index].length; i++) {
				dos.writeInt(this.scores[index][i]);
				dos.writeUTF(this.names[index][i]);
			}
			dos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		GameCanvas.store.saveRecord(3 + index, bos.toByteArray());
	}

	/**
	 * A missing record keeps the defaults; a failed read leaves the entries read so far replaced.
	 */
	private void loadScores(int index) {
		byte[] x;
		if ((x = GameCanvas.store.loadRecord(3 + index)) != null) {
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(x));
			try {
				for (int i = 0; i < this.scores[index].length; i++) {
					this.scores[index][i] = dis.readInt();
					this.names[index][i] = dis.readUTF();
				}
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** Draws a box of the given size from a 3x3 tiled border image. */
	private static void drawPanelBox(Graphics g, Image image, int left, int top, int width, int height) {
		// The cell size, a third of the image width, is also used vertically, so cells are taken
		// as square. First column and row use the corner and edge cells, inner tiles the centre
		// cell, and the last column and row are shifted back by x2 or y2 so the far edge ends at
		// left + width; cell 8 and width 122 give 16 columns with x2 = 6.
		g.setClip(0, 0, 128, 160);
		int cell = image.getWidth() / 3;
		int xNum = width / cell;
		// Pixels by which the last tile overhangs the box; 0 when the size divides evenly.
		int x2 = cell - width % cell;
		if (x2 == cell) {
			x2 = 0;
		} else {
			xNum++;
		}
		int yNum = height / cell;
		int y2 = cell - height % cell;
		if (y2 == cell) {
			y2 = 0;
		} else {
			yNum++;
		}
		for (int x = 0; x < xNum; x++) {
			for (int y = 0; y < yNum; y++) {
				if (x == 0) {
					if (y == 0) {
						g.setClip(left, top, cell, cell);
						g.drawImage(image, left, top, 0);
					} else if (y == yNum - 1) {
						g.setClip(left, top + y * cell, cell, cell);
						g.drawImage(image, left, top + y * cell - y2 - (cell << 1), 0);
					} else {
						g.setClip(left, top + y * cell, cell, cell);
						g.drawImage(image, left, top + y * cell - cell, 0);
					}
				} else if (x < xNum - 1) {
					if (y == 0) {
						g.setClip(left + x * cell, top, cell, cell);
						g.drawImage(image, left + x * cell - cell, top, 0);
					} else if (y == yNum - 1) {
						g.setClip(left + x * cell, top + y * cell, cell, cell);
						g.drawImage(image, left + x * cell - cell, top + y * cell - y2 - (cell << 1), 0);
					} else {
						g.setClip(left + x * cell, top + y * cell, cell, cell);
						g.drawImage(image, left + x * cell - cell, top + y * cell - cell, 0);
					}
				} else if (x == xNum - 1) {
					if (y == 0) {
						g.setClip(left + x * cell, top, cell, cell);
						g.drawImage(image, left + x * cell - x2 - (cell << 1), top, 0);
					} else if (y == yNum - 1) {
						g.setClip(left + x * cell, top + y * cell, cell, cell);
						g.drawImage(image, left + x * cell - x2 - (cell << 1), top + y * cell - y2 - (cell << 1), 0);
					} else {
						g.setClip(left + x * cell, top + y * cell, cell, cell);
						g.drawImage(image, left + x * cell - x2 - (cell << 1), top + y * cell - cell, 0);
					}
				}
			}
		}
	}

	/**
	 * Re-entered from the high-score table with no stage loaded, it only reloads the images
	 * leaveResult freed. Otherwise it ends the stage, ranks lastScore and prepares the result
	 * screen.
	 */
	private void showResult() {
		if (!GameCanvas.stageLoaded) {
			if (resultImage == null) {
				System.gc();
				resultImage = loader.loadImage(resultKind == 0 ? "win" : "lose");
				if (resultSlide > -64) {
					resultBadge = loader.loadImage("yaodai" + winRank);
				}
				if (language == 1) {
					wordImage1 = loader.loadImage("word4");
				}
			}
			return;
		}
		if (musicOn) {
			GameCanvas.sound.stopSound();
			this.musicState = 2;
		}
		if (GameCanvas.stage != null) {
			GameCanvas.stage.disposeStage(levelOrder[level]);
			GameCanvas.stage = null;
		}
		GameCanvas.stageLoaded = false;
		this.newScore = lastScore;
		this.insertIndex = -1;
		// Inserts at the first entry strictly lower, shifting the rest down and dropping the last.
		// Example: 4000 into 6000, 5000, 3000, 2000, 1500 lands at index 2; a tie does not pass an
		// entry.
		for (int i = 0; i < scores[levelOrder[level]].length; i++) {
			if (this.newScore > scores[levelOrder[level]][i]) {
				for (int k = scores[levelOrder[level]].length - 1; k > i; k--) {
					scores[levelOrder[level]][k] = scores[levelOrder[level]][k - 1];
					names[levelOrder[level]][k] = names[levelOrder[level]][k - 1];
				}
				scores[levelOrder[level]][i] = this.newScore;
				this.insertIndex = i;
				break;
			}
		}
		sceneTimer = 0;
		resultOption = 0;
		// No place: a loss, with the image shown at once and no badge.
		if (this.insertIndex == -1) {
			resultKind = 1;
			System.gc();
			resultImage = loader.loadImage("lose");
			resultOffset = 0;
			resultSlide = -64;
		} else {
			resultKind = 0;
			winRank = this.insertIndex;
			System.gc();
			resultImage = loader.loadImage("win");
			names[levelOrder[level]][this.insertIndex] = playerName;
			saveScores(levelOrder[level]);
			// The top three get a centred badge, "yaodai" plus the rank, while the result image
			// waits off screen for 50 updates.
			if (winRank < 3) {
				System.gc();
				resultBadge = loader.loadImage("yaodai" + winRank);
				resultSlide = (128 - resultBadge.getWidth() >> 1);
				resultOffset = 128;
				resultHold = 50;
			} else {
				resultOffset = 0;
				resultSlide = -64;
			}
		}
		if (resultKind == 0) {
			panelB.setText(Texts.gameOverTexts[language][resultKind] + (this.insertIndex + 1));
		} else {
			panelB.setText(Texts.gameOverTexts[language][resultKind]);
		}
		if (language == 0) {
			panelB.setSize(118, 30);
		} else {
			panelB.setSize(88, 30);
		}
		// Unlock notice when the rank is within unlockMax for this level and this is the highest
		// unlocked level.
		if ((this.insertIndex + 1 <= unlockMax[level]) && (GameCanvas.level == unlockedCount - 1) && (this.insertIndex != -1)) {
			panelC.setText(Texts.unlockTexts[language][2]);
			if (language == 0) {
				panelC.setSize(118, 30);
			} else {
				panelC.setSize(88, 30);
			}
		}
		if ((language == 1) && (wordImage1 == null)) {
			System.gc();
			wordImage1 = loader.loadImage("word4");
		}
	}

	/**
	 * After resultHold runs out the image slides 32 per update to 0 and the badge 32 per update
	 * left; a 40-wide badge starts at 44 and goes 12, -20, -52, then -64.
	 */
	private int resultUpdate() {
		if ((musicOn) && (musicState != 1)) {
			GameCanvas.sound.loadSound(0);
			GameCanvas.sound.setVolume(this.musicLevel);
			GameCanvas.sound.playSound(-1);
			this.musicState = 1;
		}
		if (this.resultHold > 0) {
			this.resultHold -= 1;
		} else {
			this.resultOffset -= 32;
			if (this.resultOffset < 0) {
				this.resultOffset = 0;
			}
			this.resultSlide -= 32;
			if (this.resultSlide < -64) {
				this.resultSlide = -64;
			}
		}
		return -1;
	}

	private void leaveResult() {
		this.resultImage = null;
		this.resultBadge = null;
		this.wordImage1 = null;
		System.gc();
	}

	private void drawResult(Graphics g) {
		g.setClip(0, 0, 128, 160);
		g.setColor(1246799);
		g.fillRect(0, 0, 128, 160);
		if (this.resultOffset < 128) {
			g.drawImage(this.resultImage, 64 + this.resultOffset, 55, 17);
		}
		if (this.resultSlide > -64) {
			g.setClip(this.resultSlide, 65, this.resultBadge.getWidth(), this.resultBadge.getHeight());
			g.drawImage(this.resultBadge, this.resultSlide, 65, 0);
		}
		g.setClip(0, 0, 128, 160);
		if (language == 0) {
			this.panelB.drawPageWrapped(g, 5, 0, 16777215, 0);
		} else {
			this.panelB.drawPage(g, 20, 0, 16777215, 0);
		}
		// The unlock notice blinks, visible for 5 of every 11 paints, while fewer than 4 levels
		// are unlocked.
		if ((this.insertIndex + 1 <= unlockMax[level]) && (GameCanvas.level == unlockedCount - 1) && (this.insertIndex != -1) && (unlockedCount < 4)) {
			if (sceneTimer < 10) {
				sceneTimer += 1;
			} else {
				sceneTimer = 0;
			}
			if (sceneTimer > 5) {
				if (language == 0) {
					this.panelC.drawPageWrapped(g, 5, 20, 16777215, 0);
				} else {
					this.panelC.drawPage(g, 20, 20, 16777215, 0);
				}
			}
		}
		if (language == 0) {
			// The menu text index is resultOption + resultKind, so a loss offers entries 1 and 2
			// and a win entries 0 to 2.
			fontRenderer.drawText(g, Texts.highScoreMenu[language][this.resultOption + this.resultKind] + "", 64, 125, 17, fontImage, 7, 11);
			if (this.resultOption > 0) {
				GraphicsUtil.drawHorizontalArrow(g, 8, 128, 0, 16777215);
			}
			if (this.resultOption < 2 - this.resultKind) {
				GraphicsUtil.drawHorizontalArrow(g, 115, 128, 1, 16777215);
			}
		} else {
			// Word-strip rows for menu entries 0, 1 and 2.
			int[] linesMap = { 2, 8, 9 };
			g.setClip(128 - wordImage1.getWidth() >> 1, 125, wordImage1.getWidth(), wordImage1.getHeight() / 10);
			g.drawImage(wordImage1, 128 - wordImage1.getWidth() >> 1, 125 - wordImage1.getHeight() / 10 * linesMap[resultKind + resultOption], 0);
			if (this.resultOption > 0) {
				GraphicsUtil.drawHorizontalArrow(g, 8, 130, 0, 16777215);
			}
			if (this.resultOption < 2 - this.resultKind) {
				GraphicsUtil.drawHorizontalArrow(g, 115, 130, 1, 16777215);
			}
		}
		GraphicsUtil.drawSoftKeyIcon(g, this.ajImage, 1);
	}

	/**
	 * Entry 0 (wins only) opens the table; entry 1 replays the stage (-5); entry 2 stops music and
	 * opens level select (-15). Entries 1 and 2 first raise unlockedCount when the unlock
	 * condition holds.
	 */
	private void handleResultKey(int key) {
		switch (key) {
		case 4:
		case 52:
			if (this.resultOption > 0) {
				this.resultOption -= 1;
				return;
			}
			break;
		case 6:
		case 54:
			if (this.resultOption < 2 - this.resultKind) {
				this.resultOption += 1;
				return;
			}
			break;
		case 10:
			switch (this.resultOption) {
			case 0:
				if (this.resultKind == 1) {
					if ((this.insertIndex + 1 <= unlockMax[GameCanvas.level]) && (GameCanvas.level == this.unlockedCount - 1) && (this.insertIndex != -1) && (this.unlockedCount < 4)) {
						this.unlockedCount += 1;
					}
					GameCanvas.nextScene = -5;
					return;
				}
				this.inResult = true;
				GameCanvas.nextScene = -18;
				return;
			case 1:
				if (this.resultKind == 1) {
					if (musicOn) {
						GameCanvas.sound.stopSound();
						this.musicState = 2;
					}
					if ((this.insertIndex + 1 <= unlockMax[GameCanvas.level]) && (GameCanvas.level == unlockedCount - 1) && (this.insertIndex != -1) && (unlockedCount < 4)) {
						this.unlockedCount += 1;
					}
					GameCanvas.nextScene = -15;
					return;
				}
				if ((this.insertIndex + 1 <= unlockMax[GameCanvas.level]) && (GameCanvas.level == unlockedCount - 1) && (this.insertIndex != -1) && (unlockedCount < 4)) {
					this.unlockedCount += 1;
				}
				GameCanvas.nextScene = -5;
				return;
			case 2:
				if (musicOn) {
					GameCanvas.sound.stopSound();
					this.musicState = 2;
				}
				if ((this.insertIndex + 1 <= unlockMax[GameCanvas.level]) && (GameCanvas.level == this.unlockedCount - 1) && (this.insertIndex != -1) && (this.unlockedCount < 4)) {
					this.unlockedCount += 1;
				}
				GameCanvas.nextScene = -15;
				return;
			default:
				return;
			}
		default:
			break;
		}
	}

	/**
	 * Defaults to language 0 and loads the soft-key and choice images.
	 */
	private void enterLanguage() {
		System.gc();
		this.ajImage = GameCanvas.loader.loadImage("aj");
		System.gc();
		this.languageImage = GameCanvas.loader.loadImage("word3");
		GameCanvas.language = 0;
	}

	private static int languageUpdate() {
		return -1;
	}

	private static void collectGarbage() {
		System.gc();
	}

	/**
	 * Each half of languageImage is one choice; the arrow marks the current language.
	 */
	private void drawLanguage(Graphics g) {
		g.setClip(0, 0, 128, 160);
		g.setColor(1971015);
		g.fillRect(0, 0, 128, 160);
		g.setClip(128 - this.languageImage.getWidth() >> 1, 80 - (this.languageImage.getHeight() >> 1) - 15, this.languageImage.getWidth(), this.languageImage.getHeight() >> 1);
		g.drawImage(this.languageImage, 128 - this.languageImage.getWidth() >> 1, 80 - (this.languageImage.getHeight() >> 1) - 15, 0);
		g.setClip(128 - this.languageImage.getWidth() >> 1, 95, this.languageImage.getWidth(), this.languageImage.getHeight() >> 1);
		g.drawImage(this.languageImage, 128 - this.languageImage.getWidth() >> 1, 95 - (this.languageImage.getHeight() >> 1), 0);
		if (GameCanvas.language == 0) {
			GraphicsUtil.drawHorizontalArrow(g, (128 - this.languageImage.getWidth() >> 1) - 10, 80 - (this.languageImage.getHeight() >> 1) - 8, 1, 16777215);
		} else {
			GraphicsUtil.drawHorizontalArrow(g, (128 - this.languageImage.getWidth() >> 1) - 10, 102, 1, 16777215);
		}
		GraphicsUtil.drawSoftKeyIcon(g, this.ajImage, 1);
	}

	/**
	 * Up selects 0, down 1, and select starts loading (-3) in that language.
	 */
	private static void handleLanguageKey(int key) {
		switch (key) {
		case 2:
		case 50:
			if (GameCanvas.language == 1) {
				GameCanvas.language = 0;
				return;
			}
			break;
		case 8:
		case 56:
			if (GameCanvas.language == 0) {
				GameCanvas.language = 1;
				return;
			}
			break;
		case 10:
			GameCanvas.nextScene = -3;
			break;
		default:
			break;
		}
	}

	/**
	 * Without a stage shows the ending text, with one the text for the stage's rank, then prepares
	 * a 60-pixel scrolling panel and the slide-in.
	 */
	private void enterNpcTalk() {
		if (this.npcImage == null) {
			System.gc();
			this.talkImage = GameCanvas.loader.loadImage("talk");
			System.gc();
			this.npcImage = GameCanvas.loader.loadImage("npc");
		}
		if (GameCanvas.stage == null) {
			this.panelB.setText(Texts.endingTexts[language]);
		} else {
			this.panelB.setText(Texts.resultTexts[language][GameCanvas.stage.rank]);
		}
		if (language == 0) {
			panelB.setSize(98, panelB.getTotalHeight(language));
		} else {
			panelB.setSize(28, panelB.getTotalHeight(language));
		}
		setPanel(panelB, 60);
		this.talkTimer = 20;
		this.talkSlide = 128;
		this.talkFrame = 0;
		this.talkDone = false;
		this.talkEnd = true;
	}

	private void leaveNpcTalk() {
		this.talkImage = null;
		this.npcImage = null;
		System.gc();
	}

	/**
	 * The box slides in 32 per update. In place, the mouth flips every third update for talkTimer
	 * steps, then rests until a frameTick multiple of 20 picks 10, 20 or 30 more. When done it
	 * slides out and goes to the main menu after back, level select without a stage, or the result
	 * (-20) with one.
	 */
	private int npcTalkUpdate() {
		if (this.talkDone) {
			this.talkSlide += 32;
			if (this.talkSlide > 128) {
				if (this.talkEnd) {
					GameCanvas.nextScene = -4;
				} else if (GameCanvas.stage == null) {
					GameCanvas.nextScene = -15;
				} else {
					this.wordImage1 = GameCanvas.loader.loadImage("word44");
					this.wordImage2 = GameCanvas.loader.loadImage("word411");
					GameCanvas.nextScene = -20;
				}
			}
		} else if (this.talkSlide > 0) {
			this.talkSlide -= 32;
		} else {
			this.talkSlide = 0;
			if (this.talkTimer > 0) {
				if (frameTick % 3 == 0) {
					if (this.talkFrame == 0) {
						this.talkFrame = 1;
					} else {
						this.talkFrame = 0;
					}
					this.talkTimer -= 1;
				}
			} else {
				this.talkFrame = 0;
				if (frameTick % 20 == 0) {
					this.talkTimer = ((GraphicsUtil.randomInt(3) + 1) * 10);
				}
			}
		}
		animatePanel(panelB);
		return -1;
	}

	/**
	 * Box and character slide in from opposite sides by the same talkSlide; the text appears once
	 * they are in place.
	 */
	private void drawNpcTalk(Graphics g) {
		int imgY = 75 - this.npcImage.getHeight();
		g.setClip(0, 0, 128, 160);
		if (GameCanvas.stage == null) {
			g.setClip(0, 0, 128, 160);
			g.setColor(1246799);
			g.fillRect(0, 0, 128, 160);
		} else {
			GameCanvas.stage.drawBackground(levelOrder[level], g);
		}
		drawPanelBox(g, this.talkImage, 4 + this.talkSlide, 75, 120, 70);
		if (this.talkSlide == 0) {
			if (language == 0) {
				drawPanel(g, this.panelB, 14, 80, 114, 79, 4, 75, 135);
			} else {
				drawPanel(g, this.panelB, 49, 80, 114, 79, 4, 75, 135);
			}
		}
		g.setClip(4 - this.talkSlide, imgY, this.npcImage.getWidth() >> 1, this.npcImage.getHeight());
		g.drawImage(this.npcImage, 4 - this.talkSlide - this.talkFrame * (this.npcImage.getWidth() >> 1), imgY, 0);
		GraphicsUtil.drawSoftKeyIcon(g, this.ajImage, 1);
		if (GameCanvas.stage == null) {
			GraphicsUtil.drawSoftKeyIcon(g, this.ajImage, 2);
		}
	}

	/**
	 * Up and down scroll once in place; select continues with talkEnd false; code 3 is accepted
	 * only without a stage.
	 */
	private void handleNpcKey(int key) {
		switch (key) {
		case 2:
		case 50:
			if ((this.talkSlide == 0) && (!this.talkDone)) {
				this.flagDown = true;
				return;
			}
			break;
		case 3:
			if ((GameCanvas.stage == null) && (this.talkSlide == 0) && (!this.talkDone)) {
				this.talkDone = true;
			}
			break;
		case 8:
		case 56:
			if ((this.talkSlide == 0) && (!this.talkDone)) {
				this.flagUp = true;
				return;
			}
			break;
		case 10:
			if ((this.talkSlide == 0) && (!this.talkDone)) {
				this.talkDone = true;
				this.talkEnd = false;
				return;
			}
			break;
		default:
			break;
		}
	}

	private void releaseNpcKey(int key) {
		switch (key) {
		case 2:
		case 50:
			this.flagDown = false;
			break;
		case 8:
		case 56:
			this.flagUp = false;
			break;
		default:
			break;
		}
	}

	/**
	 * Images load while npcImage is null. Help for the highest unlocked level or beyond gets the
	 * unlock requirement appended, except at level index 3.
	 */
	private void enterIntro() {
		if (this.npcImage == null) {
			System.gc();
			this.talkImage = GameCanvas.loader.loadImage("talk");
			System.gc();
			this.wordImage3 = GameCanvas.loader.loadImage("word6");
			System.gc();
			this.jiangbeiImage = GameCanvas.loader.loadImage("jiangbei");
		}
		if (language == 0) {
			panelA.setText(Texts.landmarkNames[language][levelOrder[level]]);
			panelA.setSize(128, 32);
		}
		if ((level >= unlockedCount - 1) && (level != 3)) {
			panelB.setText(Texts.gameHelps[language][levelOrder[level]] + "/n" + Texts.unlockTexts[language][0] + unlockMax[level] + " " + Texts.unlockTexts[language][1]);
		} else {
			panelB.setText(Texts.gameHelps[language][levelOrder[level]]);
		}
		if (language == 0) {
			panelB.setSize(108, panelB.getTotalHeight(language));
		} else {
			panelB.setSize(28, panelB.getTotalHeight(language));
		}
		setPanel(panelB, 60);
		talkTimer = 20;
		talkSlide = 128;
		talkFrame = 0;
		talkDone = false;
		talkEnd = true;
	}

	private void leaveIntro() {
		talkImage = null;
		npcImage = null;
		wordImage3 = null;
		jiangbeiImage = null;
		System.gc();
	}

	/**
	 * Same slide and mouth timing as npcTalkUpdate. On leaving, a loaded stage resumes; otherwise
	 * back opens level select and select starts the stage.
	 */
	private int introUpdate() {
		if (talkDone) {
			talkSlide += 32;
			if (talkSlide > 128) {
				if (!GameCanvas.stageLoaded) {
					if (talkEnd) {
						GameCanvas.nextScene = -15;
					} else {
						GameCanvas.nextScene = -5;
					}
				} else {
					GameCanvas.nextScene = -5;
				}
			}
		} else if (talkSlide > 0) {
			talkSlide -= 32;
		} else {
			talkSlide = 0;
			if (talkTimer > 0) {
				if (frameTick % 3 == 0) {
					if (talkFrame == 0) {
						talkFrame = 1;
					} else {
						talkFrame = 0;
					}
					talkTimer -= 1;
				}
			} else {
				talkFrame = 0;
				if (frameTick % 20 == 0) {
					talkTimer = ((GraphicsUtil.randomInt(3) + 1) * 10);
				}
			}
		}
		animatePanel(panelB);
		return -1;
	}

	/**
	 * The level's top three scores slide up out of view with talkSlide.
	 */
	private void drawIntro(Graphics g) {
		g.setClip(0, 0, 128, 160);
		g.setColor(1246799);
		g.fillRect(0, 0, 128, 160);
		for (int i = 0; i < 3; i++) {
			drawBlinkTile(g, i, 15, 20 + 16 * i - this.talkSlide);
			fontRenderer.drawText(g, this.names[levelOrder[GameCanvas.level]][i], 30, 23 + 16 * i - this.talkSlide, 0, fontImage, 7, 11);
			fontRenderer.drawText(g, this.scores[levelOrder[GameCanvas.level]][i] + "", 108, 23 + 16 * i - this.talkSlide, 24, fontImage, 7, 11);
		}
		drawPanelBox(g, this.talkImage, 4 + this.talkSlide, 75, 120, 70);
		if (this.talkSlide == 0) {
			if (language == 0) {
				drawPanel(g, this.panelB, 9, 80, 114, 79, 4, 75, 135);
			} else {
				drawPanel(g, this.panelB, 49, 80, 114, 79, 4, 75, 135);
			}
		}
		g.setClip(0, 0, 128, 160);
		if (language == 0) {
			this.panelA.drawPageWrapped(g, 0, 0 - this.talkSlide, 0, 0);
		} else {
			if (this.wordImage3 == null) {
				this.wordImage3 = GameCanvas.loader.loadImage("word6");
			}
			g.setClip(128 - this.wordImage3.getWidth() >> 1, 8 - this.talkSlide, this.wordImage3.getWidth(), this.wordImage3.getHeight() / 4);
			g.drawImage(this.wordImage3, 128 - this.wordImage3.getWidth() >> 1, 8 - this.talkSlide - GameCanvas.levelOrder[GameCanvas.level] * this.wordImage3.getHeight() / 4, 0);
		}
		// Locked levels get an extra red line of text.
		if (level < unlockedCount) {
			GraphicsUtil.drawSoftKeyIcon(g, this.ajImage, 1);
		} else {
			GraphicsUtil.drawSoftKeyIcon(g, this.ajImage, 1);
			g.setColor(255, 0, 0);
			g.drawString("0\u952e\u5f00\u542f\u6b63\u7248", 30, 140, 0);
		}
		if (!stageLoaded) {
			GraphicsUtil.drawSoftKeyIcon(g, ajImage, 2);
		}
	}

	/**
	 * Select is accepted only on an unlocked level, code 3 only when no stage is loaded.
	 */
	private void handleIntroKey(int key) {
		switch (key) {
		case 2:
		case 50:
			if ((this.talkSlide == 0) && (!this.talkDone)) {
				this.flagDown = true;
				return;
			}
			break;
		case 3:
			if ((!GameCanvas.stageLoaded) && (this.talkSlide == 0) && (!this.talkDone)) {
				this.talkDone = true;
			}
			break;
		case 8:
		case 56:
			if ((this.talkSlide == 0) && (!this.talkDone)) {
				this.flagUp = true;
				return;
			}
			break;
		case 10:
			if ((GameCanvas.level < this.unlockedCount) && (this.talkSlide == 0) && (!this.talkDone)) {
				this.talkDone = true;
				this.talkEnd = false;
				return;
			}
			break;
		default:
			break;
		}
	}

	private void releaseIntroKey(int key) {
		switch (key) {
		case 2:
		case 50:
			this.flagDown = false;
			break;
		case 8:
		case 56:
			this.flagUp = false;
			break;
		default:
			break;
		}
	}

	/**
	 * Starts on the no answer.
	 */
	private void enterRestartQuestion() {
		mainMenu.release();
		this.restartYes = false;
		this.panelB.setText(Texts.deleteQuestion[language]);
		if (GameCanvas.language == 0) {
			this.panelB.setSize(108, 48);
			return;
		}
		this.panelB.setSize(48, 48);
	}

	private static int restartQuestionUpdate() {
		return -1;
	}

	private void drawRestartQuestion(Graphics g) {
		g.setClip(0, 0, 128, 160);
		g.setColor(1246799);
		g.fillRect(0, 0, 128, 160);
		g.setClip(0, 0, 128, 160);
		if (GameCanvas.language == 0) {
			this.panelB.drawPageWrapped(g, 10, 20, 16777215, 0);
		} else {
			this.panelB.drawPage(g, 40, 20, 16777215, 0);
		}
		if (!this.restartYes) {
			if (GameCanvas.language == 0) {
				fontRenderer.drawText(g, Texts.yesLabels[language], 64, 90, 17, fontImage1, 7, 11);
				fontRenderer.drawText(g, Texts.noLabels[language], 64, 110, 17, fontImage, 7, 11);
			} else {
				g.setColor(7829367);
				g.drawString(Texts.yesLabels[language], 64, 90, 17);
				g.setColor(16777215);
				g.drawString(Texts.noLabels[language], 64, 110, 17);
			}
		} else if (GameCanvas.language == 0) {
			fontRenderer.drawText(g, Texts.yesLabels[language], 64, 90, 17, fontImage, 7, 11);
			fontRenderer.drawText(g, Texts.noLabels[language], 64, 110, 17, fontImage1, 7, 11);
		} else {
			g.setColor(16777215);
			g.drawString(Texts.yesLabels[language], 64, 90, 17);
			g.setColor(7829367);
			g.drawString(Texts.noLabels[language], 64, 110, 17);
		}
		GraphicsUtil.drawSoftKeyIcon(g, this.ajImage, 1);
	}

	/**
	 * Up picks yes, down no; select goes to name entry on yes, else to the main menu.
	 */
	private void handleRestartQuestionKey(int key) {
		switch (key) {
		case 2:
		case 50:
			if (!this.restartYes) {
				this.restartYes = true;
				return;
			}
			break;
		case 8:
		case 56:
			if (this.restartYes) {
				this.restartYes = false;
				return;
			}
			break;
		case 10:
			if (this.restartYes) {
				GameCanvas.nextScene = -17;
				return;
			}
			GameCanvas.nextScene = -4;
			break;
		default:
			break;
		}
	}

	/** Opens or closes the backdrop by one step, then draws it. */
	private void drawWithFade(Graphics g, boolean opening) {
		// Steps the fade during paint, once per paint: opening from 0 takes three paints to reach
		// 3 and a fourth to set fadeDone; closing drops one per paint to 0.
		if (opening) {
			if (this.fadeLevel < 3) {
				this.fadeLevel++;
			} else {
				this.fadeDone = true;
			}
		} else if (this.fadeLevel > 0) {
			this.fadeLevel--;
		}
		drawBackdrop(g, this.fadeLevel);
	}

	/**
	 * Draws the strip at y 72, then i copies above (anchor 36, BOTTOM | LEFT) and below (anchor
	 * 20, TOP | LEFT); level 3 covers seven strip heights.
	 */
	private void drawBackdrop(Graphics g, int i) {
		g.setClip(0, 0, 128, 160);
		g.drawImage(this.tileImage, 0, 72, 0);
		for (int j = 0; j < i; j++) {
			g.drawImage(this.tileImage, 0, 72 - j * this.tileImage.getHeight(), 36);
			g.drawImage(this.tileImage, 0, 72 + (j + 1) * this.tileImage.getHeight(), 20);
		}
	}

	/**
	 * Advances row i's frame through 0, 1, 2 on even frameTick values during paint, then clips one
	 * cell and shifts the grid to that column and row i.
	 */
	private void drawBlinkTile(Graphics g, int i, int x, int y) {
		if (frameTick % 2 == 0) {
			if (this.blinkFrames[i] < 2) {
				this.blinkFrames[i] += 1;
			} else {
				this.blinkFrames[i] = 0;
			}
		}
		g.setClip(x, y, this.jiangbeiImage.getWidth() / 3, this.jiangbeiImage.getHeight() / 3);
		g.drawImage(this.jiangbeiImage, x - this.jiangbeiImage.getWidth() / 3 * this.blinkFrames[i], y - this.jiangbeiImage.getHeight() / 3 * i, 0);
	}
}
