package com.talnemex.baselib.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's support activities: an AppCompat activity, which gives them the support
 * action bar and the support fragment manager.
 */
public abstract class ActionBarFragmentSupportActivity extends AppCompatActivity {
}
