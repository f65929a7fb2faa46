/*
 * Converts between strings and raw UTF-16 bytes by hand, two bytes per char, and does not handle a
 * byte order mark.
 */
package com.huawei.ability.lyric;

public final class UnicodeString {

  private UnicodeString() {
  }

  /**
   * Pairs up bytes up to length. A trailing odd byte is dropped, and any encode other than
   * UTF-16BE or UTF-16LE gives a zero char per pair. For example, LE bytes 41 00 give 'A'.
   */
  private static String byteArrayToString(byte[] data, int length, String encode) {
    StringBuffer sb = new StringBuffer("");
    int i = 0;
    while (i + 1 < length) {
      int b1 = data[i++];
      if (b1 < 0) {
        b1 = (b1 + 256);
      }
      int b2 = data[i++];
      if (b2 < 0) {
        b2 = (b2 + 256);
      }
      char c = 0;
      if (encode.equals("UTF-16BE")) {
        c = (char) ((b1 << 8) + b2);
      } else if (encode.equals("UTF-16LE")) {
        c = (char) (b1 + (b2 << 8));
      }
      sb.append(c);
    }
    return sb.toString();

  }

  public static String byteArrayToString(byte[] data, String encode) {
      return byteArrayToString(data, data.length, encode);
  }

  /**
   * Always writes little-endian, low byte first, so 'A' becomes 41 00.
   */
  public static byte[] stringToByteArray(String str) {
    int length = str.length();
    byte[] data = new byte[length << 1];
    int i = 0;
    for (int j = 0; j < length; j++) {
      char c = str.charAt(j);
      data[i++] = (byte) (c & 0xff);
      data[i++] = (byte) (c >> 8);
    }
    return data;
  }
}
