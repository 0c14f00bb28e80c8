/*
 * Runs the chosen mini-game for the canvas, which drives it through updateStage each frame (the
 * first call loads sprites and sets the game up, later calls step the animations), stepStage for
 * the rules, renderStage for drawing, the key handlers, and disposeStage at the end. Each game
 * uses its own group of fields, though timer serves games 0 and 3. A game ends by setting endTimer
 * to 0; stepStage then holds 20 frames, turns score into rank against canvas.scores and returns
 * -22 in place of -1.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Runs the four mini-games: 0 Buddha Palm, 1 Two-finger Headstand, 2 Chinese boxing, 3 Brick Breaking.
 */
public final class StageController {

	/** Screen shake: frames left and the current shift. */
	public static int shakeTimer;

	/**
	 * Negated on every shaken frame so the picture jumps from side to side.
	 */
	public static int shakeOffset;

	/** Which of Texts.resultTexts the NPC says after the game. */
	public int rank;

	private GameCanvas canvas;

	/**
	 * Null until the first updateStage, which uses that to know it must load and set up;
	 * disposeStage nulls it again.
	 */
	private SpriteResource sprites;

	private Animation[] anims;

	int score;

	/** Frames the final picture has been held, -1 while the game goes on. */
	int endTimer;

	/** Game 0: the shown direction (1 up, 2 right, 3 down, 4 left, 0 none), frames since shown, reaction window. */
	int sign;

	int timer;

	int window;

	int hits;

	int combo;

	int lives;

	/** Game 0: index into Texts.rankWords of the last judgement, -1 before the first. */
	int judge;

	/** Game 1: -50 fallen left .. 50 fallen right; held lean -1, 0, 1; lightning frames since its countdown began, -1 none. */
	int balance;

	int lean;

	/**
	 * From 42 the countdown is over and key 5 dodges; reaching 52 ends the game.
	 */
	int bolt;

	int frames;

	/** Game 2: styles 0 up, 1 right, 2 down, 3 left. */
	int[] sequence;

	/**
	 * Starts at -16; a style is lit at each multiple of 16 from 0.
	 */
	int showTimer;

	int inputPos;

	int cursor;

	boolean showing;

	/** Game 3: 0 aim, 1 gauge, 2 strike shown. */
	int round;

	/**
	 * Raised by key 5 from 0 to 2; after 30 frames of phase 2, stepStage starts the next round at
	 * 0, or ends the game after round 2.
	 */
	int phase;

	/**
	 * Marker steps of 5 from 0 only land on multiples of 5, so only such a weak point can be hit
	 * exactly.
	 */
	int weak;

	int marker;

	int gauge;

	int sweep;

	int accuracy;

	int roundScore;

	public StageController(GameCanvas game) {
		this.canvas = game;
		shakeTimer = 0;
		this.endTimer = -1;
	}

	/**
	 * The first call only loads and sets up; later calls only step the animations.
	 */
	public void updateStage(int game) {
		if (this.sprites != null) {
			for (int i = 0; i < this.anims.length; i++) {
				this.anims[i].update();
			}
			return;
		}
		short[] ids = GameData.stageActionIds[game];
		this.sprites = new SpriteResource();
		this.sprites.load(ids.length, ids);
		this.anims = new Animation[ids.length];
		for (int i = 0; i < ids.length; i++) {
			this.anims[i] = new Animation(ids[i]);
			this.anims[i].flag = (byte) i;
			this.anims[i].setFrameSet(this.sprites);
		}
		switch (game) {
		case 0:
			this.window = 20;
			this.lives = 3;
			this.judge = -1;
			this.nextSign();
			break;
		case 1:
			this.bolt = -1;
			break;
		case 2:
			this.newSequence(3);
			break;
		case 3:
			this.anims[0].flag = 1;
			this.newRound();
			break;
		default:
			break;
		}
	}

	private void play(int i, int mode) {
		this.anims[i].state = (byte) mode;
		this.anims[i].applyMode(mode);
	}

	private void nextSign() {
		this.sign = GraphicsUtil.randomInt(4) + 1;
		this.timer = 0;
		this.play(0, this.sign);
	}

	private void newSequence(int length) {
		this.sequence = new int[length];
		for (int i = 0; i < length; i++) {
			this.sequence[i] = GraphicsUtil.randomInt(4);
		}
		this.showing = true;
		// a dark lead-in while the ball ends its last move
		this.showTimer = -16;
		this.inputPos = 0;
	}

	private void newRound() {
		this.weak = GraphicsUtil.randomInt(101);
		this.marker = 0;
		this.gauge = 0;
		this.sweep = 1;
		this.phase = 0;
	}

	/** Moves a 0..100 sweep by step in its direction, turning at the ends. */
	private int sweepStep(int value, int step) {
		// Example: 95 + 5 reaches 100, clamps and turns, so the next step gives 95; a gauge at 98
		// + 7 also stops at 100.
		value += step * this.sweep;
		if (value >= 100) {
			this.sweep = -1;
			return 100;
		}
		if (value <= 0) {
			this.sweep = 1;
			return 0;
		}
		return value;
	}

	/**
	 * Clearing sign starts the 12-frame pause in stepStage, for wrong keys and timeouts alike.
	 */
	private void miss() {
		this.judge = 0;
		this.combo = 0;
		this.sign = 0;
		this.timer = 0;
		this.play(0, 0);
		if (--this.lives == 0) {
			this.endTimer = 0;
		}
	}

	public int stepStage(int game) {
		// Nothing else moves while the final picture is held: counts 1..19 return -1 and count 20
		// ranks.
		if (this.endTimer >= 0) {
			if (++this.endTimer < 20) {
				return -1;
			}
			// rank is a Texts.resultTexts index, not an order. Example with table[4] at 1500: 750
			// doubles to 1500 and still gets 3, while 749 gives 1498 and 0.
			int[] table = this.canvas.scores[game];
			GameCanvas.lastScore = this.score;
			if (this.score > table[0]) {
				this.rank = 4;
			} else if (this.score > table[1]) {
				this.rank = 1;
			} else if (this.score > table[2]) {
				this.rank = 5;
			} else if (this.score > table[3]) {
				this.rank = 6;
			} else if (this.score > table[4]) {
				this.rank = 2;
			} else if (this.score * 2 >= table[4]) {
				this.rank = 3;
			} else {
				this.rank = 0;
			}
			return -22;
		}
		switch (game) {
		case 0:
			// a pause of one sprite sequence (12 frames) between signs
			if (this.sign == 0) {
				if (++this.timer >= 12) {
					this.nextSign();
				}
			} else if (++this.timer >= this.window) {
				this.miss();
			}
			break;
		case 1:
			this.frames++;
			// Noise size grows by 1 every 100 frames: 1 until frame 99, 6 from frame 500 on.
			int k = Math.min(6, 1 + this.frames / 100);
			// balance/10 pushes further the way the body already tips (no push within -9..9) and
			// lean adds 4 per frame; example balance 20, lean -1: 2 - 4 = -2 before the noise.
			this.balance += GraphicsUtil.randomInt(2 * k + 1) - k + this.balance / 10 + 4 * this.lean;
			if (this.balance <= -50 || this.balance >= 50) {
				this.balance = this.balance < 0 ? -50 : 50;
				this.endTimer = 0;
				break;
			}
			this.score += 20;
			if (this.bolt >= 0) {
				if (++this.bolt == 52) {
					this.endTimer = 0;
				}
			} else if (this.frames % 150 == 0) {
				this.bolt = 0;
			}
			// play runs only on a change, so the animation is not restarted every frame.
			int mode = this.balance < -15 ? 1 : (this.balance > 15 ? 2 : 0);
			if (this.anims[0].mode != mode) {
				this.play(0, mode);
			}
			break;
		case 2:
			// each style lit 12 frames (ball mode 1), then dark 4 (mode 2)
			if (this.showing && this.showTimer >= 0 && this.showTimer % 16 == 0) {
				// Example length 3: styles at showTimer 0, 16 and 32, and the showing ends at 48.
				if (this.showTimer / 16 == this.sequence.length) {
					this.showing = false;
					this.play(1, 0);
				} else {
					this.cursor = this.sequence[this.showTimer / 16];
					this.play(1, 1);
				}
			}
			this.showTimer++;
			break;
		case 3:
			if (this.phase == 0) {
				this.marker = this.sweepStep(this.marker, 5);
			} else if (this.phase == 1) {
				this.gauge = this.sweepStep(this.gauge, 7);
			} else if (++this.timer == 30) {
				if (this.round == 2) {
					this.endTimer = 0;
				} else {
					this.round++;
					this.newRound();
				}
			}
			break;
		default:
			break;
		}
		return -1;
	}

	/** Style positions of game 2: up, right, down, left. */
	private static final int[] STYLE_X = { 64, 96, 64, 32 };

	private static final int[] STYLE_Y = { 40, 72, 104, 72 };

	public void renderStage(int game, Graphics g) {
		int shift = 0;
		if (shakeTimer > 0) {
			shift = shakeOffset;
			shakeOffset = -shakeOffset;
			shakeTimer--;
		}
		g.translate(shift, 0);
		this.drawBackground(game, g);
		this.drawNumber(g, this.score, 2, 2, 0);
		switch (game) {
		case 0:
			this.drawNumber(g, this.lives, 126, 2, 24);
			if (this.judge >= 0) {
				GameCanvas.fontRenderer.drawText(g, Texts.rankWords[GameCanvas.language][this.judge], 64, 20, 17, GameCanvas.fontImage, 7, 11);
			}
			if (this.combo >= 2) {
				GameCanvas.fontRenderer.drawText(g, Texts.rankWords[GameCanvas.language][5] + " " + this.combo, 64, 140, 17, GameCanvas.fontImage, 7, 11);
			}
			break;
		case 1:
			g.setClip(0, 0, 128, 160);
			g.setColor(16777215);
			g.drawRect(14, 20, 100, 6);
			// The 4-pixel mark is centred on x 64 at balance 0 and moves a pixel per point, from
			// 12 at -50 to 112 at 50.
			g.fillRect(62 + this.balance, 18, 4, 10);
			if (this.bolt >= 0 && this.bolt < 42) {
				// Shows 3, 2, 1 for 14 frames each; from 42 it is hidden and the dodge is open.
				this.drawNumber(g, 3 - this.bolt / 14, 64, 40, 17);
			}
			break;
		case 2:
			this.drawNumber(g, this.sequence.length, 126, 2, 24);
			break;
		case 3:
			this.drawNumber(g, this.round + 1, 126, 2, 24);
			g.setClip(0, 0, 128, 160);
			g.setColor(16777215);
			g.drawRect(14, 120, 100, 6);
			g.drawRect(14, 132, 100, 6);
			g.setColor(16711680);
			g.fillRect(13 + this.weak, 118, 3, 10);
			g.setColor(16776960);
			g.fillRect(13 + this.marker, 120, 3, 6);
			g.fillRect(14, 132, this.gauge, 6);
			if (this.phase == 2) {
				this.drawNumber(g, this.roundScore, 64, 20, 17);
			}
			break;
		default:
			break;
		}
		g.translate(-shift, 0);
	}

	private void drawNumber(Graphics g, int value, int x, int y, int anchor) {
		GameCanvas.fontRenderer.drawText(g, String.valueOf(value), x, y, anchor, GameCanvas.fontImage, 7, 11);
	}

	public void drawBackground(int game, Graphics g) {
		g.setClip(0, 0, 128, 160);
		switch (game) {
		case 0:
			g.setColor(5263440);
			g.fillRect(0, 0, 128, 160);
			this.anims[0].paint(g, 48, 40);
			this.anims[1].paint(g, 48, 84);
			break;
		case 1:
			g.setColor(3158104);
			g.fillRect(0, 0, 128, 160);
			this.anims[0].paint(g, 52 + this.balance / 2, 70);
			break;
		case 2:
			g.setColor(4210752);
			g.fillRect(0, 0, 128, 160);
			g.setColor(8421504);
			for (int i = 0; i < 4; i++) {
				g.fillRect(STYLE_X[i] - 8, STYLE_Y[i] - 8, 16, 16);
			}
			this.anims[1].paint(g, STYLE_X[this.cursor] - 8, STYLE_Y[this.cursor] - 8);
			if (!this.showing) {
				this.anims[0].paint(g, STYLE_X[this.cursor] - 12, STYLE_Y[this.cursor] - 12);
			}
			break;
		case 3:
			g.setColor(6316128);
			g.fillRect(0, 0, 128, 160);
			this.anims[0].paint(g, 44, 60);
			break;
		default:
			break;
		}
	}

	/**
	 * Key 10 works even after the game ended; clearing lean means a side key held into scene -13
	 * leaves no lean on return.
	 */
	public void handleKey(int game, int key) {
		if (key == 10) {
			this.lean = 0;
			this.canvas.resetFlag = true;
			GameCanvas.nextScene = -13;
			return;
		}
		if (this.endTimer >= 0) {
			return;
		}
		int direction = -1;
		// Each direction takes a digit's character code (50 is '2') or the bare digit, in keypad
		// layout: 2 up, 6 right, 8 down, 4 left; key 5, used as fire, comes only as the bare code.
		switch (key) {
		case 2:
		case 50:
			direction = 0;
			break;
		case 6:
		case 54:
			direction = 1;
			break;
		case 8:
		case 56:
			direction = 2;
			break;
		case 4:
		case 52:
			direction = 3;
			break;
		default:
			break;
		}
		switch (game) {
		case 0:
			if (direction < 0 || this.sign == 0) {
				return;
			}
			if (direction + 1 != this.sign) {
				this.miss();
				return;
			}
			// Quarter of the window used: with window 20, timer 0..4 gives 4, 5..9 gives 3, 10..14
			// gives 2, 15..19 gives 1.
			this.judge = 4 - this.timer * 4 / this.window;
			this.score += 20 + 20 * this.judge + 10 * this.combo;
			this.combo++;
			this.hits++;
			// One frame shorter every 5 hits: 18 hits give 17, and from 70 hits it stays 6.
			this.window = Math.max(6, 20 - this.hits / 5);
			this.sign = 0;
			this.timer = 0;
			this.play(1, 2);
			this.play(0, this.combo % 10 == 0 ? 7 : 0);
			break;
		case 1:
			if (direction == 3) {
				this.lean = -1;
			} else if (direction == 1) {
				this.lean = 1;
			} else if (key == 5 && this.bolt >= 42) {
				this.score += 1000;
				this.bolt = -1;
			}
			break;
		case 2:
			if (this.showing) {
				return;
			}
			if (direction >= 0) {
				this.cursor = direction;
			} else if (key == 5) {
				if (this.sequence[this.inputPos] != this.cursor) {
					this.endTimer = 0;
					return;
				}
				this.score += 50;
				this.play(1, 5);
				if (++this.inputPos == this.sequence.length) {
					// Example: a sequence of 3 yields 150 for its styles plus 300, then a new one
					// of 4 is shown.
					this.score += 100 * this.sequence.length;
					this.newSequence(this.sequence.length + 1);
				}
			}
			break;
		case 3:
			if (key != 5) {
				return;
			}
			if (this.phase == 0) {
				this.accuracy = Math.max(0, 100 - Math.abs(this.marker - this.weak));
				this.sweep = 1;
				this.phase = 1;
			} else if (this.phase == 1) {
				// Example: accuracy 70 and a full gauge give 7000 / 15 = 466; the most is 666.
				this.roundScore = this.accuracy * this.gauge / 15;
				this.score += this.roundScore;
				this.play(0, 1);
				this.timer = 0;
				this.phase = 2;
			}
			break;
		default:
			break;
		}
	}

	public void handleRelease(int game, int key) {
		// Either side key's release clears lean, even while the other side is still held.
		if (game == 1 && (key == 4 || key == 52 || key == 6 || key == 54)) {
			this.lean = 0;
		}
	}

	/**
	 * Afterwards a new updateStage loads and sets up again from scratch.
	 */
	public void disposeStage(int game) {
		this.sprites.release();
		this.sprites = null;
		this.anims = null;
		System.gc();
	}
}
