/*
 * Presents several images as one IImage by delegating each call to a current image. The current
 * index starts at a random position. A request by size switches it to the image whose aspect ratio
 * is closest to the request, so later calls without a size return that same image. The list and
 * then the index are written to and read from a parcel.
 */
package com.talnemex.baselib.mediacontent;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import com.talnemex.baselib.parcelables.IImage;
import com.talnemex.utils.StdRandom;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ImagesWrapper implements IImage {

    ArrayList<IImage> images = new ArrayList<>();
    int currentIndex;

    public ImagesWrapper(List<? extends IImage> imagesList){
        images.addAll(imagesList);
        // Every accessor reads the image at currentIndex, so the list must hold at least one
        // image.
        currentIndex = StdRandom.uniform(imagesList.size());
    }

    public ImagesWrapper(Parcel in) {
        // Read in the order writeToParcel writes them: the list, then the index.
        in.readList(images, getClass().getClassLoader());
        currentIndex = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(images);
        dest.writeInt(currentIndex);
    }

    @Override
    public String getImageUrl() {
        return getCurrentImage().getImageUrl();
    }

    @Override
    public String getTemplateUrl() {
        return getCurrentImage().getTemplateUrl();
    }

    private IImage getCurrentImage() {
        return images.get(currentIndex);
    }


    @Override
    public boolean isEmpty() {
        return false; // don't deleted it even if it has no images.
    }

    @Override
    public String getImageUrl(int maxWidth, int maxHeight) {
        return findImageBySize(maxWidth, maxHeight).getImageUrl(maxWidth, maxHeight);
    }

    @Override
    public String getImageUrl(int maxWidth, int maxHeight, ImageView.ScaleType scaleType) {
        return findImageBySize(maxWidth, maxHeight).getImageUrl(maxWidth, maxHeight, scaleType);
    }

    @Override
    public int getOriginalWidth() {
        return getCurrentImage().getOriginalWidth();
    }

    @Override
    public int getOriginalHeight() {
        return getCurrentImage().getOriginalHeight();
    }

    @Override
    public int getRefreshRate() {
        return getCurrentImage().getRefreshRate();
    }

    @Override
    public int getRefreshRate(TimeUnit timeUnit) {
        return getCurrentImage().getRefreshRate(timeUnit);
    }

    private IImage findImageBySize(float width, float height) {
        // A zero height gives no usable aspect ratio, so the current image is kept.
        if(height == 0)
            return getCurrentImage();
        float aspectRequest = width/height;
        // Starting from the current image and replacing it only on a strictly smaller deviation
        // keeps the current image on ties.
        float bestDeviation = aspectDiff(currentIndex, aspectRequest);
        int bestImageIndex = currentIndex;
        for (int i = 0; i < images.size(); i++) {
            float deviation = aspectDiff(i, aspectRequest);
            if(deviation < bestDeviation) {
                bestDeviation = deviation;
                bestImageIndex = i;
            }
        }
        // The choice is stored, so getImageUrl and the size getters then refer to the chosen
        // image; for a 320 by 180 request (aspect 1.78), a 1920 by 1080 image deviates by 0 and a
        // 1000 by 1000 one by 0.78, so the first wins.
        currentIndex = bestImageIndex;
        return getCurrentImage();
    }

    /**
     * Calculate image original aspect and return diff
     * If image doesn't have size return MAX_VALUE
     */
    private float aspectDiff(int imageIndex, float aspect){
        final IImage image = images.get(imageIndex);
        // Multiplying by 1f makes the division floating point, so 1920 by 1080 gives 1.78 instead
        // of 1.
        return image.getOriginalHeight() == 0 ? Float.MAX_VALUE : Math.abs(aspect - 1f * image.getOriginalWidth()/image.getOriginalHeight());
    }

    public static final Parcelable.Creator<ImagesWrapper> CREATOR
            = new Parcelable.Creator<ImagesWrapper>() {
        public ImagesWrapper createFromParcel(Parcel in) {
            return new ImagesWrapper(in);
        }

        public ImagesWrapper[] newArray(int size) {
            return new ImagesWrapper[size];
        }
    };
}
