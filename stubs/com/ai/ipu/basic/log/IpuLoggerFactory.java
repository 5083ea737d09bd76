/*
 * 替身(stub): 代替厂商库 com.ai.ipu.basic 中的 IpuLoggerFactory，日志交给 java.util.logging。
 */
package com.ai.ipu.basic.log;

import java.util.logging.Logger;

public class IpuLoggerFactory {

    public static ILogger createLogger(Class<?> clazz) {
        return Logger.getLogger(clazz.getName())::severe;
    }
}
