package com.gallerel.xiyijiang.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Amounts travel as whole fen (1 yuan = 100 fen) in beans and requests, and are shown and typed
 * in yuan.
 */
public class AmountUtils {

    private AmountUtils() {
    }

    /**
     * Fen to yuan with trailing zeros dropped: 1250 gives "12.5", 1200 gives "12", 5 gives "0.05".
     */
    public static String changeF2Y(long amount) {
        return BigDecimal.valueOf(amount).movePointLeft(2).stripTrailingZeros().toPlainString();
    }

    /**
     * Same as changeF2Y(long) for fen carried as text, e.g. a request parameter "1250". Text
     * that is not a whole number throws NumberFormatException.
     */
    public static String changeF2Y(String amount) {
        return changeF2Y(Long.parseLong(amount.trim()));
    }

    /**
     * Fen to yuan with exactly two decimals: 1250 gives "12.50", 0 gives "0.00".
     */
    public static String changeF2YAndZero(long amount) {
        return BigDecimal.valueOf(amount).movePointLeft(2).setScale(2, RoundingMode.UNNECESSARY).toPlainString();
    }

    /**
     * Yuan text to fen text: "12.5" gives "1250", "0" gives "0". Empty or unreadable text gives "0".
     */
    public static String changeY2F(String amount) {
        return String.valueOf(changeY2FLong(amount));
    }

    /**
     * Yuan text to fen, rounded half up to the fen. A leading "¥", thousands commas and blanks are
     * ignored, so a label such as "¥12.50" reads as 1250. Empty or unreadable text gives 0.
     */
    public static long changeY2FLong(String amount) {
        if (amount == null) {
            return 0L;
        }
        String clean = amount.replace("¥", "").replace("￥", "").replace(",", "").trim();
        if (clean.length() == 0) {
            return 0L;
        }
        try {
            return new BigDecimal(clean).movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValueExact();
        } catch (NumberFormatException | ArithmeticException e) {
            return 0L;
        }
    }
}
