/*
 * 替身(stub): 代替厂商库 com.ai.ipu.common 中的 Dom4jHelper，用 dom4j 解析 XML。
 * 元素 E 转为一个 map: "E_attr" 下为其属性(map)，"E" 下为其子元素的 map 列表(无子元素时为空列表)。
 */
package com.ai.ipu.common.xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class Dom4jHelper {

    private Element root;

    public Dom4jHelper(InputStream in) throws DocumentException {
        root = new SAXReader().read(in).getRootElement();
    }

    public Map<String, Object> getAll() {
        return toMap(root);
    }

    private static Map<String, Object> toMap(Element element) {
        Map<String, String> attrs = new HashMap<String, String>();
        for (Attribute attr : element.attributes()) {
            attrs.put(attr.getName(), attr.getValue());
        }
        List<Map<String, Object>> children = new ArrayList<Map<String, Object>>();
        for (Element child : element.elements()) {
            children.add(toMap(child));
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(element.getName() + "_attr", attrs);
        map.put(element.getName(), children);
        return map;
    }
}
