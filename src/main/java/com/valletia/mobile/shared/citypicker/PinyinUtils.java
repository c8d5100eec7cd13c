/*
 * Gives the uppercase first pinyin letter of a name, using CharacterParser's conversion.
 */
package com.valletia.mobile.shared.citypicker;

import com.valletia.mobile.shared.citypicker.pinyinUtils.CharacterParser;

/**
 * 拼音首字母
 */
public class PinyinUtils {

    private PinyinUtils() {
    }

    /**
     * 名称的拼音首字母（大写）；不是字母时为“#”，空名称为空字符串
     */
    public static String getFirstLetter(String name) {
        // Trimming first keeps a leading space from becoming the first letter; null and blank
        // names both end up empty.
        String pinyin = CharacterParser.convert(name == null ? null : name.trim());
        if (pinyin == null || pinyin.isEmpty()) {
            return "";
        }
        char first = Character.toUpperCase(pinyin.charAt(0));
        // Digits and symbols land here too, so "3号" starts with '3' and gives "#".
        return first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
    }
}
