/*
 * Static string helpers: hex parsing, building IDs from a number, and removing tabs.
 */
package com.brivitra.unifiedpay.common;

import java.math.BigInteger;

public class StringUtil {
    public static BigInteger toBigInteger(String str) {
        // Reads str in base 16, so "ff" gives 255; a non-hex string throws NumberFormatException.
        return new BigInteger(str, 16);
    }

    public static String createAppID(String prefix, Integer limitLength, Long id) {
        String idStr = Long.toHexString(id);
        // For id 255 and limitLength 8, "ff" takes two places and six random digits are asked for;
        // lowercasing also applies to prefix.
        String appID = prefix + idStr + RandomDigital.randomNumber(limitLength - idStr.length());
        return appID.toLowerCase();
    }

    /**
     * 消除所有tab制表符
     * @param str
     * @return
     */
    public static String removeTab(String str){
        if( null == str ){
            // A null input gives an empty string instead of null.
            return "";
        }
        str = str.replaceAll("\t","");  // Tab符号
        return str;
    }
}
