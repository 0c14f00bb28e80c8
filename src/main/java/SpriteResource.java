/*
 * Loads sprite animation data and images for a list of action ids, and draws animation frames from
 * them. load stashes the previous set and builds new id, action and name tables. loadActions then
 * keeps each ActionData whose id was already loaded and parses the rest from ".anj" resources
 * through the shared data buffer and pos cursor, while internName fills the image-name table.
 * loadImages keeps each Image whose name matches and decodes only new ones, then clearStash drops
 * the previous set. drawFrame reads the parsed tables to clip and draw image regions, and the
 * static accessors at the end give ActionData read access to the buffer.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteResource {
	public Image[] images;// 精灵图片

	/**
	 * 载入一个资源文件
	 * 
	 * @param count
	 *            此次载入资源的数目
	 * @param ids
	 *            资源对应的id数组，载入内容放在添加进队列的顺序
	 */
	public final void load(int count, short[] ids) {
		// stashOld must run before the fields below are replaced, because it moves the current
		// tables into the old fields that loadActions and loadImages search for reuse.
		stashOld();
		actionCount = count;
		actionIds = new short[count];
		actions = new ActionData[count];
		imageNames = new String[count];
		for (int i = 0; i < count; i++) {
			actionIds[i] = ids[i];
		}

		// loadActions must come before loadImages, because it fills imageNames and imageCount,
		// which size the image array.
		loadActions();
		loadImages();
		clearStash();
	}

	/**
	 * 清除当前所有资源
	 */
	public final void release() {
		// After release, actions is null, so the next load's stashOld keeps nothing and every
		// action and image is loaded anew.
		actionCount = 0;
		actions = null;
		actionIds = null;
		imageCount = 0;
		imageNames = null;
		images = null;
		System.gc();
	}

	// 读取一个字节
	private byte readByte() {
		return data[pos++];
	}

	// 读取一个两字节
	private short readShort() {
		// Each byte is made unsigned by (b + 0x100) & 0xFF, since + binds tighter than &, so byte
		// -1 gives 255. The value is little-endian: the first byte read is the low half.
		int h = data[pos++] + 0x100 & 0xFF, l = data[pos++] + 0x100 & 0xFF;
		return (short) ((l << 8) + h);
	}

	// 读取一个四字节
	private int readInt() {
		// Uses the same unsigned masking on four little-endian bytes, so bytes 01 02 00 00 give
		// 0x0201 = 513.
		int b0 = data[pos++] + 0x100 & 0xFF, b1 = data[pos++] + 0x100 & 0xFF, b2 = data[pos++] + 0x100 & 0xFF, b3 = data[pos++] + 0x100 & 0xFF;
		return (b3 << 24) + (b2 << 16) + (b1 << 8) + b0;
	}

	// 从当前读取位置开始长度为length的字符串
	private String readString(int length) {
		byte[] buf = new byte[length];

		int i;
		// The field always consumes exactly length bytes. On a zero at i, the i+1 bytes read plus
		// the length-1-i skipped make length; with no zero, all length bytes are read and kept.
		// The zero and what follows it are left out of the string.
		for (i = 0; i < length; i++) {
			buf[i] = readByte();
			if (buf[i] == 0) {
				pos += length - 1 - i;
				break;
			}
		}
		return new String(buf, 0, i);
	}

	// 获取ID对应的资源文件名
	private static String nameForId(short id) {
		int index = 0;
		// Looks the id up in the current level's row of GameData.stageActionIds and returns the
		// file name at the same index. The loop stops only on a match, so the id must be in that
		// row.
		while (id != GameData.stageActionIds[GameCanvas.levelOrder[GameCanvas.level]][index])
		{
			index++;
		}
		return GameData.stageActionFiles[GameCanvas.levelOrder[GameCanvas.level]][index];
	}

	// 添加一个Image文件名
	private int internName(String name) {
		// Returns the index of name in imageNames and appends it when absent. Each action interns
		// one name per load, so at most count names are added, matching the array size set in
		// load.
		int index = 0;
		if (imageCount != 0) {
			while (!name.equals(imageNames[index])) {
				index++;
				if (index == imageCount) {
					break;
				}
			}
			if (index == imageCount) {
				imageNames[index] = name;
				++imageCount;
			}
		} else {
			imageNames[0] = name;
			++imageCount;
			index = 0;
		}
		return index;
	}

	private void stashOld() {
		// On the first load or after release there is nothing to keep; the old counts then stay
		// zero, so nothing is reused.
		if (actions == null)
			return;
		oldActionCount = actionCount;
		oldActionIds = actionIds;
		oldActions = actions;
		oldImageCount = imageCount;
		oldImageNames = imageNames;
		oldImages = images;
		actionCount = 0;
		actionIds = null;
		actions = null;
		imageCount = 0;
		imageNames = null;
		images = null;
	}

	private void clearStash() {
		oldActionCount = 0;
		oldActionIds = null;
		oldActions = null;
		oldImageCount = 0;
		oldImageNames = null;
		oldImages = null;
	}

	private void loadActions() {
		// In the first pass, an action whose id was in the previous set is kept, and its image
		// name is interned again so that nameIndex points into the new imageNames. Reused names
		// therefore take the lowest indexes.
		for (int i = 0; i < actionCount; i++) {
			for (int j = 0; j < oldActionCount; ++j) {
				if (actionIds[i] == oldActionIds[j]) {
					actions[i] = oldActions[j];
					ActionData.setNameIndex(actions[i], internName(oldImageNames[ActionData.getNameIndex(oldActions[j])]));
					break;
				}
			}
		}
		oldActions = null;
		for (int i = 0; i < actionCount; i++) {
			if (actions[i] == null) {
				actions[i] = new ActionData(this);
				currentName = nameForId(actionIds[i]);
				try {
					// The resource length is found by reading the stream once to its end; the
					// resource is then opened again and read in full into data.
					resourceStream = getClass().getResourceAsStream(currentName + ".anj");
					resourceLength = 0;
					while (resourceStream.read() != -1) {
						resourceLength++;
					}
					resourceStream.close();
					resourceStream = getClass().getResourceAsStream(currentName + ".anj");
					data = new byte[resourceLength];
					new DataInputStream(resourceStream).readFully(data, 0, resourceLength);
					resourceStream.close();
				} catch (IOException e) {
				}
				// ActionData parses from data starting at pos through the static accessors, so pos
				// is reset first; data is dropped after each parse.
				pos = 0;
				ActionData.load(actions[i]);
				data = null;
			}
		}
	}

	private void loadImages() {
		RspImageLoader coder = new RspImageLoader();

		images = new Image[imageCount];
		// Images are matched by file name, so actions that share an image file share one Image
		// object.
		for (int i = 0; i < imageCount; i++) {
			for (int j = 0; j < oldImageCount; ++j) {
				if (imageNames[i].equals(oldImageNames[j])) {
					images[i] = oldImages[j];
					break;
				}
			}
		}
		oldImages = null;
		for (int i = 0; i < imageCount; i++) {
			if (images[i] == null) {
				// oldImages was dropped above, so this collection can reclaim images that were not
				// carried over before each new one is decoded.
				System.gc();
				images[i] = coder.loadImage(imageNames[i]);
			}
		}
	}

	// 根据资源名称读取索引号
	public static int indexOfName(String name) {
		// Searches the global GameData.imageNames table, not this instance's imageNames;
		// ActionData uses it for sequence image indexes. The loop stops only on a match.
		int index = 0;
		while (!name.equals(GameData.imageNames[index]))
		{
			index++;
		}
		return index;
	}

	// 根据ID索引动作
	public final int indexOfId(short id) {
		int index = 0;
		// Maps an action id to its position in the order the ids were given to load.
		while (id != actionIds[index]) {
			index++;
		}
		return index;
	}

	// 根据图片索引号查找动画序列
	public final int indexOfFrame(int action, int frame) {
		// Returns the first sequence of the action whose GameData image index equals frame.
		int index = 0;
		while (frame != ActionData.getSequenceImages(actions[action])[index]) {
			index++;
		}
		return index;
	}

	// 获取一次循环中的时间
	public final short getFrameDuration(int action, int sequence) {
		// A sequence with no frames prints a message and reports 0; otherwise the duration scaled
		// during parse is returned.
		if (ActionData.getSequenceFrames(actions[action])[sequence].length == 0) {
			System.out.println("Error:Action has no frame.");
			return 0;
		}
		return ActionData.getSequenceDurations(actions[action])[sequence];
	}

	// 获取一次循环中的帧数
	public final int getFrameSize(int action, int sequence) {
		if (ActionData.getSequenceFrames(actions[action])[sequence].length == 0) {
			System.out.println("Error:Action has no frame.");
			return 0;
		}
		return ActionData.getSequenceFrameCounts(actions[action])[sequence];
	}

	// 在画面上以x,y为基准点绘制第action个动作中sequence序列的第frame帧
	public final void drawFrame(Graphics g, int x, int y, int action, int sequence, int frame) {
		// A sequence entry is a group index: it selects groupX, groupY and the list of parts drawn
		// for this frame.
		currentFrame = ActionData.getSequenceFrames(actions[action])[sequence][frame];

		// Each part is drawn by clipping to its rectangle's size at its screen spot and drawing
		// the whole image shifted back by the rectangle's origin, so only that region shows. For
		// example, with rect origin (10,20), size 8x8 and group+part offset (5,5), the clip is
		// (x+5, y+5, 8, 8) and the image is drawn at (x-5, y-15), which puts image pixel (10,20)
		// at the clip corner.
		for (int i = 0; i < ActionData.getPartCounts(actions[action])[currentFrame]; ++i) {
			spriteIndex = ActionData.getPartRects(actions[action])[currentFrame][i];
			g.setClip(x + ActionData.getGroupX(actions[action])[currentFrame] + ActionData.getPartX(actions[action])[currentFrame][i], y + ActionData.getGroupY(actions[action])[currentFrame] + ActionData.getPartY(actions[action])[currentFrame][i],
					ActionData.getRectWidths(actions[action])[spriteIndex], ActionData.getRectHeights(actions[action])[spriteIndex]);
			g.drawImage(images[ActionData.getNameIndex(actions[action])], x + ActionData.getGroupX(actions[action])[currentFrame] + ActionData.getPartX(actions[action])[currentFrame][i] - ActionData.getRectXs(actions[action])[spriteIndex], y + ActionData.getGroupY(actions[action])[currentFrame] + ActionData.getPartY(actions[action])[currentFrame][i] - ActionData.getRectYs(actions[action])[spriteIndex], Graphics.TOP | Graphics.LEFT);
		}
	}

	// /////////////////////////////////
	// 资源读取状态，供 ActionData 解析使用
	// /////////////////////////////////
	private int resourceLength;
	private InputStream resourceStream;
	/**
	 * data and pos form the read cursor shared with ActionData; data is non-null only while one
	 * action is being parsed.
	 */
	private byte[] data;
	private int pos;
	private String currentName;

	private int actionCount;
	private short[] actionIds;
	private ActionData[] actions;
	private int imageCount;
	private String[] imageNames;

	// 辅助ID匹配操作
	private int oldActionCount;
	private short[] oldActionIds;
	private ActionData[] oldActions;
	private int oldImageCount;
	private String[] oldImageNames;
	private Image[] oldImages;

	/**
	 * Scratch values for drawFrame, kept as fields.
	 */
	private int currentFrame;
	private int spriteIndex;

	/**
	 * These static accessors are how ActionData moves and reads the cursor of its owner.
	 */
	static int getPos(SpriteResource r) {
		return r.pos;
	}

	static void setPos(SpriteResource r, int p) {
		r.pos = p;
	}

	static String readStringFrom(SpriteResource r, int l) {
		return r.readString(l);
	}

	static int internNameOf(SpriteResource r, String s) {
		return r.internName(s);
	}

	static int readIntFrom(SpriteResource r) {
		return r.readInt();
	}

	static short readShortFrom(SpriteResource r) {
		return r.readShort();
	}
}
