/*
 * Stand-in for the IM SDK (com.alibaba.mobileim), which can't be had here: binds advice classes to a
 * pointcut; the pointcut makes one instance of each by reflection (constructor taking a Pointcut).
 */
package com.alibaba.mobileim.aop;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class AdviceBinder {
    private static final Map<PointCutEnum, List<Class<?>>> ADVICES = new EnumMap<>(PointCutEnum.class);

    public static synchronized void bindAdvice(PointCutEnum pointCut, Class<?> adviceClass) {
        List<Class<?>> classes = ADVICES.get(pointCut);
        if (classes == null) {
            classes = new ArrayList<>();
            ADVICES.put(pointCut, classes);
        }
        if (!classes.contains(adviceClass)) {
            classes.add(adviceClass);
        }
    }

    /** New instances of the classes bound to the pointcut, in binding order. */
    public static synchronized List<Object> createAdvices(PointCutEnum pointCut, Pointcut pointcut) {
        List<Object> advices = new ArrayList<>();
        List<Class<?>> classes = ADVICES.get(pointCut);
        if (classes != null) {
            for (Class<?> adviceClass : classes) {
                try {
                    advices.add(adviceClass.getConstructor(Pointcut.class).newInstance(pointcut));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot create advice " + adviceClass.getName(), e);
                }
            }
        }
        return advices;
    }
}
