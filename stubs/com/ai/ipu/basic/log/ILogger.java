/*
 * 替身(stub): 代替厂商库 com.ai.ipu.basic 中的日志接口，只含本项目调用的方法。
 */
package com.ai.ipu.basic.log;

public interface ILogger {

    public void error(String message);
}
