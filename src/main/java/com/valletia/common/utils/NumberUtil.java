/*
 * Numeric helpers for formatting, decimal-exact arithmetic and lenient string parsing. Formatting
 * goes either through DecimalFormat, whose default rounding is half-even, or through BigDecimal
 * with half-up rounding at two decimals, so the two paths can round a tie differently. The parse
 * overloads share one pattern: trim, try the matching wrapper parser, and on failure log through
 * LogUtil and keep the caller's default.
 */
package com.valletia.common.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class NumberUtil {

    /**
     * 计算百分比，精确到小数点后2位
     *
     * @param x     dividend
     * @param total divisor
     * @return the percentage string
     */
    public static String getPercent(Double x, Double total) {
        // The percent pattern scales by 100 itself, so x=1, total=3 gives 0.333… and then
        // "33.33%".
        double tempresult = x / total;
        DecimalFormat df1 = new DecimalFormat("0.00%");
        return df1.format(tempresult);
    }


    /**
     * Formats a double with the given number of decimal places.
     *
     * @param doublelength number of decimal places
     * @param initValue    is a double type number.
     * @return a string.
     */
    public static String saveDouleLength(int doublelength, double initValue) {
        String resultString = "";
        // Zero or negative places truncate toward zero, so 3.9 becomes "3" and -3.9 becomes "-3".
        if (doublelength <= 0) {
            resultString += Double.valueOf(initValue).intValue();
        } else {
            StringBuffer formatStr = new StringBuffer();
            // With doublelength 2 the pattern is "#.00": no forced integer digit and exactly two
            // decimals.
            formatStr.append("#.");
            for (int i = 0; i < doublelength; i++) {
                formatStr.append("0");
            }
            DecimalFormat df = new DecimalFormat(formatStr.toString());
            resultString = df.format(initValue);
            // Only a ".00" tail is stripped, so 3.0 with two places gives "3" but with three
            // places stays "3.000"; 0.0 formats as ".00", empties to "", and becomes "0".
            if (resultString.endsWith(".00")) {
                StringBuffer result = new StringBuffer(resultString);
                resultString = result.delete(resultString.length() - 3,
                        resultString.length()).toString();
                if (resultString.length() == 0) {
                    resultString = "0";
                }
            } else if (resultString.startsWith(".")) {
                resultString = "0" + resultString;
            }
        }
        return resultString;
    }

    /**
     * 提供（相对）精确的乘法运算。
     *
     * @param d1 被乘数
     * @param d2 乘数
     * @return 两个参数的积
     */
    public static double multiply(double d1, double d2) {
        // Double.toString gives the shortest decimal form, so 0.1 times 3 is computed as exactly
        // 0.3 rather than 0.30000000000000004.
        BigDecimal bd1 = new BigDecimal(Double.toString(d1));
        BigDecimal bd2 = new BigDecimal(Double.toString(d2));
        double result = bd1.multiply(bd2).doubleValue();
        return result;
    }

    public static int parse(String text, int dv) {
        // Null, empty or unparsable text returns dv; whitespace is trimmed first, so " 42 " parses
        // to 42.
        int result = dv;
        if (!TextUtils.isEmpty(text)) {
            String s = text.trim();
            try {
                result = Integer.parseInt(s);
            } catch (Exception e) {
                LogUtil.e("NumberUtil", e.getMessage());
            }
        }
        return result;
    }

    public static long parse(String text, long defaultLong) {
        long result = defaultLong;
        if (!TextUtils.isEmpty(text)) {
            String s = text.trim();
            try {
                result = Long.parseLong(s);
            } catch (Exception e) {
                LogUtil.e("NumberUtil", e.getMessage());
            }
        }
        return result;
    }

    public static double parse(String text, double dv) {
        double result = dv;
        if (!TextUtils.isEmpty(text)) {
            String s = text.trim();
            try {
                result = Double.parseDouble(s);

            } catch (Exception e) {
                LogUtil.e("NumberUtil", e.getMessage());
            }
        }
        return result;
    }

    public static boolean parse(String text,boolean defaultBoolean) {
        boolean result = defaultBoolean;
        if (!TextUtils.isEmpty(text)) {
            String s = text.trim();
            try {
                // Boolean.parseBoolean does not throw: it returns true only for "true" in any
                // case, so text like "yes" gives false, not defaultBoolean.
                result = Boolean.parseBoolean(s);
            } catch (Exception e) {
                LogUtil.e("NumberUtil", e.getMessage());
            }
        }
        return result;
    }

    public static float parse(String text, float dv) {
        float result = dv;
        if (!TextUtils.isEmpty(text)) {
            String s = text.trim();
            try {
                result = Float.parseFloat(s);
            } catch (Exception e) {
                LogUtil.e("NumberUtil", e.getMessage());
            }
        }
        return result;
    }

    /**
     * 四舍五入保留两位小数
     */
    public static double conversion(double d) {

        // BigDecimal.valueOf(d) takes the short decimal form, so 2.675 rounds to 2.68. NaN or
        // infinity throws.
        double result = BigDecimal.valueOf(d).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

        return result;
    }

    /**
     * 四舍五入保留两位小数
     */
    public static String format(double d) {

        // Unlike conversion, the scale is kept in the text, so 3 gives "3.00".
        return BigDecimal.valueOf(d).setScale(2, BigDecimal.ROUND_HALF_UP).toString();

    }

    public static String decimalFormat(double value) {
        // At least one integer digit and exactly two decimals, so 0.5 gives "0.50" and 5 gives
        // "5.00".
        DecimalFormat df = new DecimalFormat("######0.00");
        return df.format(value);
    }

}
