/*
 * Loads images from resources named after the image with an .rsp extension. An 8-byte head holds a
 * magic number and the payload length, and the payload is read in after a 16-byte gap. Every
 * eighth byte from offset 16 is then unscrambled, and the gap is filled with a fixed 16-byte
 * header before Image.createImage decodes the buffer. The buffer and read position are instance
 * state shared by every call, and loaded stays false until a decode completes.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class RspImageLoader {
   private InputStream dataStream;
   private byte[] buffer;
   private int dataLength;
   private byte[] pngHeader;
   public boolean loaded;
   private int readPos;

   public RspImageLoader() {
      byte[] header = new byte[16];
      header[0] = -119;
      header[1] = 80;
      header[2] = 78;
      header[3] = 71;
      header[4] = 13;
      header[5] = 10;
      header[6] = 26;
      header[7] = 10;
      header[11] = 13;
      header[12] = 73;
      header[13] = 72;
      header[14] = 68;
      header[15] = 82;
      this.pngHeader = header;
      this.loaded = true;
      this.readPos = 0;
   }

   // little-endian 32-bit read from the buffer
   private int readInt() {
      // Adding 256 and masking with 255 turns a signed byte into 0..255; for example, bytes 16, 1,
      // 0, 0 give 16 + 256 = 272. A top byte of 128 or more makes the result negative.
      int byte0 = this.buffer[this.readPos++] + 256 & 255;
      int byte1 = (this.buffer[this.readPos++] + 256 & 255) << 8;
      int byte2 = (this.buffer[this.readPos++] + 256 & 255) << 16;
      int byte3 = (this.buffer[this.readPos++] + 256 & 255) << 24;
      return byte0 + byte1 + byte2 + byte3;
   }

   public final Image loadImage(String name) {
      Image image = null;
      this.loaded = false;
      int index;
      // Any extension is cut off, so "title.png" and "title" both load "title.rsp".
      if((index = name.indexOf(".")) > -1) {
         name = name.substring(0, index);
      }

      try {
         this.dataStream = this.getClass().getResourceAsStream(new StringBuffer(String.valueOf(name)).append(".rsp").toString());
         if(this.dataStream == null) {
            return null;
         }

         this.buffer = new byte[8];
         new DataInputStream(this.dataStream).readFully(this.buffer, 0, 8);
         this.readPos = 0;
         // A head whose first int differs from this value is rejected with null.
         if(this.readInt() != 808594993) {
            this.dataStream.close();
            return null;
         }

         // The second head int is the payload length. For example, 1000 gives a 1016-byte buffer
         // whose bytes 16..1015 are filled by readFully, which throws EOFException if the stream
         // is shorter.
         this.dataLength = 16 + this.readInt();
         this.buffer = null;
         this.buffer = new byte[this.dataLength];
         new DataInputStream(this.dataStream).readFully(this.buffer, 16, this.dataLength - 16);
         this.readPos = 0;
         this.dataStream.close();
      } catch (IOException e) {
         System.out.println(new StringBuffer("Resource() error:").append(e).toString());
      }

      // undo the scrambling of every eighth byte
      for(index = 16; index < this.dataLength; index += 8) {
         // Each scrambled byte b becomes ~(b - 170) narrowed to a byte; for example, 0 becomes
         // ~(-170) = 169, stored as -87.
         this.buffer[index] = (byte)(~(this.buffer[index] - 170));
      }

      // restore the PNG signature and IHDR chunk start
      for(index = 0; index < 16; ++index) {
         this.buffer[index] = this.pngHeader[index];
      }

      image = Image.createImage(this.buffer, 0, this.dataLength);
      this.loaded = true;
      return image;
   }
}
