/*
 * Draws strings from a glyph sheet laid out as one row of equal-width cells. Letters start at the
 * cell given by letterOffset, digits at digitOffset, and symbols at symbolOffset, with the symbols
 * array mapping each character to its cell. Each character is drawn by clipping to a single cell
 * and drawing the whole sheet shifted left, so that only the wanted cell shows through the clip.
 * Characters with no glyph fall back to the system font via drawString. The five-argument drawText
 * reads the sheet and cell size that setFont stored, while the eight-argument one takes them per
 * call.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont {
   public Image font;
   /**
    * Cell indexes where the letter, digit and symbol glyphs begin. A letter or digit offset of -1
    * or below switches that group off, sending those characters to the symbol table or the system
    * font; the eight-argument drawText honours both offsets, the five-argument one only the digit
    * offset.
    */
   public byte letterOffset;
   public byte digitOffset;
   public byte symbolOffset;
   /**
    * Characters that have a glyph: the glyph for symbols[j] sits in cell symbolOffset + j. It must
    * be non-null before any character outside the enabled letters and digits is drawn, because its
    * length is read.
    */
   public char[] symbols;
   /**
    * Cell size used by the five-argument drawText; stored as bytes, so sizes above 127 wrap.
    */
   public byte charWidth;
   public byte charHeight;

   
   public BitmapFont() {
   }
   
   /**
    * Offsets are narrowed to bytes, and the array is kept by reference, so later edits to it
    * change which symbols draw.
    */
   public final void setLayout(int letterOffset, int digitOffset, int symbolOffset, char[] symbols) {
      this.letterOffset = (byte)letterOffset;
      this.digitOffset = (byte)digitOffset;
      this.symbolOffset = (byte)symbolOffset;
      this.symbols = symbols;
   }

   public final void setFont(Image font, int width, int height) {
      this.charWidth = (byte)width;
      this.charHeight = (byte)height;
      this.font = font;
   }

   /**
    * Positions text using Graphics anchor bits. HCENTER moves the start left by half the total
    * width, RIGHT by the full width, and VCENTER or BOTTOM moves it up by half or all of
    * cellHeight. Example: "ABC" with cellWidth 9, x 64 and HCENTER gives drawX = 64 - 27 / 2 = 51.
    */
   public final void drawText(Graphics g, String text, int x, int y, int anchor, Image image, int cellWidth, int cellHeight) {
      int drawX = x;
      int drawY = y;
      int i;
      if((anchor & Graphics.HCENTER) > 0) {
         drawX = x - text.length() * cellWidth / 2;
      } else if((anchor & Graphics.RIGHT) > 0) {
         drawX = x - text.length() * cellWidth;
      }

      if((anchor & Graphics.VCENTER) > 0) {
         drawY = y - cellHeight / 2;
      } else if((anchor & Graphics.BOTTOM) > 0) {
         drawY = y - cellHeight;
      }

      if(anchor == (Graphics.RIGHT | Graphics.TOP)) {
         drawX = x - text.length() * cellWidth;
         drawY = y;
      }

      for(i = 0; i < text.length(); ++i) {
         g.setClip(drawX + cellWidth * i, drawY, 9, 17);
         // The letter branches run only for A-Z or a-z while letterOffset is 0 or more; every
         // other character falls to the digit, symbol and system-font cases.
         if((text.charAt(i) < 97 || text.charAt(i) > 122) && (text.charAt(i) < 65 || text.charAt(i) > 90) || this.letterOffset <= -1) {
            if(text.charAt(i) >= 48 && text.charAt(i) <= 57 && this.digitOffset > -1) {
               g.setClip(drawX + cellWidth * i, drawY, cellWidth, cellHeight);
               // The sheet is shifted so the wanted cell lands in the one-cell clip. Example:
               // digitOffset 26, character '3', cellWidth 9, drawX 10, i 0 draws the image at 10 -
               // 29 * 9 = -251, so the clip at x 10 shows sheet columns 261 to 269, which is cell
               // 29.
               g.drawImage(image, drawX + cellWidth * i - (this.digitOffset + (text.charAt(i) - 48)) * cellWidth, drawY, 0);
            } else {
               // anchor is no longer needed once the position is fixed, so it is reused as a found
               // flag: 0 until a symbol matches, 1 after.
               anchor = 0;

               // Linear scan; if a character appears twice in symbols, the first entry wins.
               for(int j = 0; j < this.symbols.length; ++j) {
                  if(this.symbols[j] == text.charAt(i)) {
                     g.setClip(drawX + cellWidth * i, drawY, cellWidth, cellHeight);
                     g.drawImage(image, drawX + cellWidth * i - (this.symbolOffset + j) * cellWidth, drawY, 0);
                     anchor = 1;
                     break;
                  }
               }

               // no glyph found: fall back to the system font
               if(anchor == 0) {
                  // The fallback glyph is centred in its cell, and the green colour stays set on g
                  // after the call.
                  g.setColor(0, 255, 0);
                  g.drawString(new StringBuffer().append(text.charAt(i)).toString(), drawX + cellWidth * i + cellWidth / 2, drawY, Graphics.HCENTER | Graphics.TOP);
               }
            }
         } else if(text.charAt(i) >= 97) {
            g.setClip(drawX + cellWidth * i, drawY, cellWidth, cellHeight);
            // Both cases map to letterOffset plus the letter's place in the alphabet, so 'c' and
            // 'C' draw the same cell, letterOffset + 2.
            g.drawImage(image, drawX + cellWidth * i - (this.letterOffset + (text.charAt(i) - 97)) * cellWidth, drawY, 0);
         } else {
            g.setClip(drawX + cellWidth * i, drawY, cellWidth, cellHeight);
            g.drawImage(image, drawX + cellWidth * i - (this.letterOffset + (text.charAt(i) - 65)) * cellWidth, drawY, 0);
         }
      }

   }

   /**
    * Follows the same anchor and lookup rules using the image and cell size from setFont, which
    * must be called first. Here the fallback uses whatever colour g already has, letter cells are
    * counted from the first cell of the sheet, and symbol cells are stepped by 7 pixels.
    */
   public final void drawText(Graphics g, String text, int x, int y, int anchor) {
      int drawX = x;
      int drawY = y;
      int i;
      if((anchor & Graphics.HCENTER) > 0) {
         drawX = x - text.length() * this.charWidth / 2;
      } else if((anchor & Graphics.RIGHT) > 0) {
         drawX = x - text.length() * this.charWidth;
      }

      if((anchor & Graphics.VCENTER) > 0) {
         drawY = y - this.charHeight / 2;
      } else if((anchor & Graphics.BOTTOM) > 0) {
         drawY = y - this.charHeight;
      }

      for(i = 0; i < text.length(); ++i) {
         g.setClip(drawX + this.charWidth * i, drawY, 7, 10);
         if((text.charAt(i) < 97 || text.charAt(i) > 122) && (text.charAt(i) < 65 || text.charAt(i) > 90)) {
            if(text.charAt(i) >= 48 && text.charAt(i) <= 57 && this.digitOffset > -1) {
               g.drawImage(this.font, drawX + this.charWidth * i - (this.digitOffset + (text.charAt(i) - 48)) * this.charWidth, drawY, 0);
            } else {
               anchor = 0;

               for(int j = 0; j < this.symbols.length; ++j) {
                  if(this.symbols[j] == text.charAt(i)) {
                     g.drawImage(this.font, drawX + this.charWidth * i - (this.symbolOffset + j) * 7, drawY, 0);
                     anchor = 1;
                     break;
                  }
               }

               // no glyph found: fall back to the system font
               if(anchor == 0) {
                  g.drawString(new StringBuffer().append(text.charAt(i)).toString(), drawX + this.charWidth * i + this.charWidth / 2, drawY, Graphics.HCENTER | Graphics.TOP);
               }
            }
         } else if(text.charAt(i) >= 97) {
            g.drawImage(this.font, drawX + this.charWidth * i - (text.charAt(i) - 97) * this.charWidth, drawY, 0);
         } else {
            g.drawImage(this.font, drawX + this.charWidth * i - (text.charAt(i) - 65) * this.charWidth, drawY, 0);
         }
      }

   }
}
