/*
 * 替身(stub): 代替厂商库 com.ai.ipu.basic 中的序列化接口。
 */
package com.ai.ipu.basic.util.serial;

public interface ISerializable {

    public byte[] encode(Object obj) throws Exception;

    public Object decode(byte[] bytes) throws Exception;
}
