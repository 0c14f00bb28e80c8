/*
 * Steps through a frame sequence held by a SpriteResource. setFrameSet resolves the sequence and
 * applies the initial mode. applyMode loads a mode's frame range, step duration and step count.
 * update advances one tick per call, and paint draws the current step. setFrameSet must come
 * first, since the other calls read frameSet.
 */
import javax.microedition.lcdui.Graphics;

public final class Animation {
	/**
	 * A negative value halts both update and paint.
	 */
	public byte state;
	public byte initialState;
	public byte flag;
	public int mode;
	public int appliedMode;
	public int originX;
	public int originY;
	public int offsetX;
	public int offsetY;
	public int frameIndex;
	public short tick;
	public short step;
	public short period;
	public int frameCount;
	public short type;
	public SpriteResource frameSet;
	public int frameId;

	public Animation(short type) {
		this.type = type;
		this.tick = 0;
		this.step = 0;
		this.initialState = 0;
	}

	public final void setFrameSet(SpriteResource frameSet) {
		this.frameSet = frameSet;
		if (this.type != -1) {
			this.frameId = frameSet.indexOfId(this.type);
			this.init();
		}
	}

	public final void applyMode(int mode) {
		this.mode = mode;
		this.tick = 0;
		this.step = 0;
		// The period and size lookups below depend on this frame index, so it must be found first.
		this.frameIndex = this.frameSet.indexOfFrame(this.frameId, this.mode);
		this.period = this.frameSet.getFrameDuration(this.frameId,
				this.frameIndex);
		this.frameCount = this.frameSet.getFrameSize(this.frameId,
				this.frameIndex);
	}

	public final void paint(Graphics g, int x, int y) {
		if (this.state >= 0) {
			this.frameSet.drawFrame(g, x, y, this.frameId,
					this.frameIndex, this.step);
		}
	}

	private void init() {
		this.originX = this.offsetX;
		this.originY = this.offsetY;
		this.state = this.initialState;
		this.appliedMode = mapMode(this.initialState);
		this.applyMode(this.appliedMode);
	}

	private static int mapMode(int state) {
		return state == 0 ? 0 : (state == 1 ? 1 : state);
	}

	public final void update() {
		if (this.state >= 0) {
			// This reads tick before the increment, so the shake starts on the call that takes
			// tick from 10 to 11.
			if (GameCanvas.levelOrder[GameCanvas.level] == 0 && this.flag == 0
					&& this.state == 7 && this.tick == 10) {
				StageController.shakeTimer = 4;
				StageController.shakeOffset = -2;
			}

			++this.tick;
			// Example: period 3 and frameCount 4 give steps 0 to 3 for ticks 1 to 11; tick 12
			// gives step 4, which ends the sequence.
			this.step = (byte) (this.tick / this.period);
			// At the end of the sequence, switch to the follow-up mode for the current level.
			if (this.step >= this.frameCount) {
				if (GameCanvas.levelOrder[GameCanvas.level] == 0) {
					if (this.flag == 1 && this.state == 2) {
						this.applyMode(0);
						this.state = 0;
					}
				} else if (GameCanvas.levelOrder[GameCanvas.level] != 1) {
					if (GameCanvas.levelOrder[GameCanvas.level] == 2) {
						if (this.flag == 1) {
							if (this.state == 1) {
								this.applyMode(2);
								this.state = 2;
							} else if (this.state == 5) {
								this.applyMode(0);
								this.state = 0;
							}
						}
					} else if (GameCanvas.levelOrder[GameCanvas.level] == 3
							&& this.flag == 1 && this.state == 1) {
						this.applyMode(0);
						this.state = 0;
					}
				}

				// This runs even when no case matched, so the current mode then loops from step 0.
				this.tick = 0;
				this.step = 0;
			}

		}
	}
}
