/*
 * Carries object-storage credentials, region and bucket, set once through the all-arguments
 * constructor and read only through getters.
 */
package com.cyvedex.domain;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 对象存储(COS)访问配置
 */
@Getter
@AllArgsConstructor
public class CosAccess {
    private String secretId;
    private String secretKey;
    private String region;
    private String bucket;
}
