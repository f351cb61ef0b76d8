package com.talnemex.advertisement.xml;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * mode: Ad.SKIP_MODE_OFFSET or Ad.SKIP_MODE_DISABLED; offset: a time or a percent of the duration.
 */
@Root(name = "SkipMode", strict = false)
public class SkipMode {
    @Attribute(name = "mode", required = false)
    private int mSkipMode;
    @Attribute(name = "offset", required = false)
    private String mSkipOffset;

    public int getSkipMode() {
        return mSkipMode;
    }

    public String getSkipOffset() {
        return mSkipOffset;
    }
}
