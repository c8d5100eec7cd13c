/*
 * String helpers for emptiness checks, URL encoding, mixed-width length counting, compact Chinese
 * money and percent text, and path-style key names. The percent path runs through getTwoPoint,
 * which picks its DecimalFormat pattern by whether the text has a decimal point. Several methods
 * defer emptiness to CheckUtil rather than the local isEmpty. None keeps state between calls.
 */
package com.valletia.common.utils;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;

public class StringUtil {

    /**
     * 判断字符串是否为空
     *
     * @param str String
     * @return true if null or empty, false otherwise
     */
    public static boolean isEmpty(String str) {

        // Whitespace-only text such as " " is not empty here.
        if (str == null || str.equals("")) {

            return true;

        } else {

            return false;

        }

    }

    /**
     * 转change url 编码
     */
    public static String changeToUrlencode(String str) {
        try {
            if (str == null) {
                return "";
            }
            // Encodes with the GBK charset; any exception returns the input unchanged.
            return URLEncoder.encode(str, "gbk");
        } catch (Exception e) {
            return str;
        }
    }

    /**
     * convert URL to String
     */
    public static String UrlencodeToString(String str) {
        try {
            if (str == null) {
                return "";
            }
            // Decodes as UTF-8; a malformed escape such as "%zz" throws, and the raw input is
            // returned.
            return URLDecoder.decode(str, "utf-8");
        } catch (Exception e) {
            return str;
        }
    }

    /**
     * Gets the length of a string where non-ASCII characters count one and ASCII characters count half.
     *
     * @return the number of words
     */
    public static int getCount(String s) {
        int count = 0;
        int sum = 0;
        char[] cStr = s.toCharArray();
        for (int i = 0, j = cStr.length; i < j; i++) {
            // Each char above 127 counts one; ASCII chars are pooled and halved with integer
            // division, so "ab中" gives 1 + 2/2 = 2 and "a中" gives 1 + 1/2 = 1.
            if (cStr[i] > 127) {
                count++;
            } else {
                sum++;
            }
        }
        return count + sum / 2;
    }


    /**
     * 处理金额
     */
    public static String convert(Double amount) {
        String endMoney = amount + "";
        String moneyText = amount + "";
        // 4数字
        if (amount >= 1000 && amount <= 9999) {
            if (Integer.parseInt(moneyText.charAt(0) + "") > 0) {
                if (Integer.parseInt(moneyText.charAt(1) + "") > 0) {
                    endMoney = moneyText.charAt(0) + "." + moneyText.charAt(1) + "千";
                } else {
                    endMoney = moneyText.charAt(0) + "千";
                }
            } else {
                endMoney = "";
            }
            // 5数字
        } else if (amount >= 10000 && amount <= 99999) {
            if (Integer.parseInt(moneyText.charAt(0) + "") > 0) {
                if (Integer.parseInt(moneyText.charAt(1) + "") > 0) {
                    endMoney = moneyText.charAt(0) + "." + moneyText.charAt(1) + "万";
                } else {
                    endMoney = moneyText.charAt(0) + "万";
                }
            } else {
                endMoney = "";
            }
            // 6数字
        } else if (amount >= 100000 && amount <= 999999) {
            if (Integer.parseInt(moneyText.charAt(0) + "") > 0) {
                if (Integer.parseInt(moneyText.charAt(1) + "") > 0) {
                    if (Integer.parseInt(moneyText.charAt(2) + "") > 0) {
                        endMoney = moneyText.charAt(0) + "" + moneyText.charAt(1) + "." + moneyText.charAt(2) + "万";
                    } else {
                        endMoney = moneyText.charAt(0) + "" + moneyText.charAt(1) + ".0万";
                    }
                } else {
                    if (Integer.parseInt(moneyText.charAt(2) + "") > 0) {
                        endMoney = moneyText.charAt(0) + "" + moneyText.charAt(1) + "." + moneyText.charAt(2) + "万";
                    } else {
                        endMoney = moneyText.charAt(0) + ("0万");
                    }
                }
            }
        } else {
            // Other amounts are truncated to a whole number, e.g. 999.9 gives "999".
            Long money = amount.longValue();
            endMoney = money + "";

        }
        return endMoney;
    }

    public static String getPercent(String proportion) {
        String percentum = "";
        // Exact "1" and "0" shortcut to whole percents; any other fraction is scaled by 100 and
        // formatted.
        if ("1".equals(proportion)) {
            percentum = "100%";
        } else if("0".equals(proportion)){
            percentum = "0%";
        }else {
            percentum = proportion;
            try {
                double value = Double.parseDouble(percentum) * 100;
                // For finite values the text has a decimal point, e.g. "50.0", so "0.5" becomes
                // "50.00%".
                percentum = getTwoPoint(value + "");
                percentum = percentum + "%";
            } catch (NumberFormatException e) {
                e.printStackTrace();
                percentum = "0%";
            }
        }

        return percentum;
    }

    public static String getTwoPoint(String str) {
        LogUtil.d("test","保留小数点之前" + str);
        if(CheckUtil.isEmpty(str) ){
            str = "0";
        } else {
            DecimalFormat df = new DecimalFormat("0.00");
            // Text without a decimal point is rounded to a whole number, so "7" stays "7"; "2.5"
            // becomes "2.50".
            if(!str.contains(".")){
                df = new DecimalFormat("0");
            }
            str = df.format(Double.parseDouble(str));
        }
        LogUtil.d("test","保留小数点之后" + str);
        return str;
    }

    /**
     * 获取尾随最后/的名称。即使字符串以 '/' 结尾。
     */
    public static String getObjectKeyName(String key) {
        if (key.length() == 0) {
            return key;
        }
        // The last character is excluded from the search so a trailing slash stays with the name:
        // "a/b/" gives "b/", "a/b" gives "b", and "abc" is returned whole.
        int index = key.substring(0, key.length() - 1).lastIndexOf('/');
        return index == -1 ? key : key.substring(index + 1);
    }

    /**
     * 为空时返回""
     */
    public static String getString(String str) {
        // Emptiness is decided by CheckUtil.isEmpty, not this class's own isEmpty.
        if (CheckUtil.isEmpty(str)) {
            return "";
        } else {
            return str;
        }
    }

    /**
     * 为空时返回dv
     */
    public static String getString(String str,String dv) {
        if (CheckUtil.isEmpty(str)) {
            return dv;
        } else {
            return str;
        }
    }

}
