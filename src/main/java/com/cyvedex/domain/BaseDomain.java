/*
 * Holds the fields every extending entity shares: a string id, the owning appId, create and update
 * times, and a soft-delete flag.
 */
package com.cyvedex.domain;

import java.io.Serializable;
import java.util.Date;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class BaseDomain implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String appId;
    private Date createTime;
    private Date updateTime;
    private Boolean isDeleted;
}
