/*
 * 替身(stub): 代替厂商库 com.ai.ipu.basic 中的 StringUtil，只含本项目调用的方法。
 */
package com.ai.ipu.basic.string;

public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }
}
