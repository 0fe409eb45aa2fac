/*
 * One member's entry in a class ranking: member id, display name, head image, level name and
 * experience amount, with null fields left out of JSON.
 */
package com.cyvedex.course.domain;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

@JsonInclude(JsonInclude.Include.NON_NULL)
@lombok.Setter
@lombok.Getter
@lombok.ToString
public class MemberClass implements Serializable {
  private static final long serialVersionUID = 6122081739394538528L;
  private String headImage;
  private String name;
  private String memberId;
  private String levelName;
  private Integer experienceAmount;
}
