package com.talnemex.data;

import java.io.Serializable;
import java.util.List;

/**
 * A movie's or an episode's video file: the platforms (store fronts) it may be played on; none
 * named: every one.
 */
public class VideoFileData implements Serializable {
    public List<String> allowed_platforms;
}
