/*
 * Holds an RSA key set as public BigInteger fields and can generate it, while subclasses supply
 * the encrypt and decrypt forms. creatKeys builds the modulus from two primes, picks a public
 * exponent coprime with phi and takes its inverse mod phi as the private exponent. The setters let
 * a caller load known key values instead. Subclasses encrypt with publicKey and modulus and
 * decrypt with privateKey and modulus, so the fields they need must be set before those calls.
 */
package com.briverex.sms.ssrp.util;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * RSA 算法
 */
public abstract class RSA {
/*************************************************************************************
 * RSA 私钥，公钥，模数（素数乘积）
 *************************************************************************************/
    public BigInteger privateKey;
    public BigInteger publicKey;
    public BigInteger modulus;

/*************************************************************************************
 * 随机数
 *************************************************************************************/
    public final static SecureRandom random=new SecureRandom();

/*************************************************************************************
 * 生成 RSA 密钥对
 *************************************************************************************/
   public void creatKeys(BigInteger p,BigInteger q){
        // Example: p = 5 and q = 11 give phi = 40 and modulus 55.
        BigInteger phi = (p.subtract(BigInteger.ONE)).multiply
            (q.subtract(BigInteger.ONE));
        modulus=p.multiply(q);
        BigInteger keys=BigInteger.ONE;
        do{
        	// The candidate has phi.bitLength()-1 bits, so it is below phi; for phi = 40 it lies
        	// in 0..31. The loop retries until its gcd with phi is 1, for example 3.
        	keys = new BigInteger(phi.bitLength() - 1, random);
        }while(!(keys.compareTo(phi) == -1 && keys.gcd(phi).compareTo(BigInteger.ONE)==0));
        publicKey=keys;
        // With e = 3 and phi = 40 the private exponent is 27, since 3 * 27 = 81 = 2 * 40 + 1.
        privateKey=publicKey.modInverse(phi);
    }
    public void creatKeys(int PLen){
        // Each prime has PLen bits, so the modulus has about 2 * PLen bits.
        BigInteger p=BigInteger.probablePrime(PLen,random);
        BigInteger q=BigInteger.probablePrime(PLen,random);
        creatKeys(p,q);
    }
/*************************************************************************************
 *
 * 获取私钥，公钥，模数（素数乘积）
 *************************************************************************************/
    public void setPublicKey(BigInteger pb){
        publicKey=pb;
    }
    public void setModulus(BigInteger md){
        modulus=md;
    }
    public void setPrivateKey(BigInteger pv){
        privateKey=pv;
    }

    public BigInteger getPublicKey(){
        return publicKey;
    }
    public BigInteger getPrivateKey(){
        return privateKey;
    }
    public BigInteger getModulus(){
        return modulus;
    }

/*************************************************************************************
 * 加密解密函数
 *************************************************************************************/

    public abstract   BigInteger encrypt(BigInteger m);
    public abstract   BigInteger encrypt(String message)
        throws UnsupportedEncodingException ;
    public abstract   String encryptToHexString(String message)
        throws UnsupportedEncodingException;
    public abstract   String encryptToHexString(BigInteger message)
        throws UnsupportedEncodingException;
    public abstract   String encryptToString(String message)
        throws UnsupportedEncodingException;
    public abstract   BigInteger decrypt(BigInteger message)
        throws UnsupportedEncodingException ;
    public abstract   BigInteger decrypt(String message)
        throws UnsupportedEncodingException ;
    public abstract   String  decryptToString(BigInteger message)
        throws UnsupportedEncodingException;
    public abstract   String  decryptToString(String message)
        throws UnsupportedEncodingException;
}
