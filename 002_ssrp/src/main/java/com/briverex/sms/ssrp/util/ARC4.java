/*
 * Encrypts and decrypts byte arrays with an RC4 keystream combined with one extra XOR byte, and
 * offers static helpers for random strings, bytes and numbers. setKey must run first: it fills the
 * 256-byte permutation and picks the XOR byte. Each encrypt or decrypt call then draws one
 * keystream byte per input byte, advancing the shared state x, y and m_Key. Because that state
 * carries across calls, the decrypting side needs its own instance keyed the same way and must
 * process the data in the same order, as main does.
 */
package com.briverex.sms.ssrp.util;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.util.Random;

public final class ARC4 {
   byte   m_Key[] = new byte[256];
   byte   m_XorKey;
   int    x, y;

   /**
    * Steps x, adds the entry at x to y, swaps the two entries and returns the entry at their sum;
    * masking with 0xff turns the signed bytes back into indices 0..255.
    */
   final int arcfour_byte() {
        int x;
        int y;
        int sx, sy;
        x = (this.x + 1) & 0xff;
        sx = m_Key[x];
        y = (sx + this.y) & 0xff;
        sy = m_Key[y];
        this.x = x;
        this.y = y;
        m_Key[y] = (byte)(sx & 0xff);
        m_Key[x] = (byte)(sy & 0xff);
        return m_Key[(sx + sy) & 0xff];
      }


   public byte[] encrypt(byte[] src)
   {
        int     len = 0;
        len = src.length;
        int di;
        int si;
        byte dest[] = new byte[len];

        // Each output byte is the input XORed with the next keystream byte and then with m_XorKey;
        // decrypt applies the same two XORs in reverse order.
        for(di = 0,si = 0; si < len; si++, di++) {
            dest[di] = (byte)((src[si] ^ arcfour_byte()) & 0xff);
            dest[di] = (byte)((dest[di]^m_XorKey) & 0xff);
        }
        return dest;
   }

   public byte[] decrypt(byte[] src)
   {
        int len = 0;
        len = src.length;

        int di = 0;
        int si = 0;
        byte  dest[] = new byte[len];

        for(di = 0,si = 0; si < len; si++, di++) {
            dest[di] = (byte)((src[di]^m_XorKey) & 0xff);
            dest[di] = (byte)((dest[si] ^ arcfour_byte()) & 0xff);
        }
        return dest;
   }

   // key[0] is the extra XOR byte; the remaining bytes schedule the RC4 state
   public void setKey(byte[] key) {
        // setKey always reads key[1], so the key needs at least two bytes.
        m_XorKey = key[0];
        int counter;
        for(counter = 0; counter < 256; counter++) {
            m_Key[counter] = (byte)counter;
        }

        int t;
        int u;
        int keyindex = 0;
        int stateindex = 0;
        for(counter = 0; counter < 256; counter++) {
           t = m_Key[counter];
           // Key bytes from index 1 onward are used in turn and wrap around. With "1234567890" the
           // XOR byte is '1' and the nine bytes "234567890" repeat through the 256 rounds.
           stateindex = (stateindex + key[keyindex+1] + t) & 0xff;
           u=m_Key[stateindex];
           m_Key[stateindex] = (byte)(t & 0xff);
           m_Key[counter] = (byte)(u & 0xff);

           keyindex++;
           if(keyindex >= (key.length-1)) {
                keyindex = 0;
           }
        }
   }

   public static void main(String args[]) throws UnsupportedEncodingException {
        String  key = "1234567890";
        String  str = "abc";
        ARC4    arc4 = new ARC4();
        // 设置密钥
        arc4.setKey(key.getBytes());
        // 加密数据
        byte[] en = arc4.encrypt(str.getBytes());
        System.out.println("encrypt=" + new String(en));

        ARC4    arc4_de = new ARC4();
        // 设置密钥
        arc4_de.setKey(key.getBytes());
        System.out.println("decrypt=" + new String(arc4_de.decrypt(en)));
   }

   public static byte[] getRandomBytes(int l) throws Exception{
        String randomString = getRandomString(l);
        return randomString.getBytes();
   }
   public static String getRandomString(int l) throws Exception {
       RandomString arandom = new RandomString();
       arandom.setCharset("all");
       arandom.setLength(String.valueOf(l));
       arandom.generateRandomObject();
       return arandom.getRandom();
   }
   /**
    * l is a bit count, so the value is uniform in 0 to 2^l - 1.
    */
   public static BigInteger getRandomBigInteger(int l) throws Exception {
       return new java.math.BigInteger(l, new Random());
   }

   /**
    * For l = 3 the range string is "100-999", the numbers with exactly l digits; it is printed and
    * then handed to RandomNum.
    */
   public static int getRandomNumber(int l) throws Exception {
        RandomNum arandom = new RandomNum();
        java.math.BigInteger bignum = new java.math.BigInteger("10");
        java.math.BigInteger maxnum = bignum.pow(l).subtract(new java.math.BigInteger("1"));
        java.math.BigInteger minnum = bignum.pow(l-1);
        String range = String.valueOf(minnum) + "-" + String.valueOf(maxnum);
        System.out.println(range);
        arandom.setRange(range);
        arandom.generateRandomObject();
        return  arandom.getRandom().intValue();
   }
}
