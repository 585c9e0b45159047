/*
 * Checks the crypto helpers: ARC4 round trips with a shared key, its random helpers keep the
 * length and range asked for, RSA from RSAFactory round trips in NORMAL form and in OLDC form with
 * reversed keys, and BigInt reverses and prints numbers.
 */
package com.briverex.sms.ssrp.util;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigInteger;

import org.junit.jupiter.api.Test;

/** ARC4, its random helpers, RSA in both forms and the BigInt helpers. */
class CryptoTest {

	@Test
	void arc4DecryptsWhatItEncrypted() throws Exception {
		byte[] plain = "短信 message".getBytes("UTF-8");
		ARC4 sender = new ARC4();
		// Each side sets the same key on a new instance, so the receiver's cipher starts in the
		// same state as the sender's.
		sender.setKey("1234567890".getBytes());
		byte[] secret = sender.encrypt(plain);
		assertFalse(java.util.Arrays.equals(plain, secret));
		ARC4 receiver = new ARC4();
		receiver.setKey("1234567890".getBytes());
		assertArrayEquals(plain, receiver.decrypt(secret));
	}

	@Test
	void randomHelpersGiveTheLengthAndRangeAskedFor() throws Exception {
		assertTrue(ARC4.getRandomString(16).matches("[a-zA-Z0-9]{16}"));
		assertEquals(8, ARC4.getRandomBytes(8).length);
		for (int i = 0; i < 20; i++) {
			// getRandomNumber(2) gives a two-digit number, from 10 to 99.
			int n = ARC4.getRandomNumber(2);
			assertTrue(n >= 10 && n <= 99, String.valueOf(n));
		}
		// At most 64 bits, since leading zero bits shorten bitLength.
		assertTrue(ARC4.getRandomBigInteger(64).bitLength() <= 64);
	}

	@Test
	void normalRsaDecryptsWhatItEncrypted() throws Exception {
		RSA rsa = RSAFactory.Creator(RSAFactory.NORMAL);
		rsa.creatKeys(256);
		assertEquals("hello", rsa.decryptToString(rsa.encryptToHexString("hello")));
		assertEquals("短信 é", rsa.decryptToString(rsa.encryptToHexString("短信 é")));
		BigInteger m = new BigInteger("123456789");
		assertEquals(m, rsa.decrypt(rsa.encrypt(m)));
		// A value not below the modulus throws IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> rsa.encrypt(rsa.getModulus()));
		// An unknown type gives null.
		assertNull(RSAFactory.Creator(0));
	}

	@Test
	void oldcRsaTakesTheKeysInReversedForm() throws Exception {
		// p and q are just above 2^128, so the modulus is about 256 bits; the private key is e
		// inverted modulo (p-1)(q-1).
		BigInteger p = new BigInteger("340282366920938463463374607431768211507");
		BigInteger q = new BigInteger("340282366920938463463374607431768211621");
		BigInteger e = BigInteger.valueOf(65537);
		BigInteger phi = p.subtract(BigInteger.ONE).multiply(q.subtract(BigInteger.ONE));
		RSA normal = RSAFactory.Creator(RSAFactory.NORMAL);
		normal.setModulus(p.multiply(q));
		normal.setPublicKey(e);
		normal.setPrivateKey(e.modInverse(phi));
		RSA oldc = RSAFactory.Creator(RSAFactory.OLDC);
		// OLDC takes each key with its hex digits reversed, as BigInt.Reverse gives them.
		oldc.setModulus(BigInt.Reverse(normal.getModulus()));
		oldc.setPublicKey(BigInt.Reverse(normal.getPublicKey()));
		oldc.setPrivateKey(BigInt.Reverse(normal.getPrivateKey()));
		assertEquals("hello", oldc.decryptToString(oldc.encryptToHexString("hello")));
		assertEquals("a\tb", oldc.decryptToString(oldc.encryptToHexString("a\tb")));
		// encryptToString gives the same text for the same input: a bracketed list of decimal
		// numbers.
		String words = normal.encryptToString("ab");
		assertEquals(words, normal.encryptToString("ab"));
		assertTrue(words.matches("\\[\\d+(, \\d+)*\\]"), words);
	}

	@Test
	void bigIntHelpersReverseAndPrint() {
		// Reverse reverses the hex digits one by one, so 1a2b becomes b2a1. ReverseDouble reverses
		// pairs and pads an odd count with a leading zero, so abc is read as 0a bc and becomes
		// bc0a.
		assertEquals(new BigInteger("b2a1", 16), BigInt.Reverse(new BigInteger("1a2b", 16)));
		assertEquals(new BigInteger("3c2b1a", 16), BigInt.ReverseDouble(new BigInteger("1a2b3c", 16)));
		assertEquals(new BigInteger("bc0a", 16), BigInt.ReverseDouble(new BigInteger("abc", 16)));
		// bytesToHEX prints two uppercase digits for each byte and keeps leading zeros.
		assertEquals("0FA0", BigInt.bytesToHEX(new byte[] { 0x0f, (byte) 0xa0 }));
	}
}
