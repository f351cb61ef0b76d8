/*
 * Maps one Error element; its text is the error URL that getUrl returns.
 */
package com.talnemex.advertisement.xml;

import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "Error", strict = false)
public class Error {
    @Text(required = false)
    private String mUrl;

    public String getUrl() {
        return mUrl;
    }
}
