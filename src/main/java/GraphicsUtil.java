/*
 * Provides drawing helpers for a 128 by 160 screen plus a bounded random number. Each drawing
 * helper first resets the clip to the full screen, so clips left by earlier drawing do not cut it,
 * and it leaves its colour set on g.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GraphicsUtil {
   
   public static int randomInt(int bound) {
      // A bound of 0 returns 0 instead of dividing by zero. Otherwise the remainder lies between
      // -(bound-1) and bound-1, and abs folds it into 0..bound-1; for example, -123 % 50 = -23
      // gives 23.
      return bound == 0?0:Math.abs(GameCanvas.random.nextInt() % bound);
   }

   public static void drawHorizontalArrow(Graphics g, int x, int y, int direction, int color) {
      g.setClip(0, 0, 128, 160);
      g.setColor(color);
      int i;
      switch(direction) {
      case 0:
         // Fans five lines from the point (x, y+2) to the column at x+5, making a 6 by 5 head that
         // points left; direction 1 points right, and other values draw nothing.
         for(i = 0; i < 5; ++i) {
            g.drawLine(x, y + 2, x + 5, y + i);
         }

         return;
      case 1:
         for(i = 0; i < 5; ++i) {
            g.drawLine(x, y + i, x + 5, y + 2);
         }
      default:
      }
   }

   public static void drawVerticalArrow(Graphics g, int x, int y, int direction, int color) {
      g.setClip(0, 0, 128, 160);
      g.setColor(color);
      int i;
      switch(direction) {
      case 0:
         // Same shape turned upright: direction 0 puts the tip at the top, direction 1 at the
         // bottom.
         for(i = 0; i < 5; ++i) {
            g.drawLine(x + 2, y, x + i, y + 5);
         }

         return;
      case 1:
         for(i = 0; i < 5; ++i) {
            g.drawLine(x + i, y, x + 2, y + 5);
         }
      default:
      }
   }

   public static void drawSoftKeyIcon(Graphics g, Image icon, int key) {
      g.setClip(0, 0, 128, 160);
      if(GameCanvas.nextScene == 110) {
         g.setColor(255, 0, 0);
      } else {
         g.setColor(16777215);
      }

      // The icon holds two halves side by side. Key 2 (menu index 1) clips to the right half,
      // anchored RIGHT|BOTTOM at (124, 158); key 1 clips to the left half, anchored LEFT|BOTTOM at
      // (4, 158). Any other key draws nothing.
      if(KeyMapper.toMenuIndex(key) == 1) {
         g.setClip(126 - (icon.getWidth() >> 1) - 2, 158 - icon.getHeight(), icon.getWidth() >> 1, icon.getHeight());
         g.drawImage(icon, 124, 158, 40);
      } else if(KeyMapper.toMenuIndex(key) == 0) {
         g.setClip(4, 158 - icon.getHeight(), icon.getWidth() >> 1, icon.getHeight());
         g.drawImage(icon, 4, 158, 36);
      }

   }
}
