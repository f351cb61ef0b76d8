package com.talnemex.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;

import com.talnemex.smartphone.R;
import com.talnemex.utils.ConfigManager;
import com.talnemex.utils.EulaAcceptedPreference;

/**
 * The EULA acceptance screen, registered under "eula" by ApplicationBase. The agreement opens from
 * the config's address as a web page; accepting is remembered and answers RESULT_OK.
 */
public class EulaActivityBase extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eula);
        setTitle(R.string.eula_title);
        findViewById(R.id.eula_read).setOnClickListener(v -> LocalBroadcastManager.getInstance(this)
                .sendBroadcast(new Intent(Page.WEB_VIEW).putExtra("target", ConfigManager.getInstance().getConfig().getEulaPath())));
        findViewById(R.id.eula_accept).setOnClickListener(v -> {
            EulaAcceptedPreference.INSTANCE.setValue(true);
            setResult(RESULT_OK);
            finish();
        });
        findViewById(R.id.eula_decline).setOnClickListener(v -> finish());
    }
}
