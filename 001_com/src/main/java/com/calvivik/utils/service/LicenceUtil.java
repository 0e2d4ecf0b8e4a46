/*
 * Splits a licence code into dash-separated groups of four characters.
 */
package com.calvivik.utils.service;

import com.calvivik.utils.StringUtils;

public class LicenceUtil {
    /**
     * 将license格式化为xxxx-xxxx-xxxx-xxxx-...形式
     * @param licence 有效的license码
     * @return 格式化后的license码，如果输入的license为空或者null,则返回空字符串
     */
    public static String formateLicence(String licence) {
        StringBuffer sb = new StringBuffer();
        if (!StringUtils.isEmpty(licence)) {
            int len = licence.length();
            int number = len / 4;
            for (int i = 0; i < number; i++) {
                String tem = licence.substring(i * 4, i * 4 + 4);
                sb.append(tem).append("-");
            }
            int re = len % 4;
            // With a remainder, the leftover characters follow the last dash, e.g. length 10
            // 'ABCDEFGHIJ' gives 'ABCD-EFGH-IJ'; a code under four characters is returned
            // unchanged.
            if (re != 0) {
                sb.append(licence.substring(number * 4));
            } else {
                // Reached only when the length is a positive multiple of four, so there is a
                // trailing dash to remove.
                sb.deleteCharAt(sb.lastIndexOf("-"));
            }
        }
        return sb.toString();
    }
}
