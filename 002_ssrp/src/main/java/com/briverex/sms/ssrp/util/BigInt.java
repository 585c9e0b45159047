/*
 * Collects BigInteger and byte helpers: hex-digit and byte-order reversal, hex and string
 * conversion, a Fermat primality check and little-endian packing of bytes into longs. RSAFromC
 * uses the reversals and the nibble-swapped hex form because it works on numbers held in reversed
 * order. toString turns a decrypted value back into text.
 */
package com.briverex.sms.ssrp.util;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * <p>Title: BigInt</p>
 * <p>Description: 大数运算函数集合 大数运算函数集合</p>
 */

// 1. 字节顺序翻转
public class BigInt {
  /**
   * Reverse
   *
   * @param bigint BigInteger
   * @return BigInteger
   */
  public static BigInteger Reverse(BigInteger bigint) {
    if (bigint == null)return null;

    String result = "";
    // Reverses the hex digits, so 0x1234 becomes 0x4321. Trailing zero digits become leading ones
    // and vanish: 0x1200 gives 0x21, and reversing that again does not restore it.
    String bigintStr = bigint.toString(16);
    for (int i = bigintStr.length(); i > 0; i--) {
      result = result + bigintStr.charAt(i-1);
    }
    return new BigInteger(result, 16);
  }

  public static BigInteger ReverseDouble(BigInteger bigint) {
    if (bigint == null) return null;

    String result = "";
    String bigintStr = bigint.toString(16);
    // An odd count of digits gets its leading nibble padded, so the swap goes by whole bytes.
    if (bigintStr.length() % 2 == 1) bigintStr = "0" + bigintStr;
    // Swaps whole bytes: 0x123 is padded to "0123" and read back as 0x2301.
    for (int i = bigintStr.length(); i > 0; i -= 2) {
      result = result + bigintStr.charAt(i-2);
      result = result + bigintStr.charAt(i-1);
    }
    return new BigInteger(result, 16);
  }

  public static String toHexString(String input, String charsetName) throws
      UnsupportedEncodingException {
    String hex = "";
    // The string's bytes in the platform charset are re-read as charsetName. Each resulting char
    // becomes at least two hex digits, and chars above 0xff give three or four.
    String s = new String(input.getBytes(), charsetName);
    for (int i = 0; i < s.length(); i++) {
      String t = Integer.toHexString(s.charAt(i));
      if (t.length() == 1) t = "0" + t;
      hex = hex + t;
    }
    return hex;
  }

  public static String toHexString_interchange(String input, String charsetName) throws
      UnsupportedEncodingException {
    String hex = "";
    String s = new String(input.getBytes(), charsetName);
    for (int i = 0; i < s.length(); i++) {
      String t = Integer.toHexString(s.charAt(i));
      if (t.length() == 1) t = "0" + t;
      // Writes each two-digit code in reverse, so "a" (0x61) gives "16" and "ab" gives "1626".
      for (int j = t.length() - 1; j >= 0; j--) {
        hex = hex + String.valueOf(t.charAt(j));
      }
    }
    return hex;
  }

  public static String toHexString_interchange(String input) throws
      UnsupportedEncodingException {
    return toHexString_interchange(input, "iso-8859-1");
  }

  public static String toString(BigInteger input) throws UnsupportedEncodingException {
    return toString(input, "iso-8859-1");
  }

  public static String toString(BigInteger input, String charsetName) throws UnsupportedEncodingException {
    byte[] bytes = input.toByteArray();
    // A leading zero is only the sign byte of a value whose top bit is set.
    if (bytes.length > 1 && bytes[0] == 0) bytes = java.util.Arrays.copyOfRange(bytes, 1, bytes.length);
    return new String(bytes, charsetName);
  }

  protected static boolean isPrime(BigInteger bigInt, int repeat) {
    // Numbers of 2 or less and even numbers are settled at once, and only 2 among them counts as
    // prime.
    if (bigInt.compareTo(new BigInteger("2")) <= 0 || bigInt.mod(new BigInteger("2")).equals(BigInteger.ZERO)) {
      return bigInt.equals(new BigInteger("2"));
    }
    else {
      SecureRandom sr = new SecureRandom();
      for (int rep = 0; rep < repeat; rep++) {
        int randomInt = sr.nextInt();
        // The base is kept in 1 .. bigInt-1, so it is never a multiple of bigInt.
        BigInteger base = BigInteger.valueOf(randomInt).mod(bigInt.subtract(BigInteger.ONE)).add(BigInteger.ONE);
        // One Fermat round: any base whose power bigInt-1 is not 1 mod bigInt proves bigInt
        // composite, while passing every round only makes primality likely.
        BigInteger b = base.modPow(bigInt.subtract(BigInteger.ONE), bigInt);
        if (! (b.equals(BigInteger.ONE))) {
          return false;
        }
      }
    }
    return true;
  }

  public static String byteToHEX(byte ib) {
    char Digit[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
        'A', 'B', 'C', 'D', 'E', 'F'
    };
    char ob[] = new char[2];
    // The byte is sign-extended before the shift, so the mask keeps one nibble; -1 gives "FF".
    ob[0] = Digit[ (ib >>> 4) & 0xF];
    ob[1] = Digit[ib & 0xF];
    return new String(ob);
  }

  public static String bytesToHEX(byte[] inbuf) {
    String HexStr = "";
    for (int i = 0; i < inbuf.length; i++) {
      HexStr += byteToHEX(inbuf[i]);
    }
    return HexStr;
  }
  public static void Decode (long[] output, byte[] input, int len) {
	  // Packs each group of four bytes little-endian into one long, so {1,2,3,4} gives 0x04030201.
	  // len should be a multiple of four, and output needs len/4 slots.
	  for (int i = 0, j = 0; j < len; i++, j += 4)
	      output[i] = b2iu(input[j]) |
	      b2iu(input[j+1]) << 8 |
	      b2iu(input[j+2]) << 16 |
	      b2iu(input[j+3]) << 24;
  }
  public static long b2iu (byte b) {
	  // Gives the unsigned value 0..255 of a byte, so the shifts in Decode see no sign bits.
	  return b < 0 ? b & 0xFF : b;
  }


}
