package com.talnemex.utils.dialogs;

import android.app.Activity;

import com.talnemex.baselib.R;
import com.talnemex.baselib.parcelables.AdAction;
import com.talnemex.utils.TvLocalBroadcastManager;

/**
 * The app's rate dialog (Router.showRating): the stars given are kept on the app's store page,
 * which OK opens.
 */
public class RateAppDialog extends BaseDialogRate {

    @Override
    protected String getTitle() {
        return getString(R.string.rate_app);
    }

    @Override
    protected void saveRate() {
        final Activity activity = getAttachedActivity();
        if (activity != null) {
            TvLocalBroadcastManager.getInstance().sendBroadcast(
                    AdAction.getIntent("market://details?id=" + activity.getPackageName(), true));
        }
    }
}
