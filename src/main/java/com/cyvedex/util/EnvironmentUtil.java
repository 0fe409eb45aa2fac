/*
 * Builds a CosAccess from the four cos.* properties of the Spring Environment, returning null
 * unless all are present.
 */
package com.cyvedex.util;

import com.cyvedex.domain.CosAccess;

import org.apache.commons.lang3.StringUtils;
import org.springframework.core.env.Environment;

public class EnvironmentUtil {

    /**
     * 读取cos.*配置，未配置完整时返回null
     */
    public static CosAccess createCosAccess(Environment env) {
        String secretId = env.getProperty("cos.secretId");
        String secretKey = env.getProperty("cos.secretKey");
        String region = env.getProperty("cos.region");
        String bucket = env.getProperty("cos.bucket");
        // isAnyBlank treats a missing property and an empty or whitespace value alike, so one gap
        // among the four yields null rather than a partial object.
        if (StringUtils.isAnyBlank(secretId, secretKey, region, bucket)) {
            return null;
        }
        return new CosAccess(secretId, secretKey, region, bucket);
    }
}
