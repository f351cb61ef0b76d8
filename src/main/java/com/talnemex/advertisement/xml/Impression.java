/*
 * Maps one Impression element; its text is the URL that getUrl returns.
 */
package com.talnemex.advertisement.xml;

import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "Impression", strict = false)
public class Impression {
    @Text(required = false)
    private String mUrl;

    public String getUrl() {
        return mUrl;
    }
}
