/*
 * Draws a random long from an inclusive range given as "min-max": call setRange, then
 * generateRandomObject, then getRandom. For "10-99" the span is 90, and nextDouble, which is below
 * 1, keeps the offset between 0 and 89.
 */
package com.briverex.sms.ssrp.util;

import java.security.SecureRandom;

/**
 * 随机整数：setRange("min-max")，两端都包含在内
 */
public class RandomNum {
   long   m_min;
   long   m_max;
   Long   m_random;

   public void setRange(String range) {
        int sep = range.indexOf('-');
        m_min = Long.parseLong(range.substring(0, sep).trim());
        m_max = Long.parseLong(range.substring(sep + 1).trim());
   }

   public void generateRandomObject() {
        long span = m_max - m_min + 1;
        m_random = Long.valueOf(m_min + (long)(new SecureRandom().nextDouble() * span));
   }

   public Number getRandom() {
        return m_random;
   }
}
