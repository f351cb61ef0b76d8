/*
 * Abstract card model whose subclasses supply the images, texts, progress, flags and underlying
 * item for binding. A tap comes in through onClick, which builds click arguments and hands them to
 * the subclass's handleItemClick.
 */
package com.talnemex.viewmodel.item;

import android.support.annotation.NonNull;

import com.talnemex.baselib.parcelables.IImage;
import com.talnemex.utils.ItemClickArgs;
import com.talnemex.viewmodel.BaseViewModel;
import com.talnemex.widgets.BaseImageView;

/**
 * A card of content: pictures, names, progress; a click opens the content.
 */
public abstract class ContentItem extends BaseViewModel {
    public abstract IImage getLogo();

    public abstract IImage getPreview();

    public abstract BaseImageView.ImageLoadingListener getImageLoadEvents();

    public abstract int getProgress();

    public abstract int getFlags();

    public abstract int getProgressVisibility();

    public abstract String getName();

    public abstract String getDescription();

    @NonNull
    public abstract Object getItem();

    protected abstract void handleItemClick(@NonNull ItemClickArgs clickArgs);

    public void onClick() {
        // A plain tap always passes the same arguments, false and null.
        handleItemClick(new ItemClickArgs(false, null));
    }
}
