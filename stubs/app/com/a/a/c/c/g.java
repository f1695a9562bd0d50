/*
 * Short name the code uses for XStream's DomDriver; hands on to XStream.
 */
package com.a.a.c.c;

import com.thoughtworks.xstream.io.xml.DomDriver;

public class g extends DomDriver {

    public g(String encoding) {
        super(encoding);
    }
}
