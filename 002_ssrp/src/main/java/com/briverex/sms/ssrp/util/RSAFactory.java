/*
 * Maps a type code to an RSA implementation: OLDC gives RSAFromC, NORMAL gives RSANormal, any
 * other value null.
 */
package com.briverex.sms.ssrp.util;

public class RSAFactory {
  public final static int OLDC = 1;
  public final static int NORMAL = 2;

  public static RSA Creator(int RSAType) {
    if (RSAType == OLDC)
      return new RSAFromC();
    else if (RSAType == NORMAL)
      return new RSANormal();
    else
      return null;
  }

}
