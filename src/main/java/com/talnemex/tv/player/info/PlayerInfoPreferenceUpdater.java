/*
 * Applies a received extras Bundle to the stored player preferences. onNext chooses between a full
 * reset of the default player and a lighter update that only reapplies settings and the adaptive
 * flag. A full reset happens when the app version changed since the last run, the stored player is
 * no longer available, or the extras' filter hash differs from the stored one. The stored version
 * and hash are what later calls compare against.
 */
package com.talnemex.tv.player.info;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.talnemex.baselib.R;
import com.talnemex.baselib.app.ApplicationBase;
import com.talnemex.tv.player.PlayerUtils;
import com.talnemex.utils.LogTv;
import com.talnemex.utils.PreferenceUtil;
import com.talnemex.utils.Util;

import java.util.List;

import rx.Subscriber;

public class PlayerInfoPreferenceUpdater extends Subscriber<Bundle> {
    private static final String PREF_KEY_FILTER_APP_VERSION = "filter_application_version";
    private static final String PREF_KEY_FILTER_HASH = "filter_hash";

    @Override
    public void onCompleted() {
        // nothing to do
    }

    @Override
    public void onError(Throwable e) {
        // Errors are only printed, and the stored preferences stay as they were.
        e.printStackTrace();
    }

    /**
     * needToSetDefaultPlayer(app) runs first and always records the current version. A true result
     * short-circuits the hash check. The lighter path passes false so a server bandwidth value
     * never overwrites the user's setting.
     */
    @Override
    public void onNext(Bundle extras) {
        if (extras == null) {
            // With Bundle.EMPTY the hash check sees 0 and getPlayersAvailable uses the resource
            // list, so a null result still goes through the normal checks.
            extras = Bundle.EMPTY;
        }
        final ApplicationBase app = ApplicationBase.getInstance();
        if (needToSetDefaultPlayer(app) || needToSetDefaultPlayer(extras, app)) {
            setDefaultPlayer(extras, app);
        } else {
            final List<String> settings = PlayerInfoUtils.getSettings(extras);
            PlayerInfoUtils.setPlayerSettings(settings, false);
            PlayerInfoUtils.setAdaptiveIgnoreFlag(extras);

        }
        LogTv.d(this, "default player: ",
                PreferenceUtil.getString(app.getString(R.string.switch_player)));

    }

    /**
     * The selection counts as invalid when the stored player is empty or missing from the filtered
     * list. Before any hash is stored the preference reads -1 while hash-less extras read 0, so
     * the first run always resets.
     */
    private boolean needToSetDefaultPlayer(Bundle extras, Context ctx) {
        final String selectedPlayer =
                PreferenceUtil.getString(ctx.getString(R.string.switch_player));
        final List<String> availablePlayers = PlayerInfoUtils.getPlayersAvailable(extras, ctx);
        LogTv.d(this, "available players: ", availablePlayers);
        // It is true until a hash has been stored, and when the filter's hash changes.
        return PlayerInfoUtils.checkIfSelectionInvalid(selectedPlayer, availablePlayers)
                || PreferenceUtil.getInt(PREF_KEY_FILTER_HASH, -1) != extras.getInt(PREF_KEY_FILTER_HASH, 0);
    }


    /**
     * True only when both versions exist and differ. The current version is stored whenever it
     * differs, so the first run records it and a later update is seen.
     */
    private boolean needToSetDefaultPlayer(Context ctx) {
        boolean needToSetDefault = false;
        final String currentVersionName = Util.getVersionName(ctx);
        final String savedVersionName = PreferenceUtil.getString(PREF_KEY_FILTER_APP_VERSION);
        if (currentVersionName != null && !TextUtils.equals(currentVersionName, savedVersionName)) {
            PreferenceUtil.setString(PREF_KEY_FILTER_APP_VERSION, currentVersionName);
            needToSetDefault = savedVersionName != null;
        }
        return needToSetDefault;
    }

    /**
     * Extras without an available_players list, such as Bundle.EMPTY, take the setExtended branch,
     * which stores no hash. The stored -1 then keeps differing from 0, so every later call resets
     * again until a real list arrives.
     */
    private void setDefaultPlayer(Bundle extras, Context ctx) {

        final List<String> availablePlayers = PlayerInfoUtils.getPlayersAvailable(extras, ctx);

        // If extras are not loaded, just handle it as old extended player.
        if (extras == null || !extras.containsKey(PlayerInfoUtils.KEY_AVAILABLE_PLAYERS)) {
            setExtended();
        } else {
            final String defaultPlayer =
                    PlayerInfoUtils.getDefaultPlayer(extras, availablePlayers);
            final List<String> decoders = PlayerInfoUtils.getDecoders(extras);
            final List<String> settings = PlayerInfoUtils.getSettings(extras);
            LogTv.d(this, "default player: ", defaultPlayer,
                    " decoders: ", decoders,
                    " settings: ", settings);
            // getDecoders falls back to ["mc"], so decoders.get(0) always has an element.
            PlayerInfoUtils.setPlayerType(defaultPlayer, decoders.get(0));
            PlayerInfoUtils.setPlayerSettings(settings, true);
            PlayerInfoUtils.setAdaptiveIgnoreFlag(extras);
            PlayerInfoUtils.setAvailablePlayers(extras);
            PreferenceUtil.setString(ctx.getString(R.string.switch_player), defaultPlayer);
            PreferenceUtil.saveStringList(ctx.getString(R.string.preferences_decoders), decoders);
            // Stores 0 when the extras have no hash, the value such extras are compared with.
            PreferenceUtil.setInt(PREF_KEY_FILTER_HASH, extras.getInt(PREF_KEY_FILTER_HASH, 0));
        }
    }

    /**
     * Changes the player type only when PlayerUtils.getPlayerType(0) returns 0, so any other
     * stored type is kept.
     */
    private static void setExtended() {
        if (PlayerUtils.getPlayerType(0) == 0) {
            PlayerUtils.setPlayerType(2);
        }
    }
}
