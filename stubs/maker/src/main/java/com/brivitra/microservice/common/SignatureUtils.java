package com.brivitra.microservice.common;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the maker's signing helper.
 * Rule: take every key except sign and open_sign whose value is neither null nor "", in ascending key order;
 * join them as k1=v1&amp;k2=v2..., append &amp;key=SECRET, and the sign is the upper-case hex MD5 of that UTF-8 text.
 * Numbers and strings are written as they are, any other value as JSON with sorted keys.
 */
public class SignatureUtils {

    public static String sign(Map<String, ?> map, String secret) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, ?> entry : new TreeMap<>(map).entrySet()) {
            String value = render(entry.getValue());
            if (value == null || value.isEmpty() || "sign".equals(entry.getKey()) || "open_sign".equals(entry.getKey())) {
                continue;
            }
            text.append(entry.getKey()).append('=').append(value).append('&');
        }
        text.append("key=").append(secret);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Signs the fields of a bean, those of its superclasses included.
     */
    public static String sign(Object bean, String secret) {
        Map<String, Object> map = new TreeMap<>();
        for (Class<?> clazz = bean.getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || map.containsKey(field.getName())) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    map.put(field.getName(), field.get(bean));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return sign(map, secret);
    }

    private static String render(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof CharSequence || value instanceof Number || value instanceof Boolean) {
            return value.toString();
        }
        return JSON.toJSONString(value, SerializerFeature.MapSortField, SerializerFeature.SortField);
    }
}
