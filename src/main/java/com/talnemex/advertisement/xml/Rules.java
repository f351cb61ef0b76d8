package com.talnemex.advertisement.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The rules of the "TM" extension: where a click opens, how the ad may be skipped, where detailed
 * errors go and whether video comes through the local CDN.
 */
@Root(name = "Rules", strict = false)
public class Rules {
    @Element(name = "TargetContainer", required = false)
    private int mTargetContainer;
    @Element(name = "SkipMode", required = false)
    private SkipMode mSkipMode;
    @Element(name = "DetailedError", required = false)
    private String mDetailedError;
    @Element(name = "UseLocalCdn", required = false)
    private boolean mUseLocalCdn;

    public int getTargetContainer() {
        return mTargetContainer;
    }

    public SkipMode getSkipMode() {
        return mSkipMode;
    }

    public String getDetailedError() {
        return mDetailedError;
    }

    public boolean useLocalSdn() {
        return mUseLocalCdn;
    }
}
