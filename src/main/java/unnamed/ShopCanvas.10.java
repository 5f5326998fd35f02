package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Splash canvas. It decrypts bundled data into strings and an image, shows them for a fixed number
 * of painted frames, then starts the game.
 */
public final class ShopCanvas extends Canvas implements Runnable {

  public byte cellWidth2;
  private static String[] strings;

  private static byte[] data;
  private int callCount = 0;
  private int frameDelay; // milliseconds per frame
  private long totalTime; // total loading duration in ms
  private static long elapsedTime;

  private static MIDlet midlet;
  private Image cachedImage;
  private byte version = 2; // expected data format version byte
  private final byte[] buffer = new byte[256];
  private int offsetH;
  private int offsetI;
  // --- SHA-1 digest working state ---
  private int digestWord0; // H0
  private int digestWord1; // H1
  private int digestWord2; // H2
  private int digestWord3; // H3
  private int digestWord4; // H4
  private long byteCount; // bits already compressed into the digest
  private int bufferedLength; // bytes currently in input block (0-63)
  private byte[] block; // 64-byte input buffer for digest
  private int[] colorBuffer; // 80-word schedule array for SHA-1 compression
  private static int ready; // becomes positive once the loading loop has finished
  private static int checkValue10 = 371864533;
  private static int checkValue12 = 19526;
  private static long checkValue19 = -779149751;

  /**
   * Must run before any updateDigest after a digest(), because finishDigest releases block and
   * colorBuffer.
   */
  private final void resetDigest() {
    digestWord0 = 0x67452301; // 1732584193
    digestWord1 = 0xefcdab89; // -271733879
    digestWord2 = 0x98badcfe; // -1732584194
    digestWord3 = 0x10325476; // 271733878
    digestWord4 = 0;
    byteCount = 0;
    bufferedLength = 0;
    digestWord4 = 0xc3d2e1f0; // -1009589776
    block = new byte[64];
    colorBuffer = new int[80];
  }

  // writes a 32-bit integer into the array using big-endian layout
  private static void writeIntBE(byte[] byteArray, int byteCount, int bitCount) {
    byteArray[byteCount] = (byte) (bitCount >>> 24);
    byteArray[byteCount + 1] = (byte) (bitCount >>> 16);
    byteArray[byteCount + 2] = (byte) (bitCount >>> 8);
    byteArray[byteCount + 3] = (byte) bitCount;
  }

  // sha-1 compression loop that processes a 64 byte message block
  private void processBlock(byte[] byteArray, int bitCount) {
    int intArrayChunk = 0;
    int[] w = colorBuffer;
    int x;
    while (intArrayChunk < 16) {
      w[intArrayChunk] = byteArray[bitCount] << 24
          | (byteArray[bitCount + 1] & 0xFF) << 16
          | (byteArray[bitCount + 2] & 0xFF) << 8
          | byteArray[bitCount + 3] & 0xFF;
      intArrayChunk++;
      bitCount += 4;
    }
    for (intArrayChunk = 16; intArrayChunk < 80; intArrayChunk++) {
      x = w[intArrayChunk - 3] ^ w[intArrayChunk - 8] ^ w[intArrayChunk - 14] ^ w[intArrayChunk - 16];
      w[intArrayChunk] = x << 1 | x >>> 31;
    }
    int z;
    int p = digestWord0;
    int q = digestWord1;
    int r = digestWord2;
    int s = digestWord3;
    int t = digestWord4;

    z = 0;
    while (z < 20) {
      x = (p << 5 | p >>> 27) + (q & r | ~q & s) + t + w[z] + 0x5a827999;
      t = s;
      s = r;
      r = q << 30 | q >>> 2;
      q = p;
      p = x;
      z++;
    }
    while (z < 40) {
      x = (p << 5 | p >>> 27) + (q ^ r ^ s) + t + w[z] + 0x6ed9eba1;
      t = s;
      s = r;
      r = q << 30 | q >>> 2;
      q = p;
      p = x;
      z++;
    }
    while (z < 60) {
      // The subtracted constants are the standard round constants written as signed ints.
      x = (p << 5 | p >>> 27) + (q & r | q & s | r & s) + t + w[z] - 0x70e44324;
      t = s;
      s = r;
      r = q << 30 | q >>> 2;
      q = p;
      p = x;
      z++;
    }
    while (z < 80) {
      x = (p << 5 | p >>> 27) + (q ^ r ^ s) + t + w[z] - 0x359d3e2a;
      t = s;
      s = r;
      r = q << 30 | q >>> 2;
      q = p;
      p = x;
      z++;
    }
    digestWord0 += p;
    digestWord1 += q;
    digestWord2 += r;
    digestWord3 += s;
    digestWord4 += t;
    byteCount += 512;
  }

  // finishes the digest and writes the 20 byte result to the specified array
  private final void finishDigest(byte[] byteArray, int byteCount) {
    // handles digest already finished with null check
    byte[] dig = block;
    if (dig != null) {
      int chunk = bufferedLength;
      // Shifting by 3 turns the bytes still buffered into bits. For example, 2 blocks plus 5 bytes
      // gives 1024 + 40 = 1064.
      long bitCount = this.byteCount + (chunk << 3);

      // appends required padding per sha-1 spec
      dig[chunk++] = (byte) 0x80;
      // Past byte 56 the 8-byte length no longer fits, so padding spills into one extra block.
      if (chunk > 56) {
        while (chunk < 64)
          dig[chunk++] = 0;
        processBlock(dig, 0);
        chunk = 0;
      }
      while (chunk < 56)
        dig[chunk++] = 0;
      writeIntBE(dig, 56, (int) (bitCount >> 32));
      writeIntBE(dig, 60, (int) bitCount);
      processBlock(dig, 0);
      // With block null, a second call skips padding and only rewrites the stored result.
      block = null;
      colorBuffer = null;
    }
    writeIntBE(byteArray, byteCount, digestWord0);
    writeIntBE(byteArray, byteCount + 4, digestWord1);
    writeIntBE(byteArray, byteCount + 8, digestWord2);
    writeIntBE(byteArray, byteCount + 12, digestWord3);
    writeIntBE(byteArray, byteCount + 16, digestWord4);
  }

  // completes the SHA-1 digest and returns the 20 byte hash
  private final byte[] digest() {
    byte[] result = new byte[20];
    finishDigest(result, 0);
    return result;
  }

  // feeds a byte array into the sha-1 hashing function
  private final void updateDigest(byte[] byteArray, int desplacement, int bitCount) {
    if (bufferedLength > 0) {
      int bytesToCopy = 64 - bufferedLength;
      if (bitCount >= bytesToCopy) {
        System.arraycopy(byteArray, desplacement, block, bufferedLength, bytesToCopy);
        processBlock(block, 0);
        bufferedLength = 0;
        desplacement += bytesToCopy;
        bitCount -= bytesToCopy;
      }
    }
    while (bitCount >= 64) {
      processBlock(byteArray, desplacement);
      desplacement += 64;
      bitCount -= 64;
    }
    System.arraycopy(byteArray, desplacement, block, bufferedLength, bitCount);
    bufferedLength += bitCount;
  }

  // Retrieves current active display screen object from the device, return null while the resources are still loading.
  public static Displayable getCurrentDisplayable() {
    if (Display.getDisplay(midlet).getCurrent() == null) return null;
    if (ready < 1) return null;
    return Display.getDisplay(midlet).getCurrent();
  }

  private void incrementReady() {
    ready++;
  }

  /**
   * Each byte is masked so sign extension cannot leak into the higher bytes.
   */
  private static int readIntBE(byte[] bytes, int bitCount) {
    return (bytes[bitCount] & 255) << 24 | (bytes[bitCount + 1] & 255) << 16 | (bytes[bitCount + 2] & 255) << 8 | bytes[bitCount + 3] & 255;
  }

  // decrypt and verifies encryted payload
  private byte[] unwrapPayload(byte[] keyHeader, byte[] metadataPayload) {
    int payloadLength = metadataPayload.length;
    // Layout: byte 0 is the version, bytes 1-7 are mixed into the key, and the ciphertext starts
    // at 8. 36 is the minimum: 8 header bytes, an 8-byte inner header and a 20-byte check digest.
    if (payloadLength >= 36 && metadataPayload[0] == this.version) {
      this.resetDigest();
      // The key digest covers payload bytes 1-7 followed by keyHeader. Its 20 bytes seed
      // initCipherState.
      this.updateDigest(metadataPayload, 1, 7);
      this.updateDigest(keyHeader, 0, keyHeader.length);
      this.initCipherState(this.digest());
      byte[] innerPayload = new byte[payloadLength - 8];
      this.rc4Crypt(metadataPayload, 8, innerPayload, 0, payloadLength - 8);
      this.resetDigest();
      this.updateDigest(metadataPayload, 0, 8);
      // The check digest covers the plain 8-byte header plus the decrypted bytes before the
      // trailing 20. For n = 100 that is inner[0..72), compared with inner[72..92).
      this.updateDigest(innerPayload, 0, payloadLength - 28);
      byte[] digestResult = this.digest();
      int index = 0;

      while (index < 20) {
        if (digestResult[index] != innerPayload[payloadLength - 28 + index]) {
          throw new IllegalArgumentException();
        }

        ++index;
      }

      int outputLength = readIntBE(innerPayload, 0);
      int marker = readIntBE(innerPayload, 4);
      // Inner bytes 0-3 give the result size and bytes 4-7 must be -1. The body copied is n - 36
      // bytes, so a size below that throws and a larger size leaves zeros at the end.
      byte[] res = new byte[outputLength];
      if (marker == -1) {
        System.arraycopy(innerPayload, 8, res, 0, payloadLength - 36);
        return res;
      } else {
        throw new IllegalArgumentException();
      }
    } else {
      throw new IllegalArgumentException();
    }
  }

  // decrypts the data payload, returns null on failure
  private byte[] loadPayload() {
    try {
      // The key is two 8-byte halves. Any failure, including a null data, yields null.
      byte[] decountainingKey = new byte[16];
      byte[] keytBytes = this.decodeText("6hb;=812").getBytes();
      System.arraycopy(keytBytes, 0, decountainingKey, 0, 8);
      keytBytes = this.decodeText("98<387fd").getBytes();
      System.arraycopy(keytBytes, 0, decountainingKey, 8, 8);
      return this.unwrapPayload(decountainingKey, data);
    } catch (Exception e) {
      return null;
    }
  }

  // loads the strings and image from the decrypted data
  private void loadResources() {
    try {
      data = this.loadPayload();
      int offset = 0;

      for (int i = 0; i < strings.length; ++i) {
        // Each leading four-byte value becomes its decimal text, which paint later passes through
        // decodeText.
        strings[i] = new StringBuffer().append("").append((data[offset] & 255) << 24 | (data[offset + 1] & 255) << 16 | (data[offset + 2] & 255) << 8 | data[offset + 3] & 255).toString();
        offset += 4;
      }

      // Image bytes start at 80, right after 20 four-byte values. The data is dropped afterwards.
      this.cachedImage = Image.createImage(data, 80, data.length - 80);
      data = null;
      if (this.cachedImage == null) {
        midlet.notifyDestroyed();
      }
    } catch (Exception e) {
      data = null;
      midlet.notifyDestroyed();
    }
  }

  // draws a shadowed text string on screen
  private static final void DrawEffect(Graphics _dibujar, String exactText, int _x, int _y) {
    _dibujar.setColor(0);
    // Black is drawn at four one-pixel offsets before white on top, giving the outline. Anchor 20
    // is TOP|LEFT.
    _dibujar.drawString(exactText, _x, _y - 1, 20);
    _dibujar.drawString(exactText, _x - 1, _y, 20);
    _dibujar.drawString(exactText, _x + 1, _y, 20);
    _dibujar.drawString(exactText, _x, _y + 1, 20);
    _dibujar.setColor(0xFFFFFF);
    _dibujar.drawString(exactText, _x, _y, 20);
  }

  public void runGame() throws Exception {
    ((MIDACT) midlet).loadGame();
    ((MIDACT) midlet).startGame();
  }

  private void update() {
    // no per-frame work
  }

  public ShopCanvas(MIDlet _midlet) {
    frameDelay = 64;
    totalTime = 2048L;
    elapsedTime = 0L;
    midlet = _midlet;

    loadResources();

    setFullScreenMode(true);
    Display.getDisplay(midlet).setCurrent(this);
  }

  // loading loop thread; time advances only while the canvas is shown
  public void run() {

    // Time advances a fixed 64 ms per shown frame whatever the real duration, so loading lasts
    // 2048 / 64 = 32 painted frames. It ends with elapsedTime at exactly 2048.
    while (elapsedTime < this.totalTime) {
      if (this.isShown()) {
        long frameStart = System.currentTimeMillis();
        this.update();
        this.repaint();
        this.serviceRepaints();
        int frameTime = (int) (System.currentTimeMillis() - frameStart);
        if (frameTime < this.frameDelay) {
          try {
            Thread.sleep(this.frameDelay - frameTime);
          } catch (Exception e) {
          }

          elapsedTime += this.frameDelay;
        } else {
          elapsedTime += this.frameDelay;
        }
      }
    }

    this.incrementReady();

    try {
      this.runGame();
    } catch (Exception e) {
    }

  }

  // launches the loading loop
  public void start2() {
    (new Thread(this)).start();
  }

  /*
   * Draws the loading screen while the resources are not ready.
   */
  public void paint(Graphics graphics) {
    if (ready < 1) {
      if (this.callCount < 20) {
        // One string is decoded per frame while loading, at most 20 in all.
        strings[this.callCount] = this.decodeText(strings[this.callCount]);
        ++this.callCount;
      }

      graphics.setColor(0);
      graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
      graphics.setColor(16777215);
      if (this.cachedImage != null) {
        // Anchor 3 centres the image on a point up-left of the origin. For a width of 240 that
        // point is x = -40.
        graphics.drawImage(this.cachedImage, this.getWidth() / -6, this.getHeight() / -6, 3);
      }
    }

  }

  public static boolean verifyChecksum10() {
    // Returns true when the values differ. Once loading ends, the subtracted time is 2048.
    return checkValue10 != hashName(strings[10]) - elapsedTime;
  }

  public static boolean verifyChecksum19() {
    return checkValue19 != hashName(strings[19]) - elapsedTime;
  }

  public static boolean verifyChecksum12() {
    return checkValue12 != hashName(strings[12]) - elapsedTime;
  }

}
