package com.talnemex.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.squareup.picasso.Picasso;
import com.talnemex.baselib.parcelables.IImage;

/**
 * ImageView that shows an IImage, loaded by Picasso at the view's size once it is laid out.
 */
public class BaseImageView extends AppCompatImageView {

    public interface ImageLoadingListener {
        void onImageLoaded();
    }

    private static Picasso sPicasso;

    private IImage mImage;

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
     * One Picasso for the whole application.
     */
    public static synchronized Picasso getPicasso(Context context) {
        if (sPicasso == null) {
            sPicasso = new Picasso.Builder(context.getApplicationContext()).build();
        }
        return sPicasso;
    }

    /**
     * A null or empty image clears the view.
     */
    public void setImageEntity(IImage image) {
        mImage = image;
        loadImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        loadImage();
    }

    private void loadImage() {
        final Picasso picasso = getPicasso(getContext());
        picasso.cancelRequest(this);
        if (mImage == null || mImage.isEmpty()) {
            setImageDrawable(null);
        } else if (getWidth() > 0 && getHeight() > 0) {
            picasso.load(mImage.getImageUrl(getWidth(), getHeight(), getScaleType())).into(this);
        }
    }
}
