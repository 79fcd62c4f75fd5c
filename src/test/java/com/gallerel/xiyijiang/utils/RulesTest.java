/*
 * Checks two shared helpers without any screen: AmountUtils conversions between fen and yuan
 * strings, and the order that PinyinComparator gives to names labelled by CharacterParser. Each
 * name gets its full pinyin and a sort letter, as the app builds them, before the list is sorted.
 */
package com.gallerel.xiyijiang.utils;

import com.gallerel.xiyijiang.utils.pinyin.CharacterParser;
import com.gallerel.xiyijiang.utils.pinyin.PinyinComparator;
import com.gallerel.xiyijiang.utils.pinyin.SortModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The shared rules the jobs rest on: amounts in fen and yuan, and the pinyin search order. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void amountsConvertBetweenFenAndYuan() {
        // changeF2Y drops a trailing zero, giving "12.5", while changeF2YAndZero keeps two places,
        // giving "12.50".
        assertEquals("12.5", AmountUtils.changeF2Y(1250));
        assertEquals("0.05", AmountUtils.changeF2Y(5));
        assertEquals("12.50", AmountUtils.changeF2YAndZero(1250));
        assertEquals(1250, AmountUtils.changeY2FLong("¥12.50"));
        // A third decimal is rounded: 12.345 yuan gives 1235 fen.
        assertEquals(1235, AmountUtils.changeY2FLong("12.345"));
        assertEquals("0", AmountUtils.changeY2F(""));
    }

    @Test
    public void servicesSortByPinyinWithOthersLast() {
        CharacterParser parser = CharacterParser.getInstance();
        // getSelling returns the full pinyin first and the initials second.
        assertArrayEquals(new String[]{"xizhuang", "xz"}, parser.getSelling("西装"));
        List<SortModel> list = new ArrayList<>();
        for (String name : Arrays.asList("西装", "1号外套", "大衣", "衬衫")) {
            SortModel model = new SortModel();
            String zimu = parser.getSelling(name)[0];
            model.setName(name);
            model.setZimu(zimu);
            String letter = zimu.substring(0, 1).toUpperCase();
            // A name whose pinyin does not start with a letter, such as "1号外套", gets "#".
            model.setSortLetters(letter.matches("[A-Z]") ? letter : "#");
            list.add(model);
        }
        Collections.sort(list, new PinyinComparator());
        List<String> names = new ArrayList<>();
        for (SortModel model : list) {
            names.add(model.getName());
        }
        // The names come in letter order C, D, X, with the "#" name after every letter.
        assertEquals(Arrays.asList("衬衫", "大衣", "西装", "1号外套"), names);
    }
}
