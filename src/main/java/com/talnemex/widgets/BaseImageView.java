/*
 * Loads an image entity's url into the view through one shared Picasso. Each call first cancels
 * the view's earlier request, and the listener is called once a load succeeds.
 */
package com.talnemex.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.talnemex.baselib.parcelables.IImage;

/**
 * An image view that loads its picture from an image entity, at the view's size once it has one.
 */
public class BaseImageView extends AppCompatImageView {
    private static Picasso sPicasso;
    private IImage mImage;
    private ImageLoadingListener mListener;

    public interface ImageLoadingListener {
        void onImageLoaded();
    }

    public BaseImageView(Context context) {
        super(context);
    }

    public BaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Built on the first call from the application context, so the shared instance holds no
     * activity. Being synchronized, concurrent first calls build only one instance.
     */
    public static synchronized Picasso getPicasso(Context context) {
        if (sPicasso == null)
            sPicasso = new Picasso.Builder(context.getApplicationContext()).build();
        return sPicasso;
    }

    public void setImageLoadingListener(ImageLoadingListener listener) {
        mListener = listener;
    }

    /**
     * Null or an empty image clears the view.
     */
    public void setImageEntity(IImage image) {
        mImage = image;
        // Cancelling first stops an earlier, slower load from replacing what is set now, including
        // a cleared image.
        getPicasso(getContext()).cancelRequest(this);
        if (image == null || image.isEmpty()) {
            setImageDrawable(null);
            return;
        }
        // Once the view is laid out, the url is requested at the view's size and scale type.
        // Before layout, width or height is 0, so the entity's plain url is used.
        final String url = getWidth() > 0 && getHeight() > 0
                ? image.getImageUrl(getWidth(), getHeight(), getScaleType()) : image.getImageUrl();
        getPicasso(getContext()).load(url).into(this, new Callback() {
            @Override
            public void onSuccess() {
                // The listener is read when the load succeeds, so the one set last is called. A
                // failed load calls nothing.
                if (mListener != null)
                    mListener.onImageLoaded();
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    public IImage getImageEntity() {
        return mImage;
    }
}
