/*
 * Maps one MediaFile element: its MIME type, its pixel size and the media URL held as its text.
 */
package com.talnemex.advertisement.xml;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "MediaFile", strict = false)
public class MediaFile {
    @Attribute(name = "type", required = false)
    private String mType;
    /**
     * Width and height stay 0 when their attributes are absent.
     */
    @Attribute(name = "width", required = false)
    private int mWidth;
    @Attribute(name = "height", required = false)
    private int mHeight;
    @Text(required = false)
    private String mLink;

    public String getType() {
        return mType;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public String getLink() {
        return mLink;
    }
}
