/*
 * Bean Validation constraint for string fields and parameters: the nested Validator copies max
 * from the annotation in initialize, then isValid rejects null, whitespace-only and over-long
 * values, and the message can quote {max}.
 */
package com.cyvedex.validation.constraints;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;
import javax.validation.Payload;

/**
 * 不能为空且长度不超过max
 */
@Target({ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@Constraint(validatedBy = NotBlankAndLength.Validator.class)
public @interface NotBlankAndLength {

    String message() default "参数不能为空且长度不能超过{max}";

    int max() default 64;

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};

    class Validator implements ConstraintValidator<NotBlankAndLength, String> {
        private int max;

        @Override
        public void initialize(NotBlankAndLength annotation) {
            max = annotation.max();
        }

        @Override
        public boolean isValid(String value, ConstraintValidatorContext context) {
            // Length is measured on the untrimmed value, so with max 64 a 60-character text padded
            // with 5 spaces (65 characters) fails.
            return value != null && !value.trim().isEmpty() && value.length() <= max;
        }
    }
}
