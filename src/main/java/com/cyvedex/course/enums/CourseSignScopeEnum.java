/*
 * Sign-up scopes for a course, each with a code value and a description. Both maps are filled once
 * when the enum class loads, after every constant has been constructed, and are then used for
 * lookups by code.
 */
package com.cyvedex.course.enums;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum CourseSignScopeEnum {
  ALL("all","所有人"),
  AUTH("auth","认证用户");
  private String value;
  private String description;

  private static final Map<String, String> valueMapping = new ConcurrentHashMap<>();
  private static final Map<String, CourseSignScopeEnum> objectMapping = new HashMap<>();

  static {
      for (CourseSignScopeEnum item : values()) {
          valueMapping.put(item.value(), item.description());
          objectMapping.put(item.value(), item);
      }
  }

  CourseSignScopeEnum(String value, String description) {
      this.value = value;
      this.description = description;
  }

  public String value() {
      return this.value;
  }

  public String description() {
      return this.description;
  }

  /**
   * Checks codes, not constant names; a null code throws NullPointerException because
   * ConcurrentHashMap rejects null keys.
   */
  public static boolean isValid(String value) {
      return valueMapping.containsKey(value);
  }

  /**
   * Returns null for an unknown code: get("all") gives ALL, but get("ALL") gives null.
   */
  public static CourseSignScopeEnum get(String key) {
      return objectMapping.get(key);
  }
}
