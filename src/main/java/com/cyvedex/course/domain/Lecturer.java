/*
 * Lecturer record for the lecturer table, serialized to JSON with null fields left out. Name must
 * be non-blank when validated, and the content text is held beside its contentId.
 */
package com.cyvedex.course.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import com.cyvedex.domain.BaseDomain;

import org.hibernate.validator.constraints.NotBlank;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "lecturer")
@lombok.Setter
@lombok.Getter
@lombok.ToString
public class Lecturer extends BaseDomain {
  private static final long serialVersionUID = -2000025003002268701L;

  @NotBlank(message = "姓名不能为空")
  private String name;
  private String headImgUrl;
  private String info;
  private String contentId;
  private Boolean isDeleted;
  
  @Transient
  private String content;
}
