/*
 * Null-tolerant list checks: a null list counts as empty, so listNotEmpty(null) is false.
 */
package com.cyvedex.util;

import java.util.List;

public class Checker {

    public static boolean listNotEmpty(List<?> list) {
        return !listIsEmpty(list);
    }

    public static boolean listIsEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
