/**
 * 资源文件指定动作的数据类。
 */
final class ActionData
{
    // ===== 字段 =====
    public final SpriteResource owner;
    private int nameIndex;   // 对应的图片名称（imageNames）序号

    // 矩形表
    private int rectCount;
    /**
     * Rectangle table, indexed by a part's rect index; x and y give the region's top-left corner
     * in the action's image.
     */
    private int[] rectX;
    private int[] rectY;
    private int[] rectWidth;
    private int[] rectHeight;

    // 组
    private int groupCount;
    /**
     * Per-group draw offset, which drawFrame in SpriteResource adds to each part's position.
     */
    private short[] groupX;
    private short[] groupY;
    /**
     * Each group has two slots; each slot is a box given by its left/top and the distance to its
     * second corner.
     */
    private byte[] slotCounts;
    private byte[][] slotIndices;
    private short[][] slotLeft;
    private short[][] slotTop;
    private short[][] slotDeltaX;
    private short[][] slotDeltaY;

    /**
     * Per group: the part count and, for each part, a rectangle index into the rect table and the
     * part's offset.
     */
    private int[] partCounts;
    private short[][] partRects;
    private short[][] partX;
    private short[][] partY;

    // 动画
    private int sequenceCount;
    /**
     * Per sequence: an image index into GameData.imageNames, a frame count, the frames as group
     * indexes, and a duration.
     */
    private int[] sequenceImages;
    private int[] sequenceFrameCounts;
    private short[][] sequenceFrames;
    private byte[] sequenceDurations;

    /**
     * owner supplies the byte buffer and read cursor. parse reads only through owner's static
     * accessors, so owner's data must be loaded and its pos set to the action start before load is
     * called.
     */
    ActionData(SpriteResource owner)
    {
        this.owner = owner;
    }

    /** 解析资源文件中的动作数据 */
    private void parse()
    {
        // 跳过 32 字节
        SpriteResource.setPos(owner, SpriteResource.getPos(owner) + 32);
        // 读取纹理名称
        nameIndex = SpriteResource.internNameOf(owner, SpriteResource.readStringFrom(owner, 32));
        // 跳过 4 字节
        SpriteResource.setPos(owner, SpriteResource.getPos(owner) + 4);

        // 矩形表
        rectCount = SpriteResource.readIntFrom(owner);
        // parse must read fields in exactly the file's order, since the cursor only moves forward;
        // each count read sizes the arrays that follow it.
        rectX = new int[rectCount];
        rectY = new int[rectCount];
        rectWidth = new int[rectCount];
        rectHeight = new int[rectCount];
        for (int i = 0; i < rectCount; i++)
        {
            rectX[i] = SpriteResource.readIntFrom(owner);
            rectY[i] = SpriteResource.readIntFrom(owner);
            // The file stores right and bottom edges, and subtracting left and top keeps the
            // sizes, so 10,20,18,28 gives an 8x8 rectangle.
            rectWidth[i] = SpriteResource.readIntFrom(owner) - rectX[i];
            rectHeight[i] = SpriteResource.readIntFrom(owner) - rectY[i];
        }

        // 组定义
        groupCount = SpriteResource.readIntFrom(owner);
        groupX = new short[groupCount];
        groupY = new short[groupCount];
        slotCounts = new byte[groupCount];
        slotIndices = new byte[groupCount][];
        slotLeft = new short[groupCount][];
        slotTop = new short[groupCount][];
        slotDeltaX = new short[groupCount][];
        slotDeltaY = new short[groupCount][];
        partCounts = new int[groupCount];
        partRects = new short[groupCount][];
        partX = new short[groupCount][];
        partY = new short[groupCount][];
        // Each group record starts with 32 skipped bytes, then its offset, its two slot boxes and
        // its parts.
        for (int i = 0; i < groupCount; i++)
        {
            // 跳过 32 字节
            SpriteResource.setPos(owner, SpriteResource.getPos(owner) + 32);
            groupX[i] = SpriteResource.readShortFrom(owner);
            groupY[i] = SpriteResource.readShortFrom(owner);
            // The slot count is fixed at 2 and is not read from the file.
            slotCounts[i] = 2;
            slotIndices[i] = new byte[slotCounts[i]];
            slotLeft[i] = new short[slotCounts[i]];
            slotTop[i] = new short[slotCounts[i]];
            slotDeltaX[i] = new short[slotCounts[i]];
            slotDeltaY[i] = new short[slotCounts[i]];
            // Slots are read from index 1 down to 0, so the first box in the file lands in slot 1;
            // slotIndices[j] is simply j.
            for (int j = slotCounts[i] - 1; j >= 0; j--)
            {
                slotIndices[i][j] = (byte) j;
                slotLeft[i][j] = (short) SpriteResource.readIntFrom(owner);
                slotTop[i][j] = (short) SpriteResource.readIntFrom(owner);
                // Each delta is the second corner minus the first, truncated to a short.
                slotDeltaX[i][j] = (short) (SpriteResource.readIntFrom(owner) - slotLeft[i][j]);
                slotDeltaY[i][j] = (short) (SpriteResource.readIntFrom(owner) - slotTop[i][j]);
            }
            partCounts[i] = SpriteResource.readIntFrom(owner);
            partRects[i] = new short[partCounts[i]];
            partX[i] = new short[partCounts[i]];
            partY[i] = new short[partCounts[i]];
            for (int j = 0; j < partCounts[i]; j++)
            {
                // Each part record is three shorts (rect index, x, y) plus two skipped bytes,
                // eight bytes in all.
                partRects[i][j] = SpriteResource.readShortFrom(owner);
                partX[i][j] = SpriteResource.readShortFrom(owner);
                partY[i][j] = SpriteResource.readShortFrom(owner);
                // 跳过 2 字节
                SpriteResource.setPos(owner, SpriteResource.getPos(owner) + 2);
            }
        }

        // 动画序列
        sequenceCount = SpriteResource.readIntFrom(owner);
        sequenceImages = new int[sequenceCount];
        sequenceFrameCounts = new int[sequenceCount];
        sequenceFrames = new short[sequenceCount][];
        sequenceDurations = new byte[sequenceCount];
        for (int i = 0; i < sequenceCount; i++)
        {
            // Unlike nameIndex, which indexes owner's imageNames, this value indexes the global
            // GameData.imageNames table through indexOfName.
            sequenceImages[i] = SpriteResource.indexOfName(SpriteResource.readStringFrom(owner, 32));
            // The duration is scaled by 50/62 with integer division and floored at 1, so 124 gives
            // 100, while 1 gives 0 and is raised to 1.
            sequenceDurations[i] = (byte) Math.max(1, SpriteResource.readShortFrom(owner) * 50 / 62);
            sequenceFrameCounts[i] = SpriteResource.readIntFrom(owner);
            sequenceFrames[i] = new short[sequenceFrameCounts[i]];
            for (int j = 0; j < sequenceFrameCounts[i]; j++)
            {
                // Frame entries are group indexes, which drawFrame uses to pick groupX, groupY and
                // the parts.
                sequenceFrames[i][j] = SpriteResource.readShortFrom(owner);
            }
        }
    }

    // ===== Accessor =====

    static int getNameIndex(ActionData a) { return a.nameIndex; }
    /**
     * Used when an action is reused across loads, to point nameIndex into the new image-name
     * table.
     */
    static void setNameIndex(ActionData a, int i) { a.nameIndex = i; }
    /**
     * Entry point for parsing, called by SpriteResource after it fills the buffer and sets pos to
     * 0.
     */
    static void load(ActionData a) { a.parse(); }
    /**
     * The getters return the live arrays, so a caller's writes change this action's data.
     */
    static int[] getSequenceImages(ActionData a) { return a.sequenceImages; }
    static short[][] getSequenceFrames(ActionData a) { return a.sequenceFrames; }
    static byte[] getSequenceDurations(ActionData a) { return a.sequenceDurations; }
    static int[] getSequenceFrameCounts(ActionData a) { return a.sequenceFrameCounts; }
    static int[] getPartCounts(ActionData a) { return a.partCounts; }
    static short[][] getPartRects(ActionData a) { return a.partRects; }
    static short[] getGroupX(ActionData a) { return a.groupX; }
    static short[][] getPartX(ActionData a) { return a.partX; }
    static short[] getGroupY(ActionData a) { return a.groupY; }
    static short[][] getPartY(ActionData a) { return a.partY; }
    static int[] getRectWidths(ActionData a) { return a.rectWidth; }
    static int[] getRectHeights(ActionData a) { return a.rectHeight; }
    static int[] getRectXs(ActionData a) { return a.rectX; }
    static int[] getRectYs(ActionData a) { return a.rectY; }
}
