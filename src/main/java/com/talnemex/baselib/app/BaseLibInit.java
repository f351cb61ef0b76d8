package com.talnemex.baselib.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.talnemex.app.Page;
import com.talnemex.baselib.bugsnag.AppBugsnag;
import com.talnemex.baselib.recievers.FeedbackReciever;
import com.talnemex.baselib.recievers.HandleWebTargetReciever;
import com.talnemex.baselib.recievers.MessageRecieverBase;
import com.talnemex.baselib.recievers.UserMessageRecieverBase;
import com.talnemex.libokhttp.ServerUrl;
import com.talnemex.tools.dev.console.DevConsole;
import com.talnemex.tools.dev.console.SetUrlCommand;
import com.talnemex.utils.LogTv;
import com.talnemex.utils.TvLocalBroadcastManager;
import com.talnemex.utils.log.MemoryLogger;

/**
 * Initialises baselib's classes that need the application context; ApplicationBase calls it
 * directly in onCreate. It starts the crash reporter and registers baselib's handlers of the app's
 * local broadcasts.
 */
public class BaseLibInit extends BroadcastReceiver {
    /**
     * A text for the user as a toast: "message" (and "title") as extras or inside "bundle".
     */
    public static final String ACTION_MESSAGE = ".handle_message";
    /**
     * The same as a dialog in the last started activity.
     */
    public static final String ACTION_USER_MESSAGE = ".handle_user_message";
    /**
     * Dev console command that sets the backend address: "#server_url=host:port/path/".
     */
    public static final String COMMAND_SERVER_URL = "server_url";

    @Override
    public void onReceive(Context context, Intent intent) {
        AppBugsnag.start();
        LogTv.registerLogger(MemoryLogger.getInstance());
        DevConsole.getInstance().registerCommand(COMMAND_SERVER_URL,
                new SetUrlCommand(ServerUrl.getInstance(), "http://host:port/"));
        final TvLocalBroadcastManager lbm = TvLocalBroadcastManager.getInstance();

        final IntentFilter webTargets = new IntentFilter(".handle_web_target");
        webTargets.addAction(Page.WEB_VIEW);
        lbm.registerReceiver(new HandleWebTargetReciever(context), webTargets);

        lbm.registerReceiver(new FeedbackReciever(context), new IntentFilter(".handle_send_log"));
        // The router's feedback page is the feedback page in the web view.
        lbm.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ApplicationBase.getInstance().showFeedbackView();
            }
        }, new IntentFilter(Page.FEEDBACK));
        lbm.registerReceiver(new MessageRecieverBase(context), new IntentFilter(ACTION_MESSAGE));
        lbm.registerReceiver(new UserMessageRecieverBase(context, new LastActivityFoundCallback()),
                new IntentFilter(ACTION_USER_MESSAGE));
    }
}
