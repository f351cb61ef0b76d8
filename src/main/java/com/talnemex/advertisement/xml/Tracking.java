/*
 * Maps one Tracking element: the event name as the key, an optional offset kept as raw text, and
 * the URL to call as its text.
 */
package com.talnemex.advertisement.xml;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "Tracking", strict = false)
public class Tracking {
    @Attribute(name = "event", required = false)
    private String mKey;
    @Attribute(name = "offset", required = false)
    private String mOffset;
    @Text(required = false)
    private String mUrl;

    public String getKey() {
        return mKey;
    }

    public String getOffset() {
        return mOffset;
    }

    public String getUrl() {
        return mUrl;
    }
}
