package com.norrolio.arad.base;

import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

/**
 * Makes a screen's presenter and model from the type arguments its class gives to a base class
 * declared as {@code Base<P extends BasePresenter, M extends BaseModel>}, and joins them to the
 * screen. A screen that leaves them open (raw use) gets none.
 */
public class MvpCreator {

    /**
     * @return {presenter, model}, or null when the arguments are not both concrete classes
     */
    @SuppressWarnings("unchecked")
    public static Object[] create(Object view, Class<?> base) {
        Type[] args = typeArguments(view.getClass(), base);
        if (args == null || !isConcrete(args[0]) || !isConcrete(args[1])) {
            return null;
        }
        try {
            BasePresenter presenter = (BasePresenter) ((Class<?>) args[0]).getDeclaredConstructor().newInstance();
            Object model = ((Class<?>) args[1]).getDeclaredConstructor().newInstance();
            presenter.setVM(view, model);
            return new Object[]{presenter, model};
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create the presenter or model of " + view.getClass(), e);
        }
    }

    /**
     * The type arguments of base as seen from type, following type variables down the hierarchy.
     */
    private static Type[] typeArguments(Class<?> type, Class<?> base) {
        Map<TypeVariable<?>, Type> bound = new HashMap<>();
        Class<?> cls = type;
        while (cls != null && cls != base) {
            Type superType = cls.getGenericSuperclass();
            Class<?> superClass = cls.getSuperclass();
            if (superType instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) superType).getActualTypeArguments();
                TypeVariable<?>[] vars = superClass.getTypeParameters();
                for (int i = 0; i < vars.length; i++) {
                    Type arg = args[i];
                    bound.put(vars[i], bound.containsKey(arg) ? bound.get(arg) : arg);
                }
            }
            cls = superClass;
        }
        if (cls == null) {
            return null;
        }
        TypeVariable<?>[] vars = base.getTypeParameters();
        Type[] result = new Type[vars.length];
        for (int i = 0; i < vars.length; i++) {
            result[i] = bound.get(vars[i]);
        }
        return result.length == 2 ? result : null;
    }

    private static boolean isConcrete(Type type) {
        return type instanceof Class
                && !((Class<?>) type).isInterface()
                && !Modifier.isAbstract(((Class<?>) type).getModifiers());
    }
}
