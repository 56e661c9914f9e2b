package com.garrotra.myannotation.defaultvalue;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Gives the field a default value (see Injecter.injectDefaultValue).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BooleanDefaultValue {
    boolean value();

    /**
     * 字段为这些值之一时（或为 null 时）才设为默认值；默认 false 即未赋值
     */
    boolean[] when() default {false};
}
