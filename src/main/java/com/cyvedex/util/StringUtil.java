/*
 * Static wrappers over commons-lang StringUtils: isBlank treats null and whitespace-only text as
 * blank, and equals is null-safe on both sides.
 */
package com.cyvedex.util;

import org.apache.commons.lang3.StringUtils;

public class StringUtil {

    public static boolean isBlank(String value) {
        return StringUtils.isBlank(value);
    }

    public static boolean isNotBlank(String value) {
        return StringUtils.isNotBlank(value);
    }

    public static boolean equals(String a, String b) {
        return StringUtils.equals(a, b);
    }
}
