/*
 * Short name the code uses for XStream; hands on to XStream.
 */
package com.a.a;

import com.a.a.c.c.g;
import com.thoughtworks.xstream.XStream;

public class c_2 extends XStream {

    public c_2(g driver) {
        super(driver);
    }

    /** processAnnotations(type), and lets fromXML build that type. */
    public void b(Class<?> type) {
        processAnnotations(type);
        allowTypes(new Class[]{type});
    }

    /** fromXML(xml) */
    public Object a(String xml) {
        return fromXML(xml);
    }
}
