package com.gallerel.xiyijiang.utils.pinyin;

import android.icu.text.Transliterator;

/**
 * Chinese to pinyin for the product search, through ICU's "Han-Latin" transliterator (tone marks
 * removed). Each Han character takes its own reading: "西装" gives "xizhuang" and "xz".
 */
public class CharacterParser {

    private static CharacterParser instance;

    private final Transliterator transliterator =
            Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");

    private CharacterParser() {
    }

    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    /**
     * @return {full pinyin, initials}, both lower case and without spaces. Characters other than
     * Han pass through lower-cased into both; spaces are dropped. "衬衫A1" gives {"chenshana1",
     * "csa1"}.
     */
    public String[] getSelling(String text) {
        StringBuilder full = new StringBuilder();
        StringBuilder initials = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            int cp = text.codePointAt(i);
            i += Character.charCount(cp);
            if (Character.isWhitespace(cp)) {
                continue;
            }
            String ch = new String(Character.toChars(cp));
            if (Character.UnicodeScript.of(cp) == Character.UnicodeScript.HAN) {
                String syllable = transliterator.transliterate(ch).replace(" ", "");
                full.append(syllable);
                if (syllable.length() > 0) {
                    initials.append(syllable.charAt(0));
                }
            } else {
                String lower = ch.toLowerCase();
                full.append(lower);
                initials.append(lower);
            }
        }
        return new String[]{full.toString(), initials.toString()};
    }
}
