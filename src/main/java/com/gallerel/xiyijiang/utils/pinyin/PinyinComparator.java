/*
 * Sorts SortModel items for the product list grouped by letter. sortLetters and zimu must both be
 * non-null, or compareTo throws.
 */
package com.gallerel.xiyijiang.utils.pinyin;

import java.util.Comparator;

/**
 * Orders by sort letter A-Z with "#" last, then by full pinyin.
 */
public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        boolean hash1 = "#".equals(o1.getSortLetters());
        boolean hash2 = "#".equals(o2.getSortLetters());
        if (hash1 != hash2) {
            // A "#" letter sorts after any letter: "#" against "B" returns 1. Two "#" items fall
            // through and are ordered by zimu.
            return hash1 ? 1 : -1;
        }
        int byLetter = o1.getSortLetters().compareTo(o2.getSortLetters());
        if (byLetter != 0) {
            return byLetter;
        }
        return o1.getZimu().compareTo(o2.getZimu());
    }
}
