/**
 * Holds constant lookup tables. stageActionIds and stageActionFiles have matching shapes, pairing
 * each id with a resource name row by row. starCoords holds 13 x,y star positions that MenuScreen
 * reads in pairs. soundFormats gives one format per sound id, which SoundPlayer maps 1 to MIDI and
 * 2 to WAV. alphabet lists A to Z plus '.', and punctuation holds a single row of 25 symbols.
 */
public final class GameData {
   public static final short[][] stageActionIds;
   public static final String[][] stageActionFiles;
   public static final String[] imageNames;
   public static final int[] pauseWordRows;
   public static final String[] alphabet;
   public static final char[][] punctuation;
   public static final String[] languages;
   public static final int[] starCoords;
   public static final int[] soundFormats;
   static {
      stageActionIds = new short[][]{{0, 1}, {0}, {0, 1}, {0}};
      stageActionFiles = new String[][]{{"fire", "life"}, {"kuang3"}, {"kuang2", "ball"}, {"texiao3"}};
      imageNames = new String[]{"none", "normal", "normal1", "normal2", "normal3", "normal4", "normal5", "normal6", "normal7", "normalr", "normalr1", "normalr2", "normalr3", "normalr4", "normalr5", "normalr6", "normal8", "normal9", "normal10"};
      pauseWordRows = new int[]{0, 4, 3, 7};
      
      alphabet = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "."};
      punctuation = new char[][]{{'?', '/', ':', ';', '[', ']', '{', '}', '!', '@', '#', '$', '%', '^', '&', '*', '(', ')', '-', '=', '+', '_', '\'', '.', ','}};
      languages = new String[]{"ENGLISH"};
      starCoords = new int[]{-6, 2, 47, 24, 145, 18, 14, 58, 56, 79, 105, 75, 0, 106, 74, 99, 100, 101, 150, 91, 1, 24, 70, 4, 120, 28};
      soundFormats = new int[]{1, 1, 1, 1, 1, 1, 1, 1, 2, 1, 1, 1, 2};
   }
}
