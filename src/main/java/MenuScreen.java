/*
 * Runs a menu of seven items shown through a three-row window whose middle row is the current
 * choice, drawn above a field of twinkling stars. The constructor picks the starting rows from
 * savedFlag: with it set, items cycle through 0..6; otherwise item 0 is skipped and they cycle
 * through 1..6. init frees any loaded stage and seeds the star timers, update keeps the menu music
 * in step with the settings, and render draws one frame. handleKey either moves the window or, on
 * select, sets GameCanvas.nextScene for the chosen item, and release drops the images held on the
 * shared canvas.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen {
   public static GameCanvas game;
   /**
    * Row indexes for the item above, the chosen item and the item below. handleKey moves all three
    * with the same wrap rule as selectedItem, so the middle row stays equal to it.
    */
   public int[] cursorRows = new int[3];
   /**
    * One timer and one phase per star: starCoords holds x,y pairs, so its 26 entries give 13
    * stars.
    */
   public int[] sparkTimers = new int[GameData.starCoords.length >> 1];
   public static int selectedItem;
   public Image background;
   public int[] sparkPhases = new int[GameData.starCoords.length >> 1];

   public MenuScreen(GameCanvas canvas) {
      game = canvas;
      if(canvas.savedFlag) {
         this.cursorRows[0] = 6;
         this.cursorRows[1] = 0;
         this.cursorRows[2] = 1;
         selectedItem = 0;
      } else {
         this.cursorRows[0] = 6;
         this.cursorRows[1] = 1;
         this.cursorRows[2] = 2;
         selectedItem = 1;
      }

   }

   public final void release() {
      this.background = null;
      game.wordImage1 = null;
      game.wordImage2 = null;
      game.titleImage = null;
      System.gc();
   }

   public final void init() {
      game.clearImages();
      if(this.background == null) {
         System.gc();
         // Only language 1 loads the word strips here; render uses them for every language other
         // than 0.
         if(GameCanvas.language == 1) {
            game.wordImage1 = GameCanvas.loader.loadImage("word4");
            game.wordImage2 = GameCanvas.loader.loadImage("word41");
         }
      }

      for(int i = 0; i < this.sparkTimers.length; ++i) {
         // Timers are drawn from 0..49 and raised to at least 10, so each star waits 10 to 49
         // frames between flashes; random starting phases of 0..29 keep the stars out of step.
         this.sparkTimers[i] = GraphicsUtil.randomInt(50);
         if(this.sparkTimers[i] < 10) {
            this.sparkTimers[i] = 10;
         }

         this.sparkPhases[i] = GraphicsUtil.randomInt(30);
      }

      // Returning to the menu frees the loaded level, looked up through levelOrder by the current
      // level.
      if(GameCanvas.stageLoaded) {
         if(GameCanvas.stage != null) {
            GameCanvas.stage.disposeStage(GameCanvas.levelOrder[GameCanvas.level]);
            GameCanvas.stage = null;
         }

         GameCanvas.stageLoaded = false;
      }

   }

   public final int update() {
      // musicState 1 marks the menu track as started, so the reload and restart happen once rather
      // than every frame. loadSound(0) also returns early when track 0 is already loaded, and
      // playSound(-1) loops the track without end.
      if(game.musicOn && game.musicState != 1) {
         GameCanvas.resetSound();
         GameCanvas.sound.loadSound(0);
         GameCanvas.sound.setVolume(game.musicLevel);
         GameCanvas.sound.playSound(-1);
         game.musicState = 1;
         System.out.println("2");
      } else if(!game.musicOn || game.musicLevel == 0) {
         GameCanvas.sound.stopSound();
         System.out.println("1");
      }
      // The result is always -1.
      return -1;
   }

   public static void clearScreen(Graphics g) {
      g.setClip(0, 0, 128, 160);
      g.setColor(0);
      g.fillRect(0, 0, 128, 160);
   }

   public final void render(Graphics g) {
      g.setClip(0, 0, 128, 160);
      g.setColor(0);
      g.fillRect(0, 0, 128, 160);
      clearScreen(g);
      this.drawSparkles(g);
      g.drawImage(game.tileImage, 0, 72, 0);
      if(GameCanvas.language == 0) {
         // Anchor 17 is HCENTER|TOP, which centres each string at x 64 with 9-pixel cells; the
         // middle row uses fontImageL and the outer rows use fontImageL1.
         GameCanvas.fontRenderer.drawText(g, Texts.menuItems[GameCanvas.language][this.cursorRows[0]], 64, 51, 17, GameCanvas.fontImageL1, 9, 17);
         GameCanvas.fontRenderer.drawText(g, Texts.menuItems[GameCanvas.language][this.cursorRows[1]], 64, 71, 17, GameCanvas.fontImageL, 9, 17);
         GameCanvas.fontRenderer.drawText(g, Texts.menuItems[GameCanvas.language][this.cursorRows[2]], 64, 91, 17, GameCanvas.fontImageL1, 9, 17);
      } else {
         // Each word image is a strip of 12 rows of equal height. Each menu row clips to one row
         // height at y 52, 72 or 92 and shifts the strip up by row * height / 12. Because >> binds
         // looser than -, 128 - w >> 1 means (128 - w) / 2, which centres the image. Example:
         // height 120 and row 3 at y 72 draw the strip at 72 - 30 = 42.
         g.setClip(128 - game.wordImage2.getWidth() >> 1, 52, game.wordImage2.getWidth(), game.wordImage2.getHeight() / 12);
         g.drawImage(game.wordImage2, 128 - game.wordImage2.getWidth() >> 1, 52 - this.cursorRows[0] * game.wordImage2.getHeight() / 12, 0);
         g.setClip(128 - game.wordImage1.getWidth() >> 1, 72, game.wordImage1.getWidth(), game.wordImage1.getHeight() / 12);
         g.drawImage(game.wordImage1, 128 - game.wordImage1.getWidth() >> 1, 72 - this.cursorRows[1] * game.wordImage1.getHeight() / 12, 0);
         g.setClip(128 - game.wordImage2.getWidth() >> 1, 92, game.wordImage2.getWidth(), game.wordImage2.getHeight() / 12);
         g.drawImage(game.wordImage2, 128 - game.wordImage2.getWidth() >> 1, 92 - this.cursorRows[2] * game.wordImage2.getHeight() / 12, 0);
      }

      // Key 1 shows the left half of ajImage in the bottom-left corner.
      GraphicsUtil.drawSoftKeyIcon(g, game.ajImage, 1);
   }

   // twinkling stars: each star flashes for three frames once its phase reaches its timer
   private void drawSparkles(Graphics g) {
      // A phase equal to the timer paints the dim colour, one frame later white, then the dim
      // colour again. Example: timer 12 lights the frames at phases 12, 13 and 14; after that a
      // new timer is drawn.
      for(int i = 0; i < GameData.starCoords.length >> 1; ++i) {
         if(this.sparkPhases[i] >= this.sparkTimers[i]) {
            g.setClip(0, 0, 128, 160);
            if(this.sparkPhases[i] == this.sparkTimers[i]) {
               g.setColor(8684419);
            } else if(this.sparkPhases[i] == this.sparkTimers[i] + 1) {
               g.setColor(16777215);
            } else if(this.sparkPhases[i] == this.sparkTimers[i] + 2) {
               g.setColor(8684419);
            }

            g.fillRect(GameData.starCoords[i * 2], GameData.starCoords[i * 2 + 1], 2, 2);
            if(this.sparkPhases[i] == this.sparkTimers[i] + 2) {
               this.sparkTimers[i] = GraphicsUtil.randomInt(50);
               if(this.sparkTimers[i] < 10) {
                  this.sparkTimers[i] = 10;
               }

               // Reset to 0 and then incremented below, so the next cycle starts at phase 1.
               this.sparkPhases[i] = 0;
            }

            ++this.sparkPhases[i];
         } else {
            ++this.sparkPhases[i];
         }
      }

   }

   /**
    * Key 2 or 50 moves up and key 8 or 56 moves down, wrapping between the lowest item (0 with
    * savedFlag, otherwise 1) and 6; key 10 acts on selectedItem. Example without a save: rows 6,
    * 1, 2 become 1, 2, 3 after moving down.
    */
   public final void handleKey(int key) {
      switch(key) {
      case 2:
      case 50:
         if(game.savedFlag) {
            if(selectedItem > 0) {
               --selectedItem;
            } else {
               selectedItem = 6;
            }
         } else if(selectedItem > 1) {
            --selectedItem;
         } else {
            selectedItem = 6;
         }

         // key is reused as the row counter once the action has been decided.
         for(key = 0; key < 3; ++key) {
            if(game.savedFlag) {
               if(this.cursorRows[key] > 0) {
                  --this.cursorRows[key];
               } else {
                  this.cursorRows[key] = 6;
               }
            } else if(this.cursorRows[key] > 1) {
               --this.cursorRows[key];
            } else {
               this.cursorRows[key] = 6;
            }
         }

         return;
      case 8:
      case 56:
         if(game.savedFlag) {
            if(selectedItem < 6) {
               ++selectedItem;
            } else {
               selectedItem = 0;
            }
         } else if(selectedItem < 6) {
            ++selectedItem;
         } else {
            selectedItem = 1;
         }

         for(key = 0; key < 3; ++key) {
            if(game.savedFlag) {
               if(this.cursorRows[key] < 6) {
                  ++this.cursorRows[key];
               } else {
                  this.cursorRows[key] = 0;
               }
            } else if(this.cursorRows[key] < 6) {
               ++this.cursorRows[key];
            } else {
               this.cursorRows[key] = 1;
            }
         }

         return;
      case 10:
         // Items 0 and 1 switch scene directly, item 1 choosing -24 when savedFlag is set and -17
         // otherwise. Items 2 to 6 also start a fade-out by setting transitionOut and resetting
         // fadeLevel and fadeDone; only item 2 clears inResult.
         switch(selectedItem) {
         case 0:
            GameCanvas.nextScene = -15;
            return;
         case 1:
            if(!game.savedFlag) {
               GameCanvas.nextScene = -17;
               return;
            }

            GameCanvas.nextScene = -24;
            return;
         case 2:
            game.transitionOut = true;
            game.fadeLevel = 0;
            game.fadeDone = false;
            game.inResult = false;
            GameCanvas.nextScene = -18;
            break;
         case 3:
            game.transitionOut = true;
            game.fadeLevel = 0;
            game.fadeDone = false;
            GameCanvas.nextScene = -10;
            return;
         case 4:
            game.transitionOut = true;
            game.fadeLevel = 0;
            game.fadeDone = false;
            GameCanvas.nextScene = -11;
            return;
         case 5:
            game.transitionOut = true;
            game.fadeLevel = 0;
            game.fadeDone = false;
            GameCanvas.nextScene = -8;
            return;
         case 6:
            game.transitionOut = true;
            game.fadeLevel = 0;
            game.fadeDone = false;
            GameCanvas.nextScene = -7;
            return;
         }
      default:
         break;
      }
      
   }
}
