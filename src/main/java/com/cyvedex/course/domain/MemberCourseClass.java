/*
 * Assigns a member to a course class in the member_course_class table. The same class also serves
 * as a spreadsheet row, where name and mobile are marked as import fields and company and position
 * are plain columns.
 */
package com.cyvedex.course.domain;

import cn.afterturn.easypoi.excel.annotation.Excel;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import com.cyvedex.domain.GenericDomain;

import java.util.Date;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "member_course_class")
@lombok.Setter
@lombok.Getter
@lombok.ToString
public class MemberCourseClass extends GenericDomain {
  private static final long serialVersionUID = 7934120578746462526L;

  private String courseId;
  private String courseClassId;
  private String memberId;
  private Date assignClassTime;
  @Excel(name = "姓名",isImportField = "true")
  private String name;
  @Excel(name = "手机",isImportField = "true")
  private String mobile;
  @Excel(name = "公司")
  private String company;
  @Excel(name = "职位")
  private String position;

  @Transient
  private Boolean isDeleted;
  @Transient
  private String headImage;
  @Transient
  private Boolean isSign;
}
