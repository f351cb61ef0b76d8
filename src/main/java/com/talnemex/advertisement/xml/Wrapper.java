package com.talnemex.advertisement.xml;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Points at the next VAST document; its creatives add tracking and clicks only.
 */
@Root(name = "Wrapper", strict = false)
public class Wrapper extends BaseCreativesContainer {
    @Element(name = "VASTAdTagURI", required = false)
    private String mAdTagUri;
    @ElementList(name = "Creatives", entry = "Creative", required = false)
    private List<Creative> mCreatives;

    public String getAdTagUri() {
        return mAdTagUri;
    }

    public List<Creative> getCreatives() {
        return mCreatives;
    }
}
