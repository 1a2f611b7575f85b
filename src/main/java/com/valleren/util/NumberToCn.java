/*
 * Spells an int in Chinese numerals. It splits the absolute value into four-digit sections,
 * starting from the lowest, and spells each one with sectionToCn followed by its section unit. A
 * zero is inserted between sections where the higher one is followed by a gap.
 */
package com.valleren.util;

/**
 * 整数转中文数字，如 105 -> 一百零五，10005 -> 一万零五
 */
public class NumberToCn {

    private static final String[] NUMBERS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private static final String[] UNITS = {"", "十", "百", "千"};
    private static final String[] SECTIONS = {"", "万", "亿"};

    public static String foematInteger(int num) {
        if (num == 0) {
            return NUMBERS[0];
        }
        // Widening to long before abs keeps Integer.MIN_VALUE positive.
        long n = Math.abs((long) num);
        String result = "";
        boolean zeroBefore = false;
        for (int section = 0; n > 0; section++, n /= 10000) {
            int part = (int) (n % 10000);
            // Trace for 10005: the first section is 5, giving 五, and zeroBefore becomes true
            // because 5 < 1000. The next section, 1, first prepends 零 and then 一万, giving 一万零五.
            if (zeroBefore) {
                result = NUMBERS[0] + result;
            }
            result = (part == 0 ? "" : sectionToCn(part) + SECTIONS[section]) + result;
            // 不足千位的小节（含全零小节）后面已有数字时，前面有更高位时要补"零"
            zeroBefore = part < 1000 && !result.isEmpty() && !result.startsWith(NUMBERS[0]);
        }
        // Drops the leading 一 so that 15 reads 十五 and 100000 reads 十万.
        if (result.startsWith("一十")) {
            result = result.substring(1);
        }
        return num < 0 ? "负" + result : result;
    }

    /**
     * Walks the digits from the units upward. Trailing zeros add nothing because zero starts true,
     * and a run of inner zeros gives a single 零. For example, 1050 gives 一千零五十.
     */
    private static String sectionToCn(int part) {
        StringBuilder sb = new StringBuilder();
        boolean zero = true;
        for (int unit = 0; part > 0; unit++, part /= 10) {
            int digit = part % 10;
            if (digit == 0) {
                if (!zero) {
                    zero = true;
                    sb.insert(0, NUMBERS[0]);
                }
            } else {
                zero = false;
                sb.insert(0, NUMBERS[digit] + UNITS[unit]);
            }
        }
        return sb.toString();
    }
}
