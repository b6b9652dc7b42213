/*
 * Static format checks on whole strings, each pattern being anchored at both ends. The matchers
 * return false for null, while isEmpty counts null and whitespace-only strings as empty.
 */
package com.ixrovik.thetime.utils;

import java.util.regex.Pattern;

public class StringUtils {

    /**
     * Eleven digits starting with 1: 13800000001 passes, 23800000001 and 1380000000 fail.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    // 18位身份证（末位可为X）或15位身份证
    private static final Pattern CARD = Pattern.compile("^(\\d{17}[0-9Xx]|\\d{15})$");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    // 大陆11位手机号
    public static boolean isPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    public static boolean isCard(String card) {
        return card != null && CARD.matcher(card).matches();
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }
}
