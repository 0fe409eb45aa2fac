/*
 * Makes a random UUID as 32 hex characters with no hyphens.
 */
package com.cyvedex.web.util;

import java.util.UUID;

public class GuidGenerator {

    public static String generate() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
