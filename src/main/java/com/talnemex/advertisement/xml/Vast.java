package com.talnemex.advertisement.xml;

import java.util.Collections;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * A VAST document: its ads and the error URL called when none of them can be used.
 */
@Root(name = "VAST", strict = false)
public class Vast {
    @ElementList(inline = true, entry = "Ad", required = false)
    private List<AdData> mAdData;
    @Element(name = "Error", required = false)
    private String mError;

    public List<AdData> getAdData() {
        return mAdData != null ? mAdData : Collections.<AdData>emptyList();
    }

    public String getError() {
        return mError;
    }
}
