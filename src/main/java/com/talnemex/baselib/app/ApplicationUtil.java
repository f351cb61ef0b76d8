package com.talnemex.baselib.app;

import android.content.Intent;

/**
 * Application-wide actions.
 */
public class ApplicationUtil {

    /**
     * Sends the application to the background by bringing up the home screen.
     */
    public static void minimizeApplication() {
        final Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ApplicationBase.getInstance().startActivity(home);
    }
}
