/*
 * Maps one Extension element: its type attribute and its optional Rules child, which getRules
 * returns, or null when absent.
 */
package com.talnemex.advertisement.xml;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Extension", strict = false)
public class Extension {
    @Attribute(name = "type", required = false)
    String type;
    @Element(name = "Rules", required = false)
    private Rules mRules;

    public Rules getRules() {
        return mRules;
    }
}
