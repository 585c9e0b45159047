/*
 * Builds a random string by picking each of m_length characters uniformly from m_charset with
 * SecureRandom. Set the length, and the charset if it is not the default letters and digits,
 * before generateRandomObject; getRandom only returns the last result.
 */
package com.briverex.sms.ssrp.util;

import java.security.SecureRandom;

/**
 * 随机字符串：setCharset("all")取字母a-z、A-Z和数字，setLength设长度
 */
public class RandomString {
   static final String ALL = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
   String m_charset = ALL;
   int    m_length;
   String m_random;

   // "all"为字母和数字，其它值按给出的字符取
   public void setCharset(String charset) {
        m_charset = "all".equals(charset) ? ALL : charset;
   }

   public void setLength(String length) {
        // The length is parsed from text, so a non-number throws NumberFormatException, and zero
        // gives an empty string.
        m_length = Integer.parseInt(length);
   }

   public void generateRandomObject() {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder(m_length);
        for(int i = 0; i < m_length; i++) {
            sb.append(m_charset.charAt(random.nextInt(m_charset.length())));
        }
        m_random = sb.toString();
   }

   public String getRandom() {
        return m_random;
   }
}
