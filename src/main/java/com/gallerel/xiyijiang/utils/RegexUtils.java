package com.gallerel.xiyijiang.utils;

import java.util.regex.Pattern;

/**
 * Input checks for the member search and forms.
 */
public class RegexUtils {

    /** Mainland mobile number: 11 digits starting 13-19. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /** Any CJK unified ideograph. */
    private static final Pattern CN = Pattern.compile("[\\u4e00-\\u9fa5]");

    private RegexUtils() {
    }

    public static boolean isMobile(String text) {
        return text != null && MOBILE.matcher(text).matches();
    }

    /**
     * True when the text holds at least one Chinese character, e.g. a member name.
     */
    public static boolean isContainsCn2(String text) {
        return text != null && CN.matcher(text).find();
    }
}
