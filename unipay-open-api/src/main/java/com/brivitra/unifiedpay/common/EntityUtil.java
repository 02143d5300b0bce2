/*
 * Copies an object's non-static, non-null field values into a map keyed by field name. It reads
 * them by reflection, walking from the object's own class up through its superclasses. A null
 * argument fails at getClass with a NullPointerException.
 */
package com.brivitra.unifiedpay.common;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * 实体转换工具
 */
public class EntityUtil {

    /**
     * 实体转Map：键为字段名，含父类字段，null值不放入
     */
    public static Map<String, Object> objectToMap(Object obj) {
        Map<String, Object> map = new HashMap<>();
        for (Class<?> clazz = obj.getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                // Subclass fields are read first, so a subclass's non-null value wins over a
                // same-named superclass field; if the subclass value is null, no key is stored and
                // the superclass field can still fill it.
                if (Modifier.isStatic(field.getModifiers()) || map.containsKey(field.getName())) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    Object value = field.get(obj);
                    if (value != null) {
                        map.put(field.getName(), value);
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return map;
    }
}
