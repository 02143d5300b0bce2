/*
 * Generates random numeric or alphanumeric strings of a requested length through commons-lang3
 * RandomStringUtils.
 */
package com.brivitra.unifiedpay.common;

import org.apache.commons.lang3.RandomStringUtils;

/**
 * 随机数工具
 */
public class RandomDigital {

    /**
     * n位随机数字，n小于等于0时返回空字符串
     */
    public static String randomNumber(int n) {
        return n <= 0 ? "" : RandomStringUtils.randomNumeric(n);
    }

    /**
     * n位随机字母和数字
     */
    public static String randomNumberAll(int n) {
        return RandomStringUtils.randomAlphanumeric(n);
    }
}
