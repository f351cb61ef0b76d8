/*
 * Maps one ClickTracking element; its text, the URL to call on a click, is returned by getLink.
 */
package com.talnemex.advertisement.xml;

import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "ClickTracking", strict = false)
public class ClickTracking {
    @Text(required = false)
    private String mLink;

    public String getLink() {
        return mLink;
    }
}
