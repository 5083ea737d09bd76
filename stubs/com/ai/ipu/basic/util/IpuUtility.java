/*
 * 替身(stub): 代替厂商库 com.ai.ipu.basic 中的 IpuUtility，error 抛出带该信息(及原因)的异常。
 */
package com.ai.ipu.basic.util;

public class IpuUtility {

    public static void error(String message) throws Exception {
        throw new Exception(message);
    }

    public static void error(String message, Throwable cause) throws Exception {
        throw new Exception(message, cause);
    }
}
