package com.talnemex.app;

import android.support.v7.app.AppCompatActivity;

/**
 * The EULA acceptance screen, registered under "eula" by ApplicationBase.
 */
public class EulaActivityBase extends AppCompatActivity {
}
