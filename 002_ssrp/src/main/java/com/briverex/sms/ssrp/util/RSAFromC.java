/*
 * Runs RSA on numbers kept in reversed order. The exponent and modulus used are the hex-digit
 * reversals of the stored fields, and the message and result are byte-reversed around modPow. Text
 * goes in as ISO-8859-1 and comes out through BigInt.toString. Hex strings carry ciphertext from
 * encryptToHexString to decrypt(String).
 */
package com.briverex.sms.ssrp.util;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;

public class RSAFromC extends RSA
{
/*************************************************************************************
 * 加密记密函数
 *************************************************************************************/
	   public BigInteger encrypt(BigInteger m){
           if (m == null) return null;
           return BigInt.ReverseDouble(BigInt.ReverseDouble(m).modPow(BigInt.Reverse(publicKey), BigInt.Reverse(modulus)));
       }
	    public BigInteger encrypt(String message)
        throws UnsupportedEncodingException {
      if (message == null || message.length() == 0) return null;
      // For "ab" the nibble-swapped hex is "1626", and reversing its digits gives 0x6261. That is
      // the message bytes in reverse order, the same layout ReverseDouble produces.
      return BigInt.ReverseDouble(BigInt.Reverse(new BigInteger(BigInt.toHexString_interchange(message), 16)).modPow(BigInt.Reverse(publicKey), BigInt.Reverse(modulus)));

    }

    public String encryptToHexString(String message) throws
        UnsupportedEncodingException {
      if (message == null || message.length() == 0) return null;
      BigInteger bigint = encrypt(message);
      return bigint.toString(16);
   }
   public String encryptToHexString(BigInteger message) throws UnsupportedEncodingException {
          if (message == null || message.bitLength() == 0) return null;
          BigInteger bigint = encrypt(message);
          return bigint.toString(16);
    }
   public  String encryptToString(String message) throws UnsupportedEncodingException{
        BigInteger bi=encrypt(message);
        // The raw ciphertext bytes, including any sign byte, are decoded with the platform
        // charset.
        byte[] in = bi.toByteArray();
        return new String(in);
}
   /**解密函数
    */
   public BigInteger decrypt(BigInteger m) throws UnsupportedEncodingException {
           if (m == null) return null;
           // Decryption mirrors encrypt(BigInteger): reverse the bytes, raise to the
           // digit-reversed private exponent modulo the digit-reversed modulus, then reverse the
           // bytes again.
           BigInteger bigint = (BigInt.ReverseDouble(m).modPow(BigInt.Reverse(privateKey), BigInt.Reverse(modulus)));
           return BigInt.ReverseDouble(bigint);
   }

   public BigInteger decrypt(String message)
	throws UnsupportedEncodingException {
	if (message == null || message.length() == 0) return null;
	// The string must be hex, as produced by encryptToHexString.
	return decrypt(new BigInteger(message,16));
   }

    public String decryptToString(BigInteger message) throws UnsupportedEncodingException {
          if (message == null || message.bitLength() == 0) return null;
          BigInteger bigint = decrypt(message);
          return BigInt.toString(bigint);
    }

    public String decryptToString(String message) throws UnsupportedEncodingException {
          if (message == null || message.length() == 0) return null;
          BigInteger bigint = decrypt(message);
          return BigInt.toString(bigint);
    }
}
