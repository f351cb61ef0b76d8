package com.talnemex.advertisement.xml;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One Ad of a VAST document; it holds either an InLine ad or a Wrapper that points at another
 * document.
 */
@Root(name = "Ad", strict = false)
public class AdData {
    @Attribute(name = "id", required = false)
    private String mId;
    @Element(name = "InLine", required = false)
    private InLine mInLine;
    @Element(name = "Wrapper", required = false)
    private Wrapper mWrapper;

    public String getId() {
        return mId;
    }

    public InLine getInLine() {
        return mInLine;
    }

    public Wrapper getWrapper() {
        return mWrapper;
    }
}
