package com.renvazo.renvazo.tool;

import java.util.regex.Pattern;

/**
 * Input format checks.
 */
public class RegEx {

    private static final Pattern MOBILE = Pattern.compile("^\\+?[0-9]{6,15}$");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    /** A phone number: 6 to 15 digits, optionally led by "+". */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /** An e-mail address (name@domain.tld) without spaces or other special characters. */
    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }
}
