package com.talnemex.utils;

import android.support.annotation.DimenRes;
import android.support.annotation.LayoutRes;
import android.support.transition.TransitionManager;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnemex.app.TvApplication;
import com.talnemex.baselib.parcelables.IImage;
import com.talnemex.smartphone.BR;
import com.talnemex.widgets.BaseImageView;

import me.tatarka.bindingcollectionadapter.BaseItemViewSelector;
import me.tatarka.bindingcollectionadapter.ItemView;
import me.tatarka.bindingcollectionadapter.ItemViewArg;

/**
 * What the layouts' bindings and the views do to views: visibility, images, text and listeners.
 */
public final class ModelUtils {
    private ModelUtils() {
    }

    public interface OnEllipsizedListener {
        void onEllipsized(boolean ellipsized);
    }

    /**
     * false makes the view GONE.
     */
    public static void setVisibility(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * With animate, the change is shown as a transition of the view's parent.
     */
    public static void setVisibility(View view, boolean visible, boolean animate) {
        if (animate && view.getParent() instanceof ViewGroup && view.isLaidOut()) {
            TransitionManager.beginDelayedTransition((ViewGroup) view.getParent());
        }
        setVisibility(view, visible);
    }

    /**
     * The view keeps its place while hidden.
     */
    public static void setInvisibleWhen(View view, boolean invisible) {
        view.setVisibility(invisible ? View.INVISIBLE : View.VISIBLE);
    }

    public static void forceHideDependentView(View view, boolean hide) {
        setVisibility(view, !hide);
    }

    public static void setTextOrHide(TextView view, String text) {
        TextViewExtensionsKt.setTextOrHide(view, text);
    }

    /**
     * A null or empty image clears the view; otherwise the image is loaded at the view's size, when
     * the view has one.
     */
    public static void loadImage(ImageView view, IImage image) {
        if (image == null || image.isEmpty()) {
            BaseImageView.getPicasso(view.getContext()).cancelRequest(view);
            view.setImageDrawable(null);
        } else {
            int width = view.getWidth();
            int height = view.getHeight();
            BaseImageView.getPicasso(view.getContext()).load(width > 0 && height > 0 ? image.getImageUrl(width, height) : image.getImageUrl()).into(view);
        }
    }

    /**
     * The click is handed on once the pressed state has been drawn.
     */
    public static void setDelayedClickListener(View view, final View.OnClickListener listener) {
        view.setOnClickListener(listener == null ? null : v -> v.post(() -> listener.onClick(v)));
    }

    /**
     * The checked state is set without calling the listener.
     */
    public static void setCheckChangeListener(CompoundButton button, CompoundButton.OnCheckedChangeListener listener, boolean checked) {
        button.setOnCheckedChangeListener(null);
        button.setChecked(checked);
        button.setOnCheckedChangeListener(listener);
    }

    /**
     * Tells the listener, after each layout that changes it, whether the text is cut off.
     */
    public static void setOnEllipsizeListener(final TextView view, final OnEllipsizedListener listener) {
        if (listener == null) {
            return;
        }
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            private Boolean last;

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Layout layout = view.getLayout();
                if (layout == null) {
                    return;
                }
                int lines = layout.getLineCount();
                boolean ellipsized = lines > 0 && layout.getEllipsisCount(lines - 1) > 0;
                if (last == null || last != ellipsized) {
                    last = ellipsized;
                    listener.onEllipsized(ellipsized);
                }
            }
        });
    }

    /**
     * In touch mode the view's children take no focus, so a list in a scrolling page does not
     * scroll the page to itself.
     */
    public static void blockFocusInTouchMode(ViewGroup view, boolean block) {
        view.setDescendantFocusability(block && view.isInTouchMode() ? ViewGroup.FOCUS_BLOCK_DESCENDANTS : ViewGroup.FOCUS_AFTER_DESCENDANTS);
    }

    /**
     * The items are bound as the model of the layout.
     */
    public static ItemViewArg<Object> toItemViewArg(@LayoutRes final Integer layoutRes) {
        return ItemViewArg.of(new BaseItemViewSelector<Object>() {
            @Override
            public void select(ItemView itemView, int position, Object item) {
                itemView.set(BR.model, layoutRes);
            }
        });
    }

    public static int dimenPixelSize(@DimenRes int res) {
        return TvApplication.getInstance().getResources().getDimensionPixelSize(res);
    }

    /**
     * The view with the id in the nearest ancestor of the given view that holds one.
     */
    public static View findViewById(View view, int id) {
        for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
            View found = ((View) parent).findViewById(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
