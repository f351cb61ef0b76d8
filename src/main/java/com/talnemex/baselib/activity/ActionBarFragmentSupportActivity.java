package com.talnemex.baselib.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the support activities: an AppCompat activity, with its action bar and support
 * fragments.
 */
public abstract class ActionBarFragmentSupportActivity extends AppCompatActivity {
}
