/*
 * Static guards that throw a javax.validation ValidationException carrying the caller's message
 * when a check fails; the three typed checks all delegate to throwsIfInvalid.
 */
package com.cyvedex.util;

import java.util.Collection;

import javax.validation.ValidationException;

import org.apache.commons.lang3.StringUtils;

/**
 * 校验不通过时抛出带提示信息的异常
 */
public class Shift {

    public static void throwsIfNull(Object object, String message) {
        throwsIfInvalid(object == null, message);
    }

    public static void throwsIfBlank(String value, String message) {
        // Blank follows StringUtils.isBlank, so null, "" and "   " all throw.
        throwsIfInvalid(StringUtils.isBlank(value), message);
    }

    public static void throwsIfEmpty(Collection<?> collection, String message) {
        throwsIfInvalid(collection == null || collection.isEmpty(), message);
    }

    public static void throwsIfInvalid(boolean invalid, String message) {
        if (invalid) {
            throw new ValidationException(message);
        }
    }
}
