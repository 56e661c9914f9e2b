package com.norrolio.l3_common.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class ObjUpdateUtil {

    /**
     * Copies every non-null field of source onto target (same class or a subclass of source's
     * class), so a partial answer keeps what target already knew (e.g. the token).
     */
    public static void updateObject(Object target, Object source) {
        if (target == null || source == null) {
            return;
        }
        for (Class<?> c = source.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            if (!c.isInstance(target)) {
                continue;
            }
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(source);
                    if (value != null) {
                        field.set(target, value);
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
