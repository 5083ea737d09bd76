/*
 * 替身(stub): 代替厂商库 com.ai.ipu.basic 中的 ArrayUtil，只含本项目调用的方法。
 */
package com.ai.ipu.basic.util;

public class ArrayUtil {

    public static boolean isEmpty(byte[] array) {
        return array == null || array.length == 0;
    }
}
