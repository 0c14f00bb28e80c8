/*
 * Plays one sound at a time through a single MMAPI Player. loadSound replaces any current player
 * with one built from "/sound/<id>.<ext>", with the extension and MIME type chosen by
 * GameData.soundFormats[id], then realizes and prefetches it and keeps its VolumeControl.
 * currentSound records the loaded id so a repeated load is skipped, and release resets it to -1 so
 * the same id can load again. playSound and stopSound do nothing without a player, and setVolume
 * does nothing without a volume control.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer {
   private Player player;
   private InputStream soundStream;
   public int currentSound;
   private VolumeControl volumeControl;
   private String fileExtension;
   private String mimeSubtype;

   
    public SoundPlayer() {
        this.currentSound = -1;
    }
   
   public final boolean loadSound(int soundId) {
      // Returns false both when the id is already loaded and when loading throws; it returns true
      // only after a new player is ready.
      if(soundId == this.currentSound) {
         return false;
      } else {
         try {
            if(this.player != null) {
               // The old player is stopped, deallocated and closed first, so at most one player is
               // held at a time.
               this.player.stop();
               this.player.deallocate();
               this.player.close();
               this.player = null;
            }

            // soundId must index soundFormats (0..12 here); an out-of-range id throws, and the
            // catch below turns that into false.
            this.setFormat(GameData.soundFormats[soundId]);
            this.soundStream = this.getClass().getResourceAsStream(new StringBuffer("/sound/").append(soundId).append(".").append(this.fileExtension).toString());
            this.player = Manager.createPlayer(this.soundStream, new StringBuffer("audio/").append(this.mimeSubtype).toString());
            // Realizing and prefetching here moves that work out of playSound.
            if(this.player.getState() == Player.UNREALIZED) {
               this.player.realize();
            }

            if(this.player.getState() == Player.REALIZED) {
               this.player.prefetch();
            }

            this.volumeControl = (VolumeControl)this.player.getControl("VolumeControl");
            this.currentSound = soundId;
            this.soundStream = null;
            System.gc();

            return true;
         } catch (Exception e) {
            return false;
         }
      }
   }

   public final void playSound(int loopCount) {
      // Skipped while the player is already STARTED, so calling it every frame does not restart
      // the sound.
      if(this.player != null && this.player.getState() != Player.STARTED) {
         try {
            if(this.player.getState() == Player.UNREALIZED) {
               this.player.realize();
            }

            if(this.player.getState() == Player.REALIZED) {
               this.player.prefetch();
            }

            // Player.setLoopCount rejects 0, so 0 keeps the current loop count; -1 loops without
            // end.
            if(loopCount != 0) {
               this.player.setLoopCount(loopCount);
            }

            this.player.start();
         } catch (Exception e) {
            ;
         }
      }
   }

   public final void stopSound() {
      try {
         if(this.player != null) {
            if(this.player.getState() != Player.STARTED) {
               return;
            }

            this.player.stop();
            return;
         }
      } catch (Exception e) {
         return;
      }

   }

   public final void setVolume(int level) {
      try {
         if(this.volumeControl != null) {
            // VolumeControl levels run 0..100, so levels 0..5 map to 0, 20, ... 100; for example,
            // 3 gives 60.
            this.volumeControl.setLevel(level * 20);
            return;
         }
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Requires a loaded player, since getState is called without a null check. A prefetched player
    * is deallocated before it is closed.
    */
   public final void release() {
      if(this.player.getState() == Player.PREFETCHED) {
         this.player.deallocate();
      }

      if(this.player.getState() == Player.UNREALIZED) {
         this.player.deallocate();
      }

      this.player.close();
      this.player = null;
      this.soundStream = null;
      this.currentSound = -1;
      System.gc();
   }

   /**
    * Format 0 is AMR, 1 is MIDI (extension mid) and 2 is WAV (MIME x-wav). Any other value keeps
    * the previous extension and type, which are null before the first valid format.
    */
   private void setFormat(int format) {
      if(format == 0) {
         this.fileExtension = "amr";
         this.mimeSubtype = "amr";
      } else if(format == 1) {
         this.fileExtension = "mid";
         this.mimeSubtype = "midi";
      } else if(format == 2) {
         this.fileExtension = "wav";
         this.mimeSubtype = "x-wav";
      }

   }
}
