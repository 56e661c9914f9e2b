/*
 * Fills fields of an object from annotations by reflection. injectDefaultValue walks the object's
 * declared fields. For each field with one of the typed default-value annotations, it writes the
 * annotation's value when the field is null or equals one of its when values. injectExtra does the
 * same for an Activity's fields with typed extra annotations, but takes each value from the
 * launching Intent's extras: it looks up by alias, then optionally by field name, and falls back
 * to the annotation's value. getExtra does the type-checked lookup, and the needInject overloads
 * decide whether a field may be overwritten.
 */
package com.garrotra.myannotation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garrotra.myannotation.defaultvalue.BooleanDefaultValue;
import com.garrotra.myannotation.defaultvalue.ByteDefaultValue;
import com.garrotra.myannotation.defaultvalue.CharDefaultValue;
import com.garrotra.myannotation.defaultvalue.DoubleDefaultValue;
import com.garrotra.myannotation.defaultvalue.FloatDefaultValue;
import com.garrotra.myannotation.defaultvalue.IntDefaultValue;
import com.garrotra.myannotation.defaultvalue.LongDefaultValue;
import com.garrotra.myannotation.defaultvalue.ShortDefaultValue;
import com.garrotra.myannotation.defaultvalue.StringDefaultValue;
import com.garrotra.myannotation.extra.BooleanExtra;
import com.garrotra.myannotation.extra.ByteExtra;
import com.garrotra.myannotation.extra.CharExtra;
import com.garrotra.myannotation.extra.DoubleExtra;
import com.garrotra.myannotation.extra.FloatExtra;
import com.garrotra.myannotation.extra.IntExtra;
import com.garrotra.myannotation.extra.LongExtra;
import com.garrotra.myannotation.extra.ShortExtra;
import com.garrotra.myannotation.extra.StringExtra;

import java.lang.reflect.Field;

public class Injecter {
    /**
     * Works on the values the fields hold at call time, so a field holding a value not listed in
     * when keeps it. With an empty when list, a non-null field is never changed; a primitive
     * field, whose boxed value is never null, is then never touched at all.
     */
    public static void injectDefaultValue(Object thiz){
        // A null target is ignored rather than failing.
        if(thiz == null)return;
        // The class's own fields of any access (the annotated fields are package-private).
        Field[] fields = thiz.getClass().getDeclaredFields();
        try{
            // The else-if chain means a field carrying several of these annotations is handled
            // only by the first one in this order.
            for(Field field : fields){
                if(field.isAnnotationPresent(StringDefaultValue.class)){
                    field.setAccessible(true);
                    StringDefaultValue defaultValue = field.getAnnotation(StringDefaultValue.class);
                    // For a primitive field get returns the boxed value, so the null branch
                    // applies only to reference-typed fields such as String or Integer.
                    Object value = field.get(thiz);
                    if(value != null){
                        String fieldValue = (String) value;
                        // Example: a String field holding "" with when {""} is replaced by
                        // value(), while a field holding "abc" stays as it is.
                        for(String v : defaultValue.when()){
                            if(fieldValue.equals(v)){
                                field.set(thiz,defaultValue.value());
                                break;
                            }
                        }
                    }else{
                        // A null field always takes value(), whatever when lists.
                        field.set(thiz,defaultValue.value());
                    }
                }else if(field.isAnnotationPresent(IntDefaultValue.class)){
                    field.setAccessible(true);
                    IntDefaultValue defaultValue = field.getAnnotation(IntDefaultValue.class);
                    Object value = field.get(thiz);
                    if(value != null){
                        // The cast needs a field whose value boxes to Integer; this annotation on
                        // a field of another type fails here with ClassCastException.
                        int fieldValue = (Integer) value;
                        for(int v : defaultValue.when()){
                            if(fieldValue == v){
                                field.set(thiz,defaultValue.value());
                                break;
                            }
                        }
                    }else{
                        field.set(thiz,defaultValue.value());
                    }
                }else if(field.isAnnotationPresent(FloatDefaultValue.class)){
                    field.setAccessible(true);
                    FloatDefaultValue defaultValue = field.getAnnotation(FloatDefaultValue.class);
                    Object value = field.get(thiz);
                    if(value != null){
                        float fieldValue = (Float) value;
                        for(float v : defaultValue.when()){
                            // Primitive == on floats means a NaN in when never matches, and 0.0f
                            // matches -0.0f.
                            if(fieldValue == v){
                                field.set(thiz,defaultValue.value());
                                break;
                            }
                        }
                    }else{
                        field.set(thiz,defaultValue.value());
                    }
                }else if(field.isAnnotationPresent(DoubleDefaultValue.class)){
                    field.setAccessible(true);
                    DoubleDefaultValue defaultValue = field.getAnnotation(DoubleDefaultValue.class);
                    Object value = field.get(thiz);
                    if(value != null){
                        double fieldValue = (Double) value;
                        for(double v : defaultValue.when()){
                            // Double comparison follows the same == rules as the float case.
                            if(fieldValue == v){
                                field.set(thiz,defaultValue.value());
                                break;
                            }
                        }
                    }else{
                        field.set(thiz,defaultValue.value());
                    }
                }else if(field.isAnnotationPresent(LongDefaultValue.class)){
                    field.setAccessible(true);
                    LongDefaultValue defaultValue = field.getAnnotation(LongDefaultValue.class);
                    Object value = field.get(thiz);
                    if(value != null){
                        long fieldValue = (Long) value;
                        for(long v : defaultValue.when()){
                            if(fieldValue == v){
                                field.set(thiz,defaultValue.value());
                                break;
                            }
                        }
                    }else{
                        field.set(thiz,defaultValue.value());
                    }
                }else if(field.isAnnotationPresent(BooleanDefaultValue.class)){
                    field.setAccessible(true);
                    BooleanDefaultValue defaultValue = field.getAnnotation(BooleanDefaultValue.class);
                    Object value = field.get(thiz);
                    if(value != null){
                        boolean fieldValue = (Boolean) value;
                        for(boolean v : defaultValue.when()){
                            // For a boolean, when {false} turns a field still at false into
                            // value().
                            if(fieldValue == v){
                                field.set(thiz,defaultValue.value());
                                break;
                            }
                        }
                    }else{
                        field.set(thiz,defaultValue.value());
                    }
                }else if(field.isAnnotationPresent(ShortDefaultValue.class)){
                    field.setAccessible(true);
                    ShortDefaultValue defaultValue = field.getAnnotation(ShortDefaultValue.class);
                    Object value = field.get(thiz);
                    if(value != null){
                        short fieldValue = (Short) value;
                        for(short v : defaultValue.when()){
                            if(fieldValue == v){
                                field.set(thiz,defaultValue.value());
                                break;
                            }
                        }
                    }else{
                        field.set(thiz,defaultValue.value());
                    }
                }else if(field.isAnnotationPresent(ByteDefaultValue.class)){
                    field.setAccessible(true);
                    ByteDefaultValue defaultValue = field.getAnnotation(ByteDefaultValue.class);
                    Object value = field.get(thiz);
                    if(value != null){
                        byte fieldValue = (Byte) value;
                        for(byte v : defaultValue.when()){
                            if(fieldValue == v){
                                field.set(thiz,defaultValue.value());
                                break;
                            }
                        }
                    }else{
                        field.set(thiz,defaultValue.value());
                    }
                }else if(field.isAnnotationPresent(CharDefaultValue.class)){
                    field.setAccessible(true);
                    CharDefaultValue defaultValue = field.getAnnotation(CharDefaultValue.class);
                    Object value = field.get(thiz);
                    if(value != null){
                        char fieldValue = (Character) value;
                        for(char v : defaultValue.when()){
                            if(fieldValue == v){
                                field.set(thiz,defaultValue.value());
                                break;
                            }
                        }
                    }else{
                        field.set(thiz,defaultValue.value());
                    }
                }
            }
        }catch (IllegalAccessException e){
            // IllegalAccessException is checked, and wrapping it spares callers a try block.
            // Because the try wraps the whole loop, the first failing field stops the walk:
            // earlier fields are already written and later ones stay untouched.
            throw new RuntimeException(e);
        }
    }

    /**
     * For each annotated field, the value comes from the first of three sources: an extra under
     * alias() of the boxed field type, an extra under the field's own name when useFieldName() is
     * set, and finally the annotation's value(). The field is written only when needInject agrees.
     */
    public static void injectExtra(Activity activity){
        // A finishing activity, or one without an Intent, is left unchanged.
        if(activity == null || activity.isFinishing() || activity.getIntent() == null){
            return;
        }
        Intent intent = activity.getIntent();
        Bundle extras = intent.getExtras();
        // An Intent with no extras gives an empty Bundle, so every annotated field falls back to
        // its value().
        if(extras == null){
            extras = new Bundle();
        }
        // Only fields declared by the activity's own class are scanned; fields of its superclasses
        // are not.
        Field[] fields = activity.getClass().getDeclaredFields();
        try{
            for(Field field : fields){
                if(field.isAnnotationPresent(StringExtra.class)){
                    field.setAccessible(true);
                    StringExtra extra = field.getAnnotation(StringExtra.class);
                    // Reading the current value first lets a field set before injection keep it,
                    // unless it matches when.
                    String value = (String) field.get(activity);
                    if(needInject(value,extra.when())){
                        // alias() supplies the names tried first.
                        String e = getExtra(extras,String.class,extra.alias());
                        // The field name is tried only when no alias matched with the right type.
                        if(e == null && extra.useFieldName()){
                            e = getExtra(extras,String.class,field.getName());
                        }
                        if(e == null){
                            e = extra.value();
                        }
                        // Written whenever needInject passed, even when the result is just
                        // value().
                        field.set(activity,e);
                    }
                }else if(field.isAnnotationPresent(IntExtra.class)){
                    field.setAccessible(true);
                    IntExtra extra = field.getAnnotation(IntExtra.class);
                    // An extra stored under this key as another number type, such as a Long, is
                    // not an Integer, so getExtra skips it.
                    Integer value = (Integer) field.get(activity);
                    if(needInject(value,extra.when())){
                        Integer e = getExtra(extras,Integer.class,extra.alias());
                        if(e == null && extra.useFieldName()){
                            e = getExtra(extras,Integer.class,field.getName());
                        }
                        // value() is the last fallback, so e is never null when the field is set.
                        if(e == null){
                            e = extra.value();
                        }
                        field.set(activity,e);
                    }
                }else if(field.isAnnotationPresent(FloatExtra.class)){
                    field.setAccessible(true);
                    FloatExtra extra = field.getAnnotation(FloatExtra.class);
                    Float value = (Float) field.get(activity);
                    if(needInject(value,extra.when())){
                        Float e = getExtra(extras,Float.class,extra.alias());
                        if(e == null && extra.useFieldName()){
                            e = getExtra(extras,Float.class,field.getName());
                        }
                        if(e == null){
                            e = extra.value();
                        }
                        field.set(activity,e);
                    }
                }else if(field.isAnnotationPresent(DoubleExtra.class)){
                    field.setAccessible(true);
                    DoubleExtra extra = field.getAnnotation(DoubleExtra.class);
                    Double value = (Double) field.get(activity);
                    if(needInject(value,extra.when())){
                        Double e = getExtra(extras,Double.class,extra.alias());
                        if(e == null && extra.useFieldName()){
                            e = getExtra(extras,Double.class,field.getName());
                        }
                        if(e == null){
                            e = extra.value();
                        }
                        field.set(activity,e);
                    }
                }else if(field.isAnnotationPresent(LongExtra.class)){
                    field.setAccessible(true);
                    LongExtra extra = field.getAnnotation(LongExtra.class);
                    Long value = (Long) field.get(activity);
                    if(needInject(value,extra.when())){
                        // Example: an extra put with putExtra(key, 5) is stored as an Integer, so
                        // this Long lookup misses it and the field gets value() instead.
                        Long e = getExtra(extras,Long.class,extra.alias());
                        if(e == null && extra.useFieldName()){
                            e = getExtra(extras,Long.class,field.getName());
                        }
                        if(e == null){
                            e = extra.value();
                        }
                        field.set(activity,e);
                    }
                }else if(field.isAnnotationPresent(BooleanExtra.class)){
                    field.setAccessible(true);
                    BooleanExtra extra = field.getAnnotation(BooleanExtra.class);
                    Boolean value = (Boolean) field.get(activity);
                    if(needInject(value,extra.when())){
                        Boolean e = getExtra(extras,Boolean.class,extra.alias());
                        if(e == null && extra.useFieldName()){
                            e = getExtra(extras,Boolean.class,field.getName());
                        }
                        if(e == null){
                            e = extra.value();
                        }
                        field.set(activity,e);
                    }
                }else if(field.isAnnotationPresent(ShortExtra.class)){
                    field.setAccessible(true);
                    ShortExtra extra = field.getAnnotation(ShortExtra.class);
                    Short value = (Short) field.get(activity);
                    if(needInject(value,extra.when())){
                        // Short and byte extras must have been stored as Short or Byte; an int
                        // extra under the same key does not match.
                        Short e = getExtra(extras,Short.class,extra.alias());
                        if(e == null && extra.useFieldName()){
                            e = getExtra(extras,Short.class,field.getName());
                        }
                        if(e == null){
                            e = extra.value();
                        }
                        field.set(activity,e);
                    }
                }else if(field.isAnnotationPresent(ByteExtra.class)){
                    field.setAccessible(true);
                    ByteExtra extra = field.getAnnotation(ByteExtra.class);
                    Byte value = (Byte) field.get(activity);
                    if(needInject(value,extra.when())){
                        Byte e = getExtra(extras,Byte.class,extra.alias());
                        if(e == null && extra.useFieldName()){
                            e = getExtra(extras,Byte.class,field.getName());
                        }
                        if(e == null){
                            e = extra.value();
                        }
                        field.set(activity,e);
                    }
                }else if(field.isAnnotationPresent(CharExtra.class)){
                    field.setAccessible(true);
                    CharExtra extra = field.getAnnotation(CharExtra.class);
                    Character value = (Character) field.get(activity);
                    if(needInject(value,extra.when())){
                        Character e = getExtra(extras,Character.class,extra.alias());
                        if(e == null && extra.useFieldName()){
                            e = getExtra(extras,Character.class,field.getName());
                        }
                        if(e == null){
                            e = extra.value();
                        }
                        field.set(activity,e);
                    }
                }
            }
        }catch (IllegalAccessException e){
            throw new RuntimeException(e);
        }
    }

    /**
     * Tries each name in order and returns the first bundle value that is non-null and an instance
     * of tClass; a value of another type is passed over, not converted. Returns null when no name
     * matches, including when no names are given.
     */
    private static <T> T getExtra(Bundle bundle,Class<T> tClass,String ...name){
        Object value;
        for(String s : name){
            value = bundle.get(s);
            if(value != null && tClass.isAssignableFrom(value.getClass())){
                return (T) value;
            }
        }
        return null;
    }


    /**
     * Decides whether injectExtra may overwrite a String field. A null field always may; a
     * non-null one may only when it equals one of when. Example: field "" with when {""} gives
     * true, and field "x" with an empty when gives false.
     */
    private static boolean needInject(String fieldValue,String ...when){
        boolean result = true;
        if(fieldValue != null){
            result = false;
            for(String t : when){
                if(fieldValue.equals(t)){
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Same rule for Integer; equals autoboxes each int, so a field holding 3 with when {1, 3}
     * gives true.
     */
    private static boolean needInject(Integer fieldValue,int ...when){
        boolean result = true;
        if(fieldValue != null){
            result = false;
            for(int t : when){
                if(fieldValue.equals(t)){
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Float.equals compares bit patterns, so here NaN matches NaN and 0.0f does not match -0.0f,
     * unlike the == used in injectDefaultValue.
     */
    private static boolean needInject(Float fieldValue,float ...when){
        boolean result = true;
        if(fieldValue != null){
            result = false;
            for(float t : when){
                if(fieldValue.equals(t)){
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Double.equals treats NaN and signed zero the same way as the float overload.
     */
    private static boolean needInject(Double fieldValue,double ...when){
        boolean result = true;
        if(fieldValue != null){
            result = false;
            for(double t : when){
                if(fieldValue.equals(t)){
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Long rule: null always injects; otherwise only a listed value does.
     */
    private static boolean needInject(Long fieldValue,long ...when){
        boolean result = true;
        if(fieldValue != null){
            result = false;
            for(long t : when){
                if(fieldValue.equals(t)){
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * For a primitive boolean field the value is never null, so when must list the current value,
     * such as false, for injection to happen.
     */
    private static boolean needInject(Boolean fieldValue,boolean ...when){
        boolean result = true;
        if(fieldValue != null){
            result = false;
            for(boolean t : when){
                if(fieldValue.equals(t)){
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * equals boxes each short into a Short before comparing, so a field holding 2 with when {2}
     * gives true.
     */
    private static boolean needInject(Short fieldValue,short ...when){
        boolean result = true;
        if(fieldValue != null){
            result = false;
            for(short t : when){
                if(fieldValue.equals(t)){
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Same rule for Byte; each listed byte is boxed before equals.
     */
    private static boolean needInject(Byte fieldValue,byte ...when){
        boolean result = true;
        if(fieldValue != null){
            result = false;
            for(byte t : when){
                if(fieldValue.equals(t)){
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    private static boolean needInject(Character fieldValue,char ...when){
        boolean result = true;
        if(fieldValue != null){
            result = false;
            for(char t : when){
                if(fieldValue.equals(t)){
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

}
