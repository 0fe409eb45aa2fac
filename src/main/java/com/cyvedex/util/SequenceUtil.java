/*
 * Random UUID with its four hyphens removed, giving 32 hex characters.
 */
package com.cyvedex.util;

import java.util.UUID;

public class SequenceUtil {

    public static String createUuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
