package com.galbevo.merchantlogin.util;

/**
 * Text checks of the merchant-manager search boxes.
 */
public final class StringUtil {
    private StringUtil() {
    }

    /**
     * True for a non-empty run of ASCII digits ("10086"), so a search is by id; an empty text is not
     * a number, so it searches by name and matches every name.
     */
    public static boolean isNumber(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        // Only '0' to '9' count. "-1", "1.5", " 12" and full-width digits all return false.
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }
}
