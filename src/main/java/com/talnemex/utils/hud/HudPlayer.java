/*
 * Keeps one process-wide HudPlayer that binds to HudPlayerService and opens, closes or hands off
 * the HUD it hosts. A showHUD call stores its arguments as Parameters. If the service is held,
 * bringHud opens the view at once; otherwise the service is bound and onServiceConnected calls
 * bringHud with the stored parameters. For that reason mParameters must be set before binding. The
 * HUD's player stays in mParameters until closeHudAndReleasePlayer releases it or captureHudPlayer
 * hands it to the caller. A separate static Rx flow asks for READ_PHONE_STATE, with an optional
 * explanation dialog first, and emits one Boolean.
 */
package com.talnemex.utils.hud;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

import com.talnemex.app.Analytics;
import com.talnemex.baselib.R;
import com.talnemex.baselib.app.ApplicationBase;
import com.talnemex.baselib.app.ApplicationUtil;
import com.talnemex.libhud.HudContext;
import com.talnemex.libmediaplayercommon.base.player.StreamSource;
import com.talnemex.tv.player.PlayerUtils;
import com.talnemex.tv.player.TalneMexMediaPlayer;
import com.talnemex.tv.states.IMediaPlayerEventsListener;
import com.talnemex.utils.DeviceIdUtils;
import com.talnemex.utils.LogTv;
import com.talnemex.utils.PermissionUtil;
import com.talnemex.utils.PreferenceUtil;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Handles show/hide operations of HUD and keeps reference to the HUD service.
 */
public class HudPlayer implements HudPlayerService.OnHUDListener {
    /**
     * Created lazily on the first getInstance call.
     */
    private static HudPlayer sInstance;
    /**
     * Arguments of the latest showHUD. bringHud reads them, including after an asynchronous bind,
     * and they hold the HUD's player until it is released or captured.
     */
    private HudPlayerService.Parameters mParameters = null;
    /**
     * Set once the bound service connects; cleared on disconnect or when a call into the service
     * throws, so the next showHUD binds again.
     */
    protected HudPlayerService mHud = null;

    private HudPlayer() {}

    public static HudPlayer getInstance() {
        if (sInstance == null) {
            sInstance = new HudPlayer();
        }
        return sInstance;
    }

    /**
     * Requests needed permissions for the given activity.
     * Shows an explanation first if the system asks for one, then requests permissions if needed.
     */
    public static Observable<Boolean> requestHudPermissionsIfNeeded(final Activity activity) {
        // Already granted: emits true at once and shows no dialog.
        if (PermissionUtil.hasPermission(activity, Manifest.permission.READ_PHONE_STATE)) {
            return Observable.just(true);
        }
        // Nothing runs until subscription; the subscriber gets false on refusal or on any error.
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                new RxPermissions(activity)
                        .shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_PHONE_STATE)
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean shouldShowRequestPermissionRationale) {
                                if (shouldShowRequestPermissionRationale) {
                                    showHudRationale(activity, subscriber);
                                } else {
                                    showHudPermissions(activity, subscriber);
                                }
                            }
                        }, handleError(subscriber));
            }
        });
    }

    @NonNull
    private static Action1<Throwable> handleError(final Subscriber<? super Boolean> subscriber) {
        return new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LogTv.e(this, throwable);
                notifySubscriber(subscriber, false);
            }
        };
    }

    private static void showHudRationale(final Activity activity, final Subscriber<? super Boolean> subscriber) {
        showHudRationale(activity).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                // Confirming only leads on to the system request. Dismissing gives false.
                if (aBoolean) {
                    showHudPermissions(activity, subscriber);
                } else {
                    notifySubscriber(subscriber, false);
                }
            }
        }, handleError(subscriber));
    }

    private static void showHudPermissions(final Activity activity, final Subscriber<? super Boolean> subscriber) {
        showHudPermissions(activity).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                notifySubscriber(subscriber, aBoolean);
            }
        }, handleError(subscriber));
    }

    private static void notifySubscriber(Subscriber<? super Boolean> subscriber, Boolean result) {
        // Emits the value and then completes; does nothing once the caller has unsubscribed.
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.onNext(result);
            subscriber.onCompleted();
        }
    }

    private static Observable<Boolean> showHudRationale(final Activity activity) {
        // Subscribing on the main thread lets the dialog be built there; OK emits true and
        // cancelling emits false.
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                new AlertDialog.Builder(activity)
                        .setMessage(R.string.hud_permission_message)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                notifySubscriber(subscriber, true);
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                notifySubscriber(subscriber, false);
                            }
                        })
                        .show();
            }
        })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    private static Observable<Boolean> showHudPermissions(Activity activity) {
        // Emits whether the system granted the permission.
        return new RxPermissions(activity)
                .request(Manifest.permission.READ_PHONE_STATE);
    }

    public boolean isHudActive() {
        // True only while the service is held and its view is open.
        return mHud != null && mHud.isOpened();
    }

    private ServiceConnection mHudConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className, IBinder binder) {
            try {
                LogTv.d(this, "HUD service connected");
                // The binder is cast to HUDBase's LocalBinder; any failure here is swallowed, and
                // the HUD is then not shown.
                mHud = (HudPlayerService) ((HUDBase.LocalBinder) binder).getService();
                mHud.setListener(HudPlayer.this);
                bringHud();
            } catch (Throwable ex) {
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            // Dropping the reference makes the next showHUD bind again.
            mHud = null;
        }
    };

    /**
     * Binds to the service
     */
    public void bindHud(Context context) {
        // Using the application context keeps the binding valid after the calling activity is
        // gone.
        context = context.getApplicationContext();
        // No binding is made when DeviceIdUtils.isBlackBerry() returns true.
        if (!DeviceIdUtils.isBlackBerry()) {
            context.bindService(new Intent(context, HudPlayerService.class), mHudConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Open HUD with the given configuration
     */
    public void showHUD(Context context, Intent returnIntent, TalneMexMediaPlayer player, String sourceId, String sourceName, int streamLength, int playableLength, String altUrl) {
        showHUD(context, returnIntent, player, sourceId, sourceName, streamLength, playableLength, altUrl, null);
    }

    public void showHUD(Context context, Intent returnIntent, TalneMexMediaPlayer player, String sourceId, String sourceName, int streamLength, int playableLength, String altUrl, Bundle params) {
        showHUD(context, returnIntent, player, sourceId, sourceName, streamLength, playableLength, altUrl, params, null);
    }

    /**
     * @param listeners join the player that the HUD makes itself when none is handed in
     */
    private void showHUD(Context context, Intent returnIntent, TalneMexMediaPlayer player, String sourceId, String sourceName, int streamLength, int playableLength, String altUrl, Bundle params, List<IMediaPlayerEventsListener> listeners) {
        mParameters = new HudPlayerService.Parameters(returnIntent, player, sourceId, sourceName, streamLength, playableLength, altUrl, params);
        // The listeners are stored apart from the constructor arguments; they are null when the
        // caller has already attached them to a player.
        mParameters.mListeners = listeners;
        LogTv.d(this, "showHUD");
        if (mHud == null) {
            try {
                // A connection that is still bound gets no new connected callback, so it is released first.
                context.getApplicationContext().unbindService(mHudConnection);
            } catch (IllegalArgumentException ex) {
                // No binding is held yet.
            }
            // bringHud waits for onServiceConnected, which reads the mParameters set above.
            bindHud(context);
        } else {
            bringHud();
        }
    }

    /**
     * The newer player's form: the HUD opens on a stream of its own, at the source's position, with
     * the context's picture, extras and player listeners. This HUD shows its window and minimises
     * the app only when it has a return intent, so a hidden or non-minimising context gets none.
     * The player engine is chosen for the whole process (PlayerUtils), so a source's
     * forcePlayerNative is not applied here: it would switch every later playback too.
     */
    public static void showHUD(HudContext context) {
        StreamSource source = context.getStreamSource();
        // A null return intent keeps bringHud from minimising the app.
        Intent returnIntent = context.getUiMode() != HudContext.HudUiMode.Hide && context.isMinimizeApplicationOnHudStart()
                ? context.getReturnIntent() : null;
        String logo = context.getMetadata() != null ? context.getMetadata().getImageUri() : null;
        // No player is passed, so the context's listeners travel in Parameters and the stream
        // length is 0.
        getInstance().showHUD(ApplicationBase.getInstance(), returnIntent, null, source.getStreamScheme(), source.getMediaId(), 0,
                source.getStartFrom(), logo, context.getExtras(), context.getEventsListeners());
    }

    /**
     * The form of the player screen: its listeners join the handed-in player, and a hidden
     * timeline opens the HUD as live (no duration, no position handed back).
     */
    public void showHUD(Context context, Intent returnIntent, TalneMexMediaPlayer player, String streamUrl, String sourceId, int vodDuration, int playbackPosition, String logo, boolean timelineVisible, List<IMediaPlayerEventsListener> listeners) {
        // With a player, the listeners are attached here and not passed on; without one they go
        // into Parameters.
        if (player != null && listeners != null) {
            for (IMediaPlayerEventsListener listener : listeners) {
                player.addMediaPlayerEventsListener(listener);
            }
        }
        // For example, a 5,400,000 ms VOD with the timeline hidden is passed with a length of 0.
        showHUD(context, returnIntent, player, streamUrl, sourceId, timelineVisible ? vodDuration : 0, playbackPosition, logo, null, player == null ? listeners : null);
    }

    public void bringHud() {
        try {
            // The parameters are handed to the service before openView is called.
            mHud.setParameters(mParameters);
            mHud.openView();
        } catch (Throwable ex) {
            LogTv.e(this, ex);
            // A failing service is dropped so the next showHUD binds afresh; analytics and
            // minimising are skipped.
            mHud = null;
            return;
        }

        Analytics.sendAction("Player", "Show HUD", mParameters.mSourceId, 0L);
        if (mParameters.mReturnIntent != null) {
            // Close activity and return to HUD
            ApplicationUtil.minimizeApplication();
        }
    }

    /**
     * Saves playback to storage.
     * @param positionMs Current playback position
     * @param durationMs Current source duration
     */
    @Override
    public void onCloseHUD(String sourceId, int positionMs, int durationMs) {
        // Saved only with a non-negative position and a positive duration; a close with duration
        // 0, as with a hidden timeline, saves nothing.
        if (positionMs >= 0 && durationMs > 0) {
            ApplicationBase.getInstance().putPlaybackToStorage(
                    sourceId, PreferenceUtil.getBandwidthValue(), positionMs,
                    PlayerUtils.isStorageSource(mHud.getStreamUrl()));
        }
    }

    /**
     * Closes HUD without releasing mPlayer. Player can be reused later.
     */
    public void closeHud() {
        if (mHud != null) {
            try {
                // Only the view is closed; mParameters and its player stay for reuse.
                mHud.closeView();
            } catch (Throwable ex) {
                LogTv.e(this, ex);
                mHud = null;
            }
        }
    }

    /**
     * Closes HUD and releases player.
     */
    public void closeHudAndReleasePlayer() {
        LogTv.d(this, "closeHudAndReleasePlayer");
        if (mHud != null) {
            try {
                // The player release below still runs if this call throws.
                mHud.closeHud();
            } catch (Throwable ex) {
                LogTv.e(this, ex);
                mHud = null;
            }
        }
        if (mParameters != null) {
            if (mParameters.mPlayer != null) {
                LogTv.d(this, "releasePlayerInstance: mParameters.mPlayer");
                HudPlayerService.releasePlayerInstance(mParameters.mPlayer);
                // Nulling the player makes hasHudPlayer false, so a repeat call releases nothing.
                mParameters.mPlayer = null;
            }
        }
    }

    public boolean hasHudPlayer() {
        return (mParameters != null) && mParameters.mPlayer != null;
    }

    public TalneMexMediaPlayer captureHudPlayer() {
        // The HUD is closed before its player is handed over.
        if (isHudActive()) {
            closeHud();
        }
        TalneMexMediaPlayer player = null;
        if (mParameters != null) {
            player = mParameters.mPlayer;
            // Ownership passes to the caller: clearing mParameters keeps closeHudAndReleasePlayer
            // from releasing the player. The method returns null when no parameters are held.
            mParameters.mPlayer = null;
            mParameters = null;
        }
        return player;
    }
}
