package com.talnemex.widgets;

import com.talnemex.baselib.parcelables.IImage;

/**
 * An image the image views can load.
 */
public interface IImageBase extends IImage {
}
