/*
 * Wraps a string into lines and pages for a fixed-size box, measuring every character as the same
 * charWidth. setText scans the text once, turning words, spaces and the escapes "/n" (new line)
 * and "/p" (new page) into two tables: segments, the inclusive start and end character offsets of
 * each line, and pageStarts, the running line count at each page boundary. setSize calls layout,
 * which derives the line width and lines per page and re-runs setText, so resizing rewraps text
 * already set. The draw methods then cut each line from text with substring and draw it centered,
 * either one page at a time or every line inside a clip band.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 文本分页排版器：对文本自动分行和分页。
 */
public final class TextPager
{
    private int boxWidth;
    private int boxHeight;
    private int lineWidth;

    private String text;
    private int charCount;
    private int totalLines;      // 已排版的总行数
    private int pageCount;
    private int segmentCount;
    private int cursor;          // 排版光标（字符偏移量）

    private Font font;           // 当前设置的字体（用于记录和测量）
    private int charWidth;       // 每个字符宽度
    private int lineHeight;      // 行高

    private int[] pageStarts;    // 每页第一行在 totalLines 中的起始偏移
    private int[] segments;      // 每行段落范围 [start0, end0, start1, end1, ...]

    private int maxLines;        // 每页最大行数
    private int pagesDone;       // 已完成的页数

    // 排版工作变量
    private int pageLines;         // 当前页已累积行数
    private int usedWidth;         // 当前行已累积像素宽度
    private int wordLength;        // 当前单词长度（字符数）
    private int wordPixelWidth;    // 当前单词像素宽度

    /**
     * width and height set the character width and line height, not the box; the box starts at
     * 24x22, the smallest size layout accepts.
     */
    public TextPager(int width, int height)
    {
        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        charWidth = width;
        lineHeight = height;
        setSize(24, 22);
    }

    // ===== 核心排版逻辑 =====

    /** 排版结束一行，检查是否需要开新页。extraChars 为行尾需回退的转义符个数 */
    private void breakLine(int extraChars)
    {
        pageLines++;
        usedWidth = 0;
        // Ends the line at cursor, minus two characters for each escape being dropped, and starts
        // the next line after cursor; ends are inclusive, since the draw methods add 1.
        segments[++segmentCount] = cursor - extraChars * 2;
        segments[++segmentCount] = cursor + 1;

        // Reaching maxLines closes the page, and the page's running line total goes into
        // pageStarts.
        if (pageLines == maxLines)
        {
            pagesDone++;
            totalLines += pageLines;
            pageStarts[++pageCount] = totalLines;
            pageLines = 0;
        }
    }

    /** 解析文本、排版分行。 */
    public final void setText(String str)
    {
        text = str;
        charCount = str.length();
        // With empty text, pageStarts is all zeros, so drawing page 0 draws no lines.
        if (charCount == 0) { totalLines = 0; pageStarts = new int[2]; return; }

        // Each line or page takes at least one character, so charCount+1 page starts and
        // 2*charCount segment slots bound the output.
        pageStarts = new int[charCount + 1];
        segments = new int[charCount << 1];
        cursor = 0;
        wordLength = 0;
        wordPixelWidth = 0;
        usedWidth = 0;
        pageLines = 0;
        totalLines = 0;
        pageCount = 0;
        segmentCount = 0;
        pageStarts[pageCount] = 0;
        segments[segmentCount] = 0;
        pagesDone = 0;

        while (cursor < charCount)
        {
            String charAt = str.substring(cursor, cursor + 1);
            if (charAt.equals(" ") || charAt.equals("/"))
            {
                if (charAt.equals("/"))
                {
                    // A "/" as the last character is skipped, and nothing is counted for it.
                    if (++cursor < charCount)
                    {
                        charAt = str.substring(cursor, cursor + 1);
                        if (charAt.equals("n"))
                        {
                            // An escape at the very end of the text is not acted on: cursor steps
                            // back to the slash and the loop ends, so any last line ends before
                            // the slash.
                            if (cursor == charCount - 1) { cursor--; break; }
                            breakLine(1);
                        }
                        else if (charAt.equals("p"))
                        {
                            if (cursor == charCount - 1) { cursor--; break; }
                            pageLines++;
                            usedWidth = 0;
                            // "/p" closes the line before the slash, as breakLine(1) would, and
                            // then closes the page even when it is not full.
                            segments[++segmentCount] = cursor - 2;
                            segments[++segmentCount] = cursor + 1;
                            pagesDone++;
                            totalLines += pageLines;
                            pageStarts[++pageCount] = totalLines;
                            pageLines = 0;
                        }
                        else
                        {
                            // A "/" followed by any other character counts as one ordinary
                            // character: cursor returns to the slash, its width is added, and
                            // cursor then moves past the slash only.
                            cursor--;
                            if ((usedWidth += charWidth) >= lineWidth)
                            {
                                if (usedWidth > lineWidth) cursor--;
                                breakLine(0);
                            }
                        }
                        cursor++;
                    }
                    continue;
                }
                // 空格字符处理
                if ((usedWidth += charWidth) >= lineWidth)
                {
                    // A space that fills the line exactly ends it. A space that overflows makes
                    // the line end before it, and cursor returns to the space so the next pass
                    // counts it on the new line.
                    if (usedWidth > lineWidth) cursor--;
                    breakLine(0);
                }
                cursor++;
            }
            else
            {
                // 单词级别处理：收集连续非空格/非/ 字符为一个单词
                wordLength = 1;
                // A word runs until the next space, the next "/" or the end of the text.
                while (cursor + wordLength < charCount)
                {
                    String next = str.substring(cursor + wordLength, cursor + wordLength + 1);
                    if (next.equals(" ") || next.equals("/")) break;
                    wordLength++;
                }
                wordPixelWidth = charWidth * wordLength;

                // A word wider than a whole line is split letter by letter wherever the line
                // fills.
                if (wordPixelWidth > lineWidth)
                {
                    // 单词比整行还宽，逐字换行
                    for (int j = 0; j < wordLength; ++j)
                    {
                        wordPixelWidth = charWidth;
                        if (usedWidth + wordPixelWidth > lineWidth)
                        {
                            cursor--;
                            breakLine(0);
                            cursor++;
                            usedWidth = wordPixelWidth;
                        }
                        else
                        {
                            usedWidth += wordPixelWidth;
                        }
                        cursor++;
                    }
                }
                else if (usedWidth + wordPixelWidth > lineWidth)
                {
                    // A word that fits on a line but not in the rest of this one moves whole to
                    // the next line, which begins with the word's width.
                    cursor--;
                    breakLine(0);
                    cursor += wordLength;
                    usedWidth = wordPixelWidth;
                }
                else
                {
                    cursor += wordLength;
                    usedWidth += wordPixelWidth;
                }
            }
        }

        // Whatever is left forms a last line and closes the last page. For example, with charWidth
        // 5 and lineWidth 20, "ab cd" gives "ab " width 15; "cd" would reach 25, so the line ends
        // at offset 2 and the next starts at 3. This block then adds the second line, giving
        // segments 0,2,3,4 and pageStarts 0,2.
        if (pageLines != 0 || usedWidth != 0)
        {
            pagesDone++;
            totalLines += (pageLines + 1);
            segments[++segmentCount] = cursor - 1;
            pageStarts[++pageCount] = totalLines;
        }
    }

    // ===== 布局 =====

    private void layout()
    {
        // A box smaller than 24x22 is rejected, and the previous layout values stay.
        if (boxWidth < 24 || boxHeight < 22)
        {
            System.out.println("TextBox create failed: size too small.");
            return;
        }
        // The line width leaves a 2-pixel margin on each side, and each line takes lineHeight plus
        // 2; a 24x22 box with lineHeight 12 gives lineWidth 20 and maxLines 20/14 = 1.
        lineWidth = boxWidth - (2 << 1);
        maxLines = (boxHeight - (1 << 1)) / (lineHeight + (1 << 1));
        if (text != null) setText(text);
    }

    public final void setSize(int width, int height)
    {
        boxWidth = width;
        boxHeight = height;
        layout();
    }

    // ===== 绘制 =====

    /** 拆页功能：绘制指定页面 */
    public final void drawPage(Graphics g, int x, int y, int color, int page)
    {
        g.setColor(color);
        g.setFont(font);
        // A page's lines run from pageStarts[page] up to pageStarts[page+1]. The index i +
        // pageStarts[page] << 1 parses as (i + start) * 2, since + binds tighter than <<. The
        // block is centered vertically using the font height plus 2 per line, and anchor 17 is
        // HCENTER|TOP, so x + boxWidth/2 is the center of each line.
        int lines = pageStarts[page + 1] - pageStarts[page];
        for (int i = 0; i < lines; i++)
        {
            g.drawString(
                text.substring(segments[i + pageStarts[page] << 1], segments[(i + pageStarts[page] << 1) + 1] + 1),
                x + (boxWidth >> 1),
                y + (boxHeight - (pageStarts[page + 1] - pageStarts[page]) * (font.getHeight() + (1 << 1))
                    >> 1) + i * (font.getHeight() + (1 << 1)),
                17);
        }
    }

    /** 拆页功能：使用 fontRenderer 绘制指定页面 */
    public final void drawPageWrapped(Graphics g, int x, int y, int color, int page)
    {
        g.setColor(color);
        g.setFont(font);
        // Works like drawPage, but the spacing uses lineHeight and the text is drawn through
        // GameCanvas.fontRenderer.
        int lines = pageStarts[page + 1] - pageStarts[page];
        for (int i = 0; i < lines; i++)
        {
            GameCanvas.fontRenderer.drawText(g,
                text.substring(segments[i + pageStarts[page] << 1], segments[(i + pageStarts[page] << 1) + 1] + 1),
                x + (boxWidth >> 1),
                y + (boxHeight - (pageStarts[page + 1] - pageStarts[page]) * (lineHeight + (1 << 1))
                    >> 1) + i * (lineHeight + (1 << 1)),
                17);
        }
    }

    /** 非拆页功能：在裁剪区域内绘制所有行 */
    public final void drawLinesClipped(Graphics g, int x, int y, int clipTop, int clipBottom)
    {
        // A line is drawn only when its top lies strictly between clipTop and clipBottom; pages
        // are ignored and no color is set here.
        for (int i = 0; i < totalLines; i++)
        {
            if (y + i * (lineHeight + (1 << 1)) > clipTop
                && y + i * (lineHeight + (1 << 1)) < clipBottom)
            {
                GameCanvas.fontRenderer.drawText(g,
                    text.substring(segments[i << 1], segments[(i << 1) + 1] + 1),
                    x + (boxWidth >> 1),
                    y + i * (lineHeight + (1 << 1)),
                    17);
            }
        }
    }

    /** 非拆页、使用 java 底层渲染字体。 */
    public final void drawPage(Graphics g, int x, int y, int color, int clipTop, int clipBottom)
    {
        g.setColor(color);
        g.setFont(font);
        // Applies the same clip-band filter, but with a spacing of lineHeight + 6.
        for (int i = 0; i < totalLines; i++)
        {
            if (y + i * (lineHeight + 6) > clipTop
                && y + i * (lineHeight + 6) < clipBottom)
            {
                g.drawString(
                    text.substring(segments[i << 1], segments[(i << 1) + 1] + 1),
                    x + (boxWidth >> 1),
                    y + i * (lineHeight + 6),
                    17);
            }
        }
    }

    /** 获取所有行的总高度 */
    public final int getTotalHeight(int mode)
    {
        int result = 0;
        // Mode 0 matches the lineHeight + 2 spacing of drawLinesClipped, and any other mode
        // matches the lineHeight + 6 spacing of the clipped drawPage.
        if (mode == 0)
        {
            result = totalLines * (lineHeight + (1 << 1));
        }
        else
        {
            result = totalLines * (lineHeight + 6);
        }
        return result;
    }
}
