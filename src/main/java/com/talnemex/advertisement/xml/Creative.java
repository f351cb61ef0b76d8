/*
 * Maps one Creative element and keeps only its Linear child; getLinear returns null when there is
 * none.
 */
package com.talnemex.advertisement.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Creative", strict = false)
public class Creative {
    @Element(name = "Linear", required = false)
    private Linear mLinear;

    public Linear getLinear() {
        return mLinear;
    }
}
