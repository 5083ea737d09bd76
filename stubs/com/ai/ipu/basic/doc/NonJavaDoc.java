/*
 * 替身(stub): 代替厂商库 com.ai.ipu.basic 中的 NonJavaDoc 注解，仅作类上的标记。
 */
package com.ai.ipu.basic.doc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface NonJavaDoc {
}
