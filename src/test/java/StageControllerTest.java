/*
 * Plays each mini-game through the running MIDlet: the harness reaches a place, then the tests
 * read and sometimes set StageController fields to time their key presses. Places 0, 3, 2 and 1
 * host games 0, 1, 2 and 3, and unlockedCount is set to 4 to reach the locked ones. Each game test
 * ends on scene -22 and checks lastScore.
 */
import java.util.Random;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class StageControllerTest extends MidletHarness {
	/** The key for a direction or style: up, right, down, left. */
	static final int[] DIRECTION_KEYS = { UP, RIGHT, DOWN, LEFT };

	@Test
	public void rankTellsWhereTheScoreWouldStand() throws Exception {
		// A bare stage with endTimer 19 makes one stepStage finish the count of 20 and rank; the
		// scores sit on each side of the fresh table's entries, and 750 and 749 probe the
		// half-of-the-lowest rule.
		StageController stage = new StageController(canvas);
		int[] scores = { 6001, 6000, 5000, 3000, 2000, 1500, 750, 749 };
		int[] ranks = { 4, 1, 5, 6, 2, 3, 3, 0 };
		for (int i = 0; i < scores.length; i++) {
			stage.score = scores[i];
			stage.endTimer = 19;
			assertEquals(-22, stage.stepStage(0));
			assertEquals(scores[i], GameCanvas.lastScore);
			assertEquals("score " + scores[i], ranks[i], stage.rank);
		}
	}

	/** Hits the shown sign, late enough for the given judgement (4 Perfect .. 1 So-so). */
	void hit(final StageController s, int judge) throws InterruptedException {
		// Earliest timer giving the judgement: window 20 and judge 3 give 6, and a press at timer
		// 5 or 6 yields 4 - 20/20 or 4 - 24/20, both 3; the two-value range lets one frame pass
		// before the press.
		final int from = (4 - judge) * s.window / 4 + 1;
		waitFor("the sign", new Condition() {
			public boolean holds() {
				return s.sign != 0 && s.timer >= from - 1 && s.timer <= from;
			}
		});
		int before = s.score;
		int combo = s.combo;
		press(DIRECTION_KEYS[s.sign - 1]);
		assertEquals(judge, s.judge);
		assertEquals(before + 20 + 20 * judge + 10 * combo, s.score);
		assertEquals(combo + 1, s.combo);
	}

	@Test
	public void buddhaPalmScoresRightKeysAndEndsAtTheThirdMiss() throws Exception {
		newGameToMap();
		final StageController s = playPlace(0);
		hit(s, 4);
		hit(s, 3);
		hit(s, 1);
		for (int i = 3; i < 18; i++) {
			hit(s, 4);
		}
		// 18 hits shrink the window by 18 / 5 = 3 frames.
		assertEquals(17, s.window);
		int score = s.score;
		// 1720 is the judged part (100 + 80 + 40 + 15 * 100) and 1530 the combo part, 10 times 0 +
		// 1 + ... + 17.
		assertEquals(1720 + 1530, score);

		waitFor("a sign", new Condition() {
			public boolean holds() {
				return s.sign != 0;
			}
		});
		// sign % 4 is the index of the next direction, never the shown one, so this key is wrong.
		press(DIRECTION_KEYS[s.sign % 4]);
		assertEquals(2, s.lives);
		assertEquals(0, s.combo);
		assertEquals(0, s.judge);
		waitFor("a timeout", new Condition() {
			public boolean holds() {
				return s.lives == 1;
			}
		});
		waitScene(-22);
		assertEquals(score, GameCanvas.lastScore);
		// 3250 gets rank 5 and third place in the table, and leaving the result raises
		// unlockedCount to 2.
		assertEquals(5, s.rank);
		waitTalk();
		press(LEFT_SOFT);
		waitScene(-20);
		assertEquals(0, canvas.resultKind);
		assertEquals(score, canvas.scores[0][2]);
		assertEquals("BCA", canvas.names[0][2]);
		assertEquals(1, canvas.unlockedCount);
		canvas.hideNotify();
		Thread.sleep(500);
		canvas.showNotify();
		waitScene(-16);
		press(LEFT_SOFT);
		waitScene(-20);
		canvas.paint(Image.createImage(128, 160).getGraphics());
		press(RIGHT);
		press(RIGHT);
		press(LEFT_SOFT);
		waitScene(-15);
		assertEquals(2, canvas.unlockedCount);
	}

	@Test
	public void inGameMenuResumesWhereItWasOrLeavesForTheMainMenu() throws Exception {
		newGameToMap();
		final StageController s = playPlace(0);
		hit(s, 4);
		press(LEFT_SOFT);
		waitScene(-13);
		Thread.sleep(300);
		// The score stays 100 for 300 ms in scene -13, so the stage is not stepped there.
		assertEquals(100, s.score);
		press(LEFT_SOFT);
		waitScene(-5);
		assertSame(s, GameCanvas.stage);
		assertEquals(1, s.combo);
		hit(s, 4);
		press(LEFT_SOFT);
		waitScene(-13);
		for (int i = 0; i < 3; i++) {
			press(DOWN);
		}
		press(LEFT_SOFT);
		waitScene(-6);
		waitFaded();
		press(LEFT_SOFT);
		waitScene(-4);
		assertNull(GameCanvas.stage);
	}

	/** Holds the balance near the middle until the condition holds. */
	void steerUntil(final StageController s, final Condition condition) throws InterruptedException {
		// held is a one-slot array so the anonymous condition can change which key is down.
		final int[] held = { 0 };
		waitFor("the stage while steering", new Condition() {
			public boolean holds() {
				if (condition.holds()) {
					return true;
				}
				// Presses against a tilt beyond 4 and lets go only once balance is back within 1,
				// so it does not switch keys every frame.
				int want = s.balance > 4 ? LEFT : (s.balance < -4 ? RIGHT : 0);
				if (want != held[0] && (want != 0 || Math.abs(s.balance) <= 1)) {
					if (held[0] != 0) {
						canvas.keyReleased(held[0]);
					}
					if (want != 0) {
						canvas.keyPressed(want);
					}
					held[0] = want;
				}
				return false;
			}
		});
		if (held[0] != 0) {
			canvas.keyReleased(held[0]);
		}
	}

	@Test
	public void headstandLeansWhileHeldDodgesLightningAndFallsToAnUnansweredOne() throws Exception {
		newGameToMap();
		canvas.unlockedCount = 4;
		final StageController s = playPlace(3);
		int before = s.balance;
		canvas.keyPressed(LEFT);
		Thread.sleep(400);
		// lean adds -4 per frame, so 400 ms of holding is expected to move it at least 8.
		assertTrue("held left leans left", s.balance <= before - 8);
		canvas.keyReleased(LEFT);
		Thread.sleep(150);
		assertEquals(0, s.lean);
		canvas.keyPressed(LEFT);
		press(LEFT_SOFT);
		waitScene(-13);
		canvas.keyReleased(LEFT);
		Thread.sleep(300);
		press(LEFT_SOFT);
		waitScene(-5);
		assertEquals("a lean held into the menu ends there", 0, s.lean);
		// the leans above leave the body near a fall: steer from the middle
		s.balance = 0;

		steerUntil(s, new Condition() {
			public boolean holds() {
				return s.bolt >= 42;
			}
		});
		int score = s.score;
		// FIRE in the open dodge window: 1000 plus a few frames of 20 points each.
		press(FIRE);
		assertEquals(-1, s.bolt);
		assertTrue("a dodge adds 1000", s.score - score >= 1000 && s.score - score < 1100);

		steerUntil(s, new Condition() {
			public boolean holds() {
				return s.endTimer >= 0;
			}
		});
		// The next bolt, left unanswered, ends the game at 52 before any fall.
		assertTrue("struck, not fallen", Math.abs(s.balance) < 50);
		assertEquals(52, s.bolt);
		waitScene(-22);
		assertEquals(s.score, GameCanvas.lastScore);
	}

	@Test
	public void boxingRepeatsTheShownSequenceUntilAWrongStyle() throws Exception {
		newGameToMap();
		canvas.unlockedCount = 4;
		final StageController s = playPlace(2);
		assertTrue(s.showing);
		press(UP);
		press(FIRE);
		Condition shown = new Condition() {
			public boolean holds() {
				return !s.showing;
			}
		};
		waitFor("the showing", shown);
		assertEquals(0, s.score);
		assertEquals(0, s.inputPos);
		int[] sequence = s.sequence;
		assertEquals(3, sequence.length);
		for (int i = 0; i < sequence.length; i++) {
			press(DIRECTION_KEYS[sequence[i]]);
			press(FIRE);
			// 50 per style, plus 300 (100 times length 3) on the last one.
			assertEquals(50 * (i + 1) + (i == 2 ? 300 : 0), s.score);
		}
		assertEquals(4, s.sequence.length);
		waitFor("the showing", shown);
		// The style after the first one is always wrong, so the game ends at 450.
		press(DIRECTION_KEYS[(s.sequence[0] + 1) % 4]);
		press(FIRE);
		waitScene(-22);
		assertEquals(450, GameCanvas.lastScore);
	}

	/** Stops the sweep or gauge when the condition holds. */
	void stopWhen(String what, Condition condition) throws InterruptedException {
		waitFor(what, condition);
		press(FIRE);
	}

	@Test
	public void brickBreakingScoresAccuracyTimesPowerOverThreeRounds() throws Exception {
		newGameToMap();
		canvas.unlockedCount = 4;
		final StageController s = playPlace(1);
		// the next weak point, of round 2, on the marker's steps of 5
		int seed = 0;
		while (Math.abs(new Random(seed).nextInt() % 101) % 5 != 0) {
			seed++;
		}
		GameCanvas.random = new Random(seed);
		stopWhen("a far marker", new Condition() {
			public boolean holds() {
				// Being at least 30 away keeps accuracy at 70 or less, so the round stays under
				// 666.
				return Math.abs(s.marker - s.weak) >= 30;
			}
		});
		stopWhen("a full gauge", new Condition() {
			public boolean holds() {
				return s.gauge == 100;
			}
		});
		assertTrue(s.accuracy < 100);
		assertTrue(s.roundScore < 666);
		int total = s.roundScore;

		waitFor("round 2", new Condition() {
			public boolean holds() {
				return s.round == 1 && s.phase == 0;
			}
		});
		stopWhen("the weak point", new Condition() {
			public boolean holds() {
				return s.marker == s.weak;
			}
		});
		assertEquals(100, s.accuracy);
		stopWhen("a full gauge", new Condition() {
			public boolean holds() {
				return s.gauge == 100;
			}
		});
		assertEquals(666, s.roundScore);
		total += 666;

		waitFor("round 3", new Condition() {
			public boolean holds() {
				return s.round == 2 && s.phase == 0;
			}
		});
		// Two quick presses stop the marker and the gauge wherever they are; the third strike ends
		// the game.
		press(FIRE);
		press(FIRE);
		assertEquals(2, s.phase);
		total += s.roundScore;
		assertEquals(total, s.score);
		waitScene(-22);
		assertEquals("no round past the third", 2, s.round);
		assertEquals(total, GameCanvas.lastScore);
		assertNotNull(GameCanvas.stage);
	}
}
