/*
 * Orders member rows into letter groups and puts the "#" group, which also takes rows with no
 * letters, after every other group. Within a group it orders rows by name.
 */
package com.valletia.mobile.inquiry.utils;

import com.valletia.mobile.inquiry.bean.SortModel;

import java.util.Comparator;

/**
 * 按拼音首字母排序群成员，"#"（非字母开头）排在最后，同字母按昵称排序
 */
public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        // A null sort letter counts as "#", so such rows join the trailing group.
        String l1 = o1.getSortLetters() == null ? "#" : o1.getSortLetters();
        String l2 = o2.getSortLetters() == null ? "#" : o2.getSortLetters();
        if (!l1.equals(l2)) {
            if ("#".equals(l1)) {
                return 1;
            }
            if ("#".equals(l2)) {
                return -1;
            }
            // Letters other than "#" compare by String.compareTo, which uses UTF-16 code order, so
            // "A" comes before "B".
            return l1.compareTo(l2);
        }
        // Ties are broken by name. A null name counts as "", so it sorts first within its group.
        String n1 = o1.getName() == null ? "" : o1.getName();
        String n2 = o2.getName() == null ? "" : o2.getName();
        return n1.compareTo(n2);
    }
}
