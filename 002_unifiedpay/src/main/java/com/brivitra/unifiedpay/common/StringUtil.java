package com.brivitra.unifiedpay.common;

import java.math.BigInteger;

public class StringUtil {

    /**
     * 16进制字符串转BigInteger
     */
    public static BigInteger toBigInteger(String str) {
        // Parses base 16. Input that is not hex throws NumberFormatException.
        return new BigInteger(str, 16);
    }


    /**
     * 生成appid（id转16进制，再拼接随机数，限制长度）
     * 
     * 说明：因16进制的id可能不够限制长度，所以加上随机数
     */
    public static String createAppID(String prefix, Integer limitLength, Long id) {

        // Example: prefix "ab", limit 10, id 255 gives "ab" + "ff" + randomNumber(8). The prefix
        // is not counted in the limit.
        String idStr = Long.toHexString(id);
        String appID = prefix + idStr
                + RandomDigital.randomNumber(limitLength - idStr.length());
        return appID.toLowerCase();
    }
}
