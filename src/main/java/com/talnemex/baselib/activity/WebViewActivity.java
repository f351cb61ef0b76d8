/*
 * Shows a full-screen web page and turns the page's navigation into app actions. The launching
 * intent supplies the URL and title, plus either a browser-launch switch or a bundle of events;
 * the events fill the resume, close and pattern action lists that later lifecycle calls run. The
 * WebViewClient sends each link through handleUrl. handleUrl either lets the WebView load it,
 * broadcasts a parsed app action, or hands it off as an external open, and the last two paths
 * finish the activity after a short delay. After each page finishes, injected script reports a VIP
 * id through an alert and can send the page HTML back through the HTMLOUT bridge for content
 * matching.
 */
package com.talnemex.baselib.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talnemex.app.Analytics;
import com.talnemex.baselib.R;
import com.talnemex.baselib.app.ApplicationBase;
import com.talnemex.baselib.app.BaseSupportActivity;
import com.talnemex.baselib.parcelables.Action;
import com.talnemex.baselib.parcelables.AdAction;
import com.talnemex.baselib.parcelables.Event;
import com.talnemex.utils.ApiUtils;
import com.talnemex.utils.LogTv;
import com.talnemex.utils.PreferenceUtil;
import com.talnemex.utils.TvLocalBroadcastManager;
import com.talnemex.utils.Util;
import com.talnemex.utils.http.tasks.HttpTaskBase;
import com.talnemex.utils.hud.HudDebug;
import com.talnemex.widgets.TvWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class WebViewActivity extends BaseSupportActivity implements View.OnClickListener {

    /**
     * Boolean intent extra. When true, shouldOverrideUrlLoading returns false for every URL, so
     * all links, talnemex ones included, load in place; bundle launches force it on.
     */
    public static final String INTENT_KEY_AVOID_BROWSER_LAUNCH = "brlaunch";

    /**
     * Custom scheme whose host picks the page type and whose path segments carry the ids, parsed
     * in handleUrl.
     */
    public static final String TALNEMEX_SCHEME = "talnemex";
    public static final String PAGE_TYPE_CHANNELS = "channels";
    public static final String PAGE_TYPE_VIDEOS = "videos";
    public static final String PAGE_TYPE_SUBSCRIPTIONS = "subscriptions";

    private static final String BLANK_PAGE = "about:blank";
    private static final String TAG = "WebViewActivity";

    /**
     * Schemes that handleUrl leaves to the WebView itself; any other non-talnemex scheme is sent
     * out through openInBrowser.
     */
    private static final String[] BROWSER_SCHEMES = { "http", "https" };
    /**
     * Hosts sent to openInBrowser even over http or https, because they are checked before the
     * scheme list.
     */
    private static final String[] SPECIFIC_HOSTS = { "play.google.com", "market.android.com" };


    /**
     * Created once and kept across configuration changes; initUI reattaches the same instance to
     * each newly inflated placeholder.
     */
    private WebView m_webView;
    private FrameLayout m_webViewPlaceHolder;
    private ProgressBar m_progressBar;
    private ProgressBar m_waitIndicator;

    /**
     * True when no fixed title was supplied, so onTitleReceived copies each loaded page's title
     * into m_title.
     */
    private boolean m_useTitle;
    private TextView m_title;
    private View mClose;

    private boolean mAvoidLaunchBrowser;
    private String mDataUrl;

    /**
     * Filled by handleEvents from bundle events: resume actions run on every onResume, and stop
     * actions run when the user closes the page.
     */
    private List<Action> mActionOnStopList, mActionOnResumeList;
    /**
     * Substring matched against each finished page's URL. It shares mActionPattern with
     * mContentPattern, so whichever pattern event came last decides the action.
     */
    private String mUrlPattern;
    private Action mActionPattern;
    /**
     * Becomes true when a load reaches 100% and false again while a later load is below 100,
     * unless the digivive flag is set. While false, http/https links that handleUrl declines still
     * load inline.
     */
    private boolean mIsInitialized;
    /**
     * Last progress value, kept so onConfigurationChanged can restore the bars and the
     * close-button state.
     */
    private int mProgress;
    /**
     * When set, each finished page's HTML is sent back through HTMLOUT and searched for this text.
     */
    private String mContentPattern;
    /**
     * Raised just before the getVid alert is injected, so onJsAlert knows the next alert carries
     * the id.
     */
    private boolean mIsCalculatingVipId;

    /**
     * Looks up the views of the current layout and adds the WebView to the placeholder. The
     * WebView and its clients are built only when none exists yet, so a call after re-inflation
     * just reattaches the same instance.
     */
    private void initUI() {
        mClose = findViewById(R.id.close);
        mClose.setOnClickListener(this);

        m_webViewPlaceHolder = (FrameLayout) findViewById(R.id.webview_container);
        m_progressBar = (ProgressBar) findViewById(R.id.progress);
        m_waitIndicator = (ProgressBar) findViewById(R.id.waiting);
        m_title = (TextView) findViewById(R.id.name);

        if (m_webView == null) {
            m_webView = new TvWebView(this);
            m_webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            @SuppressWarnings("deprecation")
            Resources resources = getResources();
            m_webView.setBackgroundColor(resources.getColor(R.color.black));
            m_webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

            m_webView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning false lets the WebView load the URL itself. With browser launch
                    // allowed, handleUrl decides first. A plain https link it declines loads
                    // inline before initialization, but afterwards goes to openInBrowser and
                    // closes the activity.
                    boolean handled = false;
                    LogTv.d(this, "override - ", url);
                    HudDebug.getInstance().log(1, Color.BLACK, "UrlLoading " + Util.cutString(url, 150));
                    if(!mAvoidLaunchBrowser) {
                        if (handleUrl(url)) handled = true;
                        else if (mIsInitialized) {
                            openInBrowser(url);
                            handled = true;
                        }
                    }
                    return handled;
                }

                @Override
                public void onReceivedError(WebView view, int errorCode,
                        String description, String failingUrl) {
                    LogTv.e(this, "on recieved error. code -", errorCode);
                    // Failures are reported to analytics with the failing URL appended to the
                    // description.
                    sendHtmlErrorAnalytics(description + ". Url: " + failingUrl);
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    handleUrlPattern(url);
                    LogTv.d(this,"on page finished. url - ",url);
                    if (!TextUtils.isEmpty(mContentPattern)) {
                        // The injected script passes the URL and the document's innerHTML to the
                        // bridge's showHTML method.
                        String str = "javascript:window.HTMLOUT.showHTML('" + url + "',document.getElementsByTagName('html')[0].innerHTML);";
                        m_webView.loadUrl(str);
                    }

                    // the page reports its VIP id through an alert, caught in onJsAlert
                    mIsCalculatingVipId = true;
                    view.loadUrl("javascript:alert(getVid())");
                    // Also calls the page's playVideo function after every finished page.
                    view.loadUrl("javascript:playVideo()");
                }
            });
            m_webView.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    onTitleReceived();
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    LogTv.d(this, "Progress - ", newProgress);
                    WebViewActivity.this.onProgressChanged(newProgress);
                }

                @Override
                public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                    // Any console message that arrives while waiting clears the flag, so a later
                    // alert is not stored as the VIP id.
                    if (mIsCalculatingVipId) {
                        mIsCalculatingVipId = false;
                    }
                    super.onConsoleMessage(message, lineNumber, sourceID);
                }

                @Override
                public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                    // Confirm and prompt dialogs are cancelled without showing any UI; returning
                    // true tells the WebView the dialog was handled.
                    result.cancel();
                    return true;
                }

                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    // Only the first alert after the getVid injection is taken as the id. It is
                    // persisted under X-User-VID and set on the static header field in
                    // HttpTaskBase; other alerts are just confirmed silently.
                    if (mIsCalculatingVipId) {
                        mIsCalculatingVipId = false;
                        LogTv.d(TAG, "VIP header received - " + message);
                        PreferenceUtil.setString("X-User-VID", message);
                        HttpTaskBase.sVipHeader = message;
                    }
                    result.confirm();
                    return true;

                }

                @Override
                public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                    result.cancel();
                    return true;
                }

                @Override
                public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
                    // Confirming lets the page unload without asking the user.
                    result.confirm();
                    return true;
                }

            });
            // Exposes showHTML to page script under the name HTMLOUT, which the script injected in
            // onPageFinished relies on.
            m_webView.addJavascriptInterface(new htmlOutInterface(), "HTMLOUT");

            WebSettings settings = m_webView.getSettings();
            settings.setBuiltInZoomControls(true);

            configUserAgent(settings);
            configJavaScriptSettings(settings);
            configCacheSettings(settings);

        }
        m_webViewPlaceHolder.addView(m_webView);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ApplicationBase.getInstance().syncCookieStore(this);

        mIsInitialized = false;
        mIsCalculatingVipId = false;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_webview);

        // The lists must exist before handleIntent runs, because its handleEvents appends to them.
        mActionOnResumeList = new ArrayList<Action>();
        mActionOnStopList = new ArrayList<Action>();

        initUI();

        // Runs after initUI because it writes to m_title.
        handleIntent(getIntent());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (m_webView != null) {
            // Detach from the old placeholder first, since a view that still has a parent cannot
            // be added to the new placeholder in initUI.
            m_webViewPlaceHolder.removeView(m_webView);
        }
        // The title is read before the layout is replaced and restored after initUI, because the
        // new TextView starts empty.
        String title = m_title != null && m_title.getText() != null ? m_title.getText().toString() : null;
        super.onConfigurationChanged(newConfig);
        setContentView(R.layout.activity_webview);
        initUI();
        m_title.setText(title);
        // Reapplies the saved progress so the bars and the close button in the new views match the
        // page's state.
        onProgressChanged(mProgress);

    }

    @Override
    protected void onStart() {
        super.onStart();
        LogTv.d(this, "set data url - ", mDataUrl);
        // Loads on every start. After onStop has blanked the page, returning reloads mDataUrl from
        // the beginning rather than resuming where it was.
        m_webView.loadUrl(mDataUrl);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume actions run on each resume, including the first one after onCreate.
        handleAction(mActionOnResumeList);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Replacing the page with about:blank unloads the current content while the activity is
        // not visible.
        m_webView.loadUrl(BLANK_PAGE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back first walks the WebView history, and only at the first page runs the close logic;
        // the back key is always consumed.
        switch (event.getKeyCode()) {
        case KeyEvent.KEYCODE_BACK:
            if (m_webView.canGoBack())
                m_webView.goBack();
            else handleClose();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Clicks reach here from the close button registered in initUI.
        handleClose();
    }

    private void onTitleReceived() {
        if (m_useTitle) {
            m_title.setText(m_webView.getTitle());
        }
    }

    private void onProgressChanged(int progress) {
        mProgress = progress;
        m_progressBar.setProgress(progress);
        // For example, progress 40 shows both bars and keeps close disabled, 75 enables close, and
        // 100 hides the bars.
        int visibility = (progress < 100) ? View.VISIBLE : View.INVISIBLE;
        m_progressBar.setVisibility(visibility);
        m_waitIndicator.setVisibility(visibility);
        mClose.setEnabled(progress > 50);
        if (!getResources().getBoolean(R.bool.digivive)) {
            // When the digivive resource is true, mIsInitialized stays false, so declined
            // http/https links keep loading inline.
            mIsInitialized = (progress < 100)? false : true;
        }
    }

    /**
     * Turns the URL into an AdAction intent and sends it as a local broadcast if one is produced.
     * The activity finishes 700 ms later even when no intent was sent.
     */
    private void openInBrowser(String url){

        HudDebug.getInstance().log(1, Color.BLUE
                , "openInBrowser " + Util.cutString(url, 150));

        Intent intent = AdAction.getIntent(url, true);
        if (intent != null) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        },700);
    }

    /**
     * Returns false only for a non-talnemex http/https URL whose host is outside SPECIFIC_HOSTS,
     * meaning the WebView should load it. Every other URL is consumed and ends with a delayed
     * finish.
     */
    private boolean handleUrl(String url) {

        boolean handled = false;
        Uri uri = Uri.parse(url);
        final String scheme = uri.getScheme();
        if (!scheme.equals(TALNEMEX_SCHEME)) {
            String host = uri.getHost();
            for (String specificHost : SPECIFIC_HOSTS) {
                if (specificHost.equals(host)) {
                    openInBrowser(url);
                    return true;
                }
            }
            for (String allowsScheme : BROWSER_SCHEMES) {
                if (allowsScheme.equals(scheme)) {
                    return false;
                }
            }
            openInBrowser(url);
            return true;
        }
        String host = uri.getHost();
        List<String> segments = uri.getPathSegments();
        if (!TextUtils.isEmpty(host) && !segments.isEmpty()) {
            Intent intent = new Intent(".handle_action");
            String id = null;
            for (String segment : segments) {
                id = id == null ? segment : id + "/" + segment;
            }
            if (host.equals(PAGE_TYPE_VIDEOS)) {
                // Videos use only the first two segments, and with any segment count other than
                // two the second value is empty.
                intent.putExtra("action", new Action(2, segments.get(0), segments.size() == 2 ? segments.get(1) : "", 0));
                handled = true;
            } else if (host.equals(PAGE_TYPE_SUBSCRIPTIONS)) {
                intent.putExtra("action", new Action(12, id, null, 0));
                handled = true;
            } else if (host.equals(PAGE_TYPE_CHANNELS)) {
                intent.putExtra("action", new Action(11, id, null, 0));
                handled = true;
            }
            // Unknown hosts, or a URL without a host or path, broadcast nothing yet still fall
            // through to the delayed finish below.
            if (handled) {
                TvLocalBroadcastManager.getInstance().sendBroadcast(intent);
            }
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        },300);
        return true;
    }

    /**
     * Fires the pattern action whenever the finished URL contains mUrlPattern. Because it runs on
     * every page finish, repeated matches fire again.
     */
    private boolean handleUrlPattern(String url) {
        boolean handled = false;
        if (mUrlPattern != null && url != null && url.contains(mUrlPattern)) {
            handleAction(mActionPattern);
            handled = true;
        }
        return handled;
    }

    @Override
    protected void addUiFragments(FragmentManager fm) {
    }

    @Override
    protected void addNoUiFragments(FragmentManager fm) {
    }

    /**
     * Finishes only when no close action was handled. A handled action leaves the activity open
     * unless handleAction finished it itself.
     */
    private void handleClose() {
        if (! handleAction(mActionOnStopList)) {
            finish();
        }
    }

    /**
     * Bridge object exposed to page script; showHTML runs the pattern action when the reported
     * HTML contains mContentPattern.
     */
    private final class htmlOutInterface{
        @JavascriptInterface
        public void showHTML(String url,String html){
            LogTv.d(TAG, "html: " + url +"\n"+html);
            if(html.contains(mContentPattern)){
                handleAction(mActionPattern);
            }
        }
    }

    private void sendHtmlErrorAnalytics(String description) {
        // Logged under the Advertisements category with a zero value.
        Analytics.sendAction("Advertisements", "Web View Error", description, 0L);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configJavaScriptSettings(WebSettings settings) {
        settings.setJavaScriptEnabled(true);
    }

    private void configCacheSettings(WebSettings settings) {
        // Pages are always fetched from the network and never served from the WebView cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    private void configUserAgent(WebSettings settings) {
        // An empty encoded agent leaves the WebView's default user agent in place.
        String userAgent = ApplicationBase.getInstance().getUserAgent().getEncoded();
        if (!TextUtils.isEmpty(userAgent)) {
            settings.setUserAgentString(userAgent);
        }
    }

	/**
	 * Sorts bundle events by condition type. Type 1 adds to the resume or close list by its value,
	 * 2 sets a content pattern, and 0 sets a URL pattern; unknown types or values are ignored, and
	 * a null or empty list does nothing.
	 */
	private void handleEvents(List<Event> events) {
        if (events != null) {
            if (events.size() == 0) return;
            for (Event event : events) {
                int type = event.mConditionType;
                String value = event.mCondition;
                switch (type) {
                case 1:
                    if ("on_resume".equals(value)) {
                        mActionOnResumeList.add(event.getAction());
                    } else if ("on_button_close".equals(value)) {
                        mActionOnStopList.add(event.getAction());
                    }
                    break;
                case 2:
                    mContentPattern = value;
                    mActionPattern = event.getAction();
                  break;
                case 0:
                    mUrlPattern = value;
                    mActionPattern = event.getAction();
                  break;
                }
            }
        }
    }

    /**
     * Runs every action in the list even after one succeeds, and returns true if any of them did.
     */
    private boolean handleAction(List<Action> dataList) {
        boolean handled = false;
        for (Action action : dataList) {
            if (handleAction(action)) handled = true;
        }
        return handled;
    }

    /**
     * An action with an intent is broadcast now, or on the app executor after mDelayInSeconds;
     * with the digivive resource set, the activity then finishes. Without an intent, type 10 sends
     * the task to the back, and a null or any other action returns false.
     */
    private boolean handleAction(Action action) {
        if (action != null){
            final Intent intent = action.getIntent();

            HudDebug.getInstance().log(1, Color.RED
                    , "handleAction"
                    + " TYPE: " + action.getType()
                    + " Delay: " + action.mDelayInSeconds
                    + " url:" + Util.cutString(action.mValue, 150));

            if (intent != null) {
                if (action.mDelayInSeconds > 0) {
                    ApplicationBase.getInstance().getExecutor().schedule(new Runnable() {
                        @Override
                        public void run() {
                            TvLocalBroadcastManager.getInstance().sendBroadcast(intent);
                        }
                    }, action.mDelayInSeconds, TimeUnit.SECONDS);
                } else {
                    TvLocalBroadcastManager.getInstance().sendBroadcast(intent);
                }
                if (getResources().getBoolean(R.bool.digivive)) {
                    finish();
                }
                return true;
            } else if (action.getType() == 10) {
                moveTaskToBack(true);
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts two launch forms. One is a plain intent with a data URL, EXTRA_TITLE and the
     * browser-launch extra; the other carries a "bundle" extra with events, title and href and
     * always disables browser launch.
     */
    private void handleIntent(Intent intent) {
        Bundle bundle = intent.getBundleExtra("bundle");
        mContentPattern = null;
        if (bundle == null) {
            String title = intent.getStringExtra(Intent.EXTRA_TITLE);
            // An empty title means the loaded page's own title is shown instead.
            m_useTitle = TextUtils.isEmpty(title);
            if (m_useTitle) {
                m_title.setText(null);
            } else {
                m_title.setText(title);
            }
            mAvoidLaunchBrowser = intent.getBooleanExtra(INTENT_KEY_AVOID_BROWSER_LAUNCH, false);
            mDataUrl = intent.getDataString();
        } else {
            handleEvents(bundle.<Event> getParcelableArrayList("items"));
            if (bundle.containsKey("title")) {
                m_useTitle = false;
                m_title.setText(bundle.getString("title"));
            } else {
                m_useTitle = true;
                m_title.setText(null);
            }
            // Falls back to the current mDataUrl when href is absent.
            mDataUrl = ApiUtils.getString(bundle, "href", mDataUrl);
            mAvoidLaunchBrowser = true;
        }
    }

}
