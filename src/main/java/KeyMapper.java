/**
 * Translates raw key codes into game key values. Each negative code shares a result with a small
 * positive one; for example, -1 and 1 both give 2. Keys -5, 20 and 53 give 5 only in scenes -5 and
 * -16, and 10 elsewhere; unlisted codes pass through unchanged.
 */
public final class KeyMapper {
   public static int mapKey(int keyCode) {
      switch(keyCode) {
      case -7:
      case 22:
         return 3;
      case -6:
      case 21:
         return 10;
      case -5:
      case 20:
      case 53:
         return GameCanvas.currentScene != -5 && GameCanvas.currentScene != -16?10:5;
      case -4:
      case 5:
         return 6;
      case -3:
      case 2:
         return 4;
      case -2:
      case 6:
         return 8;
      case -1:
      case 1:
         return 2;
      case 35:
      case 42:
      case 50:
      case 52:
      case 54:
      case 56:
      default:
         return keyCode;
      }
   }

   public static int toMenuIndex(int key) {
      return key == 1?0:(key == 2?1:100);
   }
}
