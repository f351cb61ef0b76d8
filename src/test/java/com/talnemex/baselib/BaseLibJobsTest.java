/*
 * Tests jobs started by broadcasts. A web-target broadcast opens WebViewActivity with the URL, and
 * a talnemex: link inside it becomes an action broadcast. A user-message broadcast shows a dialog
 * in the current activity. A platform SMS broadcast is passed on as a local broadcast. collect
 * registers a receiver on TvLocalBroadcastManager and returns the live list it fills, so it must
 * be called before the broadcast is sent, and the list is read only after the main looper is
 * idled.
 */
package com.talnemex.baselib;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.talnemex.activity.PageContainerActivity;
import com.talnemex.baselib.activity.WebViewActivity;
import com.talnemex.baselib.app.BaseLibInit;
import com.talnemex.baselib.parcelables.Action;
import com.talnemex.utils.TvLocalBroadcastManager;
import com.talnemex.utils.dialogs.WebViewMessageDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseLibJobsTest {

    private static List<Intent> collect(String action) {
        // Empty when returned; it is filled only as matching broadcasts are delivered.
        final List<Intent> received = new ArrayList<>();
        TvLocalBroadcastManager.getInstance().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(action));
        return received;
    }

    @Test
    public void talnemexLinkInWebViewGivesItsAction() {
        // The home activity must exist: the started WebViewActivity intent is read from its
        // shadow.
        final Activity home = Robolectric.buildActivity(PageContainerActivity.class).setup().get();
        // With default_browser false the target opens in the app's WebViewActivity, not an
        // external browser.
        TvLocalBroadcastManager.getInstance().sendBroadcast(new Intent(".handle_web_target")
                .putExtra("target", "https://example.com/promo").putExtra("default_browser", false));
        shadowOf(Looper.getMainLooper()).idle();
        final Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());

        final WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, opened).setup().get();
        // The WebView is the first child of the webview_container view.
        final WebView webView = (WebView) ((ViewGroup) web.findViewById(R.id.webview_container)).getChildAt(0);
        assertEquals("https://example.com/promo", shadowOf(webView).getLastLoadedUrl());

        final List<Intent> actions = collect(".handle_action");
        // Returning true means the WebView does not load the talnemex link itself. Instead a
        // .handle_action broadcast carries an Action of type 11 whose value is the last path
        // segment, "42".
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "talnemex://channels/42"));
        shadowOf(Looper.getMainLooper()).idle();
        final Action action = actions.get(0).getParcelableExtra("action");
        assertEquals(11, action.getType());
        assertEquals("42", action.mValue);
    }

    @Test
    public void userMessageShowsInLastActivity() {
        // A FragmentActivity, so the dialog can be found by tag in its fragment manager.
        final FragmentActivity home = Robolectric.buildActivity(PageContainerActivity.class).setup().get();
        TvLocalBroadcastManager.getInstance().sendBroadcast(new Intent(BaseLibInit.ACTION_USER_MESSAGE)
                .putExtra("message", "Your subscription is active"));
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is added under tag_custom_message_dialog and carries the message in its
        // arguments.
        final WebViewMessageDialog dialog = (WebViewMessageDialog) home.getSupportFragmentManager()
                .findFragmentByTag("tag_custom_message_dialog");
        assertNotNull(dialog);
        assertTrue(dialog.getDialog().isShowing());
        assertEquals("Your subscription is active", dialog.getArguments().getString(WebViewMessageDialog.MESSAGE));
    }

    @Test
    public void smsBecomesLocalBundle() {
        final List<Intent> received = collect("sms_received");
        // GSM deliver PDU from +31641600986: "How are you?"
        final String hex = "07911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07";
        // Each pair of hex digits becomes one byte, so the array is half the string's length. A
        // pair such as FF parses to 255 and is stored as byte -1.
        final byte[] pdu = new byte[hex.length() / 2];
        for (int i = 0; i < pdu.length; i++) {
            pdu[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        // Sent through the application context with the PDUs wrapped in a pdus Object array, the
        // way the platform delivers them.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu}));
        shadowOf(Looper.getMainLooper()).idle();
        // The local broadcast uses the sender's number as the extra key and the decoded text as
        // its value.
        assertEquals("How are you?", received.get(0).getStringExtra("+31641600986"));
    }
}
