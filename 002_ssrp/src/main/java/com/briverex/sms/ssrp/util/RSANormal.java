/*
 * Runs textbook RSA directly on the stored fields, turning strings into a positive big-endian
 * number from their UTF-8 bytes. Ciphertext travels as hex text from encryptToHexString into
 * decrypt(String), or as the long-array text of encryptToString. decryptToString turns the plain
 * value back into UTF-8 text.
 */
package com.briverex.sms.ssrp.util;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;

public class RSANormal extends RSA
{
/*************************************************************************************
 * 加密记密函数
 *************************************************************************************/
	   public BigInteger encrypt(BigInteger m){
           if (m == null) return null;
           // A value not below the modulus would come back as its remainder, not as itself.
           if (m.compareTo(modulus) >= 0) throw new IllegalArgumentException("message too long for the modulus");
           return m.modPow(publicKey, modulus);
       }
	    public BigInteger encrypt(String message)
        throws UnsupportedEncodingException {
      if (message == null || message.length() == 0) return null;
      byte bytes[] = message.getBytes("UTF-8");
      // Signum 1 keeps the bytes unsigned. Leading zero bytes of the message carry no value and do
      // not come back on decryption.
      BigInteger bigint = new BigInteger(1, bytes);
      return  encrypt(bigint);

    }

   public String encryptToHexString(String message) throws UnsupportedEncodingException {
          if (message == null || message.length() == 0) return null;
          BigInteger bigint = encrypt(message);
          return bigint.toString(16);
    }
   public String encryptToHexString(BigInteger message) throws UnsupportedEncodingException{
       if (message == null || message.bitLength() == 0) return null;
       BigInteger bigint = encrypt(message);
       return bigint.toString(16);
   }
   public  String encryptToString(String message) throws UnsupportedEncodingException{
        BigInteger bi=encrypt(message);
        byte[] in = bi.toByteArray();
        // Rounds up to whole groups of four: five ciphertext bytes give two longs, and the copy is
        // padded with three zeros. Each group is packed little-endian, and the result prints as
        // "[a, b]".
        long[] out = new long[(in.length + 3)/4];
        BigInt.Decode(out,java.util.Arrays.copyOf(in, out.length*4),out.length*4);
        return java.util.Arrays.toString(out);
}
   /**解密函数
    * @param message
    * @return
    */
   public BigInteger decrypt(BigInteger message){
		   if (message == null) return null;
          // The result is meaningful only for values below the modulus, which encrypt enforces on
          // its input.
          return message.modPow(privateKey, modulus);
   }

   public BigInteger decrypt(String message){
   	if (message == null || message.length() == 0) return null;
   	return decrypt(new BigInteger(message,16));
}

    public String decryptToString(BigInteger message) throws UnsupportedEncodingException {
          if (message == null || message.bitLength() == 0) return null;
          BigInteger bigint = decrypt(message);
          // BigInt.toString drops the sign byte before UTF-8 decoding.
          return BigInt.toString(bigint, "UTF-8");
    }

    public String decryptToString(String message) throws UnsupportedEncodingException {
          if (message == null || message.length() == 0) return null;
          BigInteger bigint = decrypt(message);
          return BigInt.toString(bigint, "UTF-8");
    }
}
