package com.garrotra.myannotation.extra;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Fills the field from the activity's intent extra of the same type (see Injecter.injectExtra).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface StringExtra {
    /**
     * 找不到 extra 时使用的值
     */
    String value() default "";

    /**
     * extra 的键名，按顺序查找，先于字段名
     */
    String[] alias() default {};

    /**
     * 是否以字段名作为键名
     */
    boolean useFieldName() default true;

    /**
     * 字段为这些值之一时（或为 null 时）才注入
     */
    String[] when() default {};
}
