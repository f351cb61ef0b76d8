/*
 * Maps a Linear creative, with every part optional: skip offset, duration, tracking events, click
 * URLs and media files. getDuration turns the VAST time into milliseconds through AdUtil.
 */
package com.talnemex.advertisement.xml;

import com.talnemex.advertisement.utils.AdUtil;

import java.util.Collections;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Linear", strict = false)
public class Linear {
    /**
     * Kept as the raw attribute text, which in VAST is a time or a percentage; it is not parsed
     * here.
     */
    @Attribute(name = "skipoffset", required = false)
    private String mSkipoffset;
    @Element(name = "Duration", required = false)
    private String mDuration;
    @ElementList(name = "TrackingEvents", entry = "Tracking", required = false)
    private List<Tracking> mTrackingEvents;
    @Element(name = "VideoClicks", required = false)
    private VideoClicks mVideoClicks;
    @ElementList(name = "MediaFiles", entry = "MediaFile", required = false)
    private List<MediaFile> mMediaFiles;

    public String getSkipoffset() {
        return mSkipoffset;
    }

    /**
     * @return the duration in milliseconds, 0 when it is absent or unreadable
     */
    public int getDuration() {
        return AdUtil.parseDuration(mDuration, 0);
    }

    public List<Tracking> getTrackingEvents() {
        // Unlike the other lists, this one is null when TrackingEvents is absent.
        return mTrackingEvents;
    }

    public VideoClicks getVideoClicks() {
        // Null when there is no VideoClicks element.
        return mVideoClicks;
    }

    public List<MediaFile> getMediaFiles() {
        return mMediaFiles != null ? mMediaFiles : Collections.<MediaFile>emptyList();
    }
}
