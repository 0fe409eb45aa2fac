/*
 * Serializable base holding an entity's id, creation and update times and deletion flag, with
 * Lombok getters and setters.
 */
package com.cyvedex.domain;

import java.io.Serializable;
import java.util.Date;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class GenericDomain implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private Date createTime;
    private Date updateTime;
    private Boolean isDeleted;
}
