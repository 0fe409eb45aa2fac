/*
 * Null-safe Integer equality: two nulls are equal, but null and 5 are not.
 */
package com.cyvedex.util;

import java.util.Objects;

public class IntegerUtil {

    public static boolean equals(Integer a, Integer b) {
        return Objects.equals(a, b);
    }
}
