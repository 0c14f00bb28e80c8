import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.microemu.MIDletBridge;

import static org.junit.Assert.fail;

/**
 * Starts the MIDlet as the host does (MicroEmulator headless, system class loader, an empty
 * in-memory record store for every test) and drives it with the device's key codes.
 */
public abstract class MidletHarness {
	/**
	 * Negative codes, as the device sends them for the arrows, fire and the two soft keys.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

	protected Main midlet;
	protected GameCanvas canvas;

	interface Condition {
		boolean holds();
	}

	@Before
	public void startMidlet() throws Exception {
		// stage is static and outlives a test, so it is cleared before the next MIDlet starts.
		GameCanvas.stage = null;
		org.microemu.app.Headless.main(new String[] { "--usesystemclassloader", "Main" });
		midlet = (Main) MIDletBridge.getCurrentMIDlet();
		canvas = (GameCanvas) field(midlet, "canvas");
	}

	@After
	public void stopMidlet() throws Exception {
		canvas.running = false;
		// Gives the game thread time to see running false before the next test starts another.
		Thread.sleep(150);
	}

	static Object field(Object owner, String name) throws Exception {
		// getDeclaredField only finds fields declared on the owner's own class.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	static void waitFor(String what, Condition condition) throws InterruptedException {
		// Waits at most 30 seconds, polling every millisecond.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what + " (scene " + GameCanvas.currentScene + ")");
			}
			Thread.sleep(1);
		}
	}

	static void waitScene(final int scene) throws InterruptedException {
		waitFor("scene " + scene, new Condition() {
			public boolean holds() {
				// Both must match, so a switch still pending is not taken as arrival.
				return GameCanvas.currentScene == scene && GameCanvas.nextScene == scene;
			}
		});
	}

	/** Presses and releases a key, then lets two frames pass. */
	void press(int keyCode) throws InterruptedException {
		canvas.keyPressed(keyCode);
		canvas.keyReleased(keyCode);
		Thread.sleep(150);
	}

	void waitFaded() throws InterruptedException {
		waitFor("the backdrop", new Condition() {
			public boolean holds() {
				return canvas.fadeDone;
			}
		});
	}

	/** Logo, loading, "Enable Sound?" answered Yes, title, then the main menu. */
	void toMainMenu() throws InterruptedException {
		waitScene(-14);
		press(LEFT_SOFT);
		waitScene(-9);
		waitFor("the title", new Condition() {
			public boolean holds() {
				return canvas.slideX == 0;
			}
		});
		press(FIRE);
		waitScene(-4);
	}

	/** Game Start with no saved game: the name, the story, then the world map. */
	void newGameToMap() throws InterruptedException {
		toMainMenu();
		press(LEFT_SOFT);
		waitScene(-17);
		press(DOWN);
		press(RIGHT);
		press(DOWN);
		press(DOWN);
		press(LEFT_SOFT);
		waitScene(-22);
		waitTalk();
		press(LEFT_SOFT);
		waitMap();
	}

	void waitTalk() throws InterruptedException {
		waitFor("the talk", new Condition() {
			public boolean holds() {
				return canvas.talkSlide == 0;
			}
		});
	}

	void waitMap() throws InterruptedException {
		waitScene(-15);
		waitFor("the map", new Condition() {
			public boolean holds() {
				// Waits for the map to settle as well as for its scene.
				return canvas.mapState == 1 && canvas.arrived;
			}
		});
	}

	/** From the map: the place at the given index of GameCanvas.levelOrder, its intro, then its stage. */
	StageController playPlace(int place) throws InterruptedException {
		while (GameCanvas.level < place) {
			press(RIGHT);
			waitMap();
		}
		press(LEFT_SOFT);
		waitScene(-23);
		waitTalk();
		press(LEFT_SOFT);
		waitScene(-5);
		return GameCanvas.stage;
	}
}
