/*
 * Anything that can hand out its images as one ImageMap.
 */
package com.talnemex.content;

import com.talnemex.baselib.mediacontent.ImageMap;

public interface IImagesContent {

    ImageMap getImages();
}
