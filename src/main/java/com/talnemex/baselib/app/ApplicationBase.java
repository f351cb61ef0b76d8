/*
 * Base Android Application that sets up process-wide services at startup and then serves as a
 * static access point to them. onCreate first loads shared preferences and applies the saved or
 * default language, and only then calls super.onCreate. It goes on to start broadcasting, logging,
 * connection and storage managers and lifecycle callbacks, and fills the fragment and activity
 * registries that subclasses extend through initFragments and initActivities. Afterwards the
 * instance, reached through getInstance or getTypedInstance, supplies HTTP clients, a scheduled
 * executor, feedback URLs and intents, media players and the language code. Subclasses must
 * implement getStoreFront and may override the hooks that return defaults.
 */
package com.talnemex.baselib.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.talnemex.app.EnvironmentInfoProvider;
import com.talnemex.app.EulaActivityBase;
import com.talnemex.app.PageManagerImplementation;
import com.talnemex.baselib.R;
import com.talnemex.baselib.bugsnag.AppBugsnag;
import com.talnemex.baselib.parcelables.Action;
import com.talnemex.baselib.parcelables.Event;
import com.talnemex.baselib.recievers.MultipleBroadcastReceiver;
import com.talnemex.baselib.recievers.StorageMountManager;
import com.talnemex.tools.preferences.Preferences;
import com.talnemex.tv.player.PlayerHeartbeatService;
import com.talnemex.tv.player.SpbMediaPlayerStatistics;
import com.talnemex.tv.player.TalneMexMediaPlayer;
import com.talnemex.tv.states.ITalneMexMediaPlayerStatistics;
import com.talnemex.utils.ConnectionManager;
import com.talnemex.utils.DeviceIdUtils;
import com.talnemex.utils.Email;
import com.talnemex.utils.Gender;
import com.talnemex.utils.LogTv;
import com.talnemex.utils.ParcelUtil;
import com.talnemex.utils.PreferenceUtil;
import com.talnemex.utils.TvDefaultLocalBroadcastManager;
import com.talnemex.utils.TvLocalBroadcastManager;
import com.talnemex.utils.UserAgent;
import com.talnemex.utils.Util;
import com.talnemex.utils.http.CachingHeaders;
import com.talnemex.utils.http.tasks.HttpTaskBase;
import com.talnemex.utils.hud.HudDebug;
import com.talnemex.utils.lifecycle.ActivityLifecycleCompat;
import com.talnemex.utils.lifecycle.ForegroundBackgroundSwitchHandler;
import com.talnemex.utils.lifecycle.LastStartedActivityLink;
import com.talnemex.utils.log.HudLogger;

import java.io.File;
import java.io.FileFilter;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.regex.Pattern;

import okhttp3.Cache;
import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;

import org.apache.http.client.params.ClientPNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import rx.Observable;

public abstract class ApplicationBase extends Application {

    /**
     * Action of the intent that initLibraryReceivers passes straight to
     * MultipleBroadcastReceiver.onReceive.
     */
    public static final String INTENT_FILTER_INIT = "com.talnemex.tv.intent_init";

    /**
     * Set in the constructor and again in onCreate, so getInstance returns null only before any
     * instance has been constructed.
     */
    protected static ApplicationBase theApp;
    protected static final String PREF_DEVICE = "device";
    private static final String PREF_IMSI = "imsi";
    private static final String WEBVIEW_DATABASE_FILE = "webview.db";
    private static final String WEBVIEW_CACHE_DATABASE_FILE = "webviewCache.db";
    public static final String TAG = ApplicationBase.class.getCanonicalName();

    /**
     * Static, so every instance shares one registry. initFragments fills it during onCreate and
     * registerSupportFragment changes it later. Lookups of unknown tags give null, which
     * createFragment turns into a null fragment.
     */
    protected static final Map<String, Class<? extends Fragment>> SUPPORT_FRAGMENTS = new HashMap<String, Class<? extends Fragment>>();
    /**
     * Per-instance registry filled by initActivities during onCreate; the base version maps only
     * "eula".
     */
    protected final Map<String, Class<? extends Activity>> mActivites = new HashMap<String, Class<? extends Activity>>();

    /**
     * 60 * 1000 = 60000 ms, applied as the socket read timeout in getHttpClient.
     */
    public static final int SOCKET_TIMEOUT = 60 * 1000;
    public static final int CONNECTION_TIMEOUT = 60 * 1000;

    /**
     * Name of a subdirectory of the cache dir, derived in onCreate from the build fingerprint and
     * version name, so an OS update or a new app version yields a different directory.
     */
    protected String mPagesCacheDir;
    protected String mVersionName;

    private final LastActivityFoundCallback mLastActivity = new LastActivityFoundCallback();

    protected SharedPreferences mSharedPreferences;
    protected CachingHeaders mCachingHeaders;
    protected ScheduledExecutorService m_executorService;
    protected SpbMediaPlayerStatistics mStatisticManager = null;
    /**
     * Replaced by setMediaPlayerClass and instantiated reflectively in createMediaPlayer, so the
     * class needs an accessible no-argument constructor.
     */
    private Class<? extends TalneMexMediaPlayer> mMediaPlayerClass = TalneMexMediaPlayer.class;
    /**
     * Filled lazily by getContentAuthoritySystemId and stays null until that succeeds.
     */
    protected String mCASId;

    public ApplicationBase() {
        super();
        // Assigning here makes getInstance usable while the framework is still constructing the
        // application, before onCreate runs.
        theApp = this;
    }

    public static ApplicationBase getInstance() {
        return theApp;
    }

    @Override
    public void onCreate() {
        // getSharedPreferences also fills mSharedPreferences lazily. It must run before
        // applyLanguage, which reads that field directly and would throw a NullPointerException if
        // it were still null.
        Preferences.getInstance().setSharedPreferences(getSharedPreferences());
        applyLanguage(getResources());
        //need to be called after applying language
        super.onCreate();
        // Paired with destroyLocalBroadcastManager in onTerminate; showFeedbackView depends on
        // this manager being initialized.
        initLocalBroadcastManager();
        // The returned flag is ignored here; the outcome is only reported through AppBugsnag.
        isWebViewCorrupted(this);
        // Starts with the application class loader; the anonymous callback below switches it to
        // each newly created activity's loader.
        ParcelUtil.setClassLoader(this.getClassLoader());
        // Pool with one core thread, so tasks submitted through getExecutor run one after another.
        m_executorService = Executors.newScheduledThreadPool(1);
        LogTv.setEnvironmentInfoProvider(new EnvironmentInfoProvider());
        LogTv.registerLogger(HudLogger.getInstance());

        theApp = this;

        ConnectionManager.getInstance().init(this);
        StorageMountManager.getInstance().init(this);

        mVersionName = Util.getVersionName(this);
        // hashCode of fingerprint plus version name, printed as unsigned hex. A hash of 255 gives
        // "ff"; a negative hash such as -1 gives the eight digits "ffffffff".
        mPagesCacheDir = Integer.toHexString((Build.FINGERPRINT + mVersionName).hashCode());

        ActivityLifecycleCompat.registerActivityLifecycleCallbacks(this, ForegroundBackgroundSwitchHandler.getInstance());
        ActivityLifecycleCompat.registerActivityLifecycleCallbacks(this, mLastActivity);
        ActivityLifecycleCompat.registerActivityLifecycleCallbacks(this, LastStartedActivityLink.getInstance());
        ActivityLifecycleCompat.registerActivityLifecycleCallbacks(this, new AbstractActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                ParcelUtil.setClassLoader(activity.getClassLoader());
            }
        });

        // Passes the shared static map; the base initFragments adds nothing.
        initFragments(SUPPORT_FRAGMENTS);
        initActivities(mActivites);

        mCachingHeaders = new CachingHeaders();
        // When the player_analytics resource is false, mStatisticManager stays null and
        // getStatisticManager returns null.
        if (getResources().getBoolean(R.bool.player_analytics)) {
            mStatisticManager = new SpbMediaPlayerStatistics();
        }
        // Copies the stored "X-User-VID" preference into the static header field used by
        // HttpTaskBase.
        HttpTaskBase.sVipHeader = PreferenceUtil.getString("X-User-VID");

        // initialize all library classes that require application context
        new BaseLibInit().onReceive(this, null);

        // Runs after BaseLibInit, so library receivers start only once the context-dependent
        // library classes are initialized.
        initLibraryReceivers();
        HudDebug.getInstance().init(this);
    }


    /**
     * Emulates loader behavior. Needs to be overridden in client application.
     *
     * @param loaderId id of loader behavior.
     * @param args     arguments which needs to provide search information.
     * @return Observable of bundle.
     */
    @NonNull
    public Observable<Bundle> getBundleFromLoader(int loaderId, Bundle args) {
        // Default emits a single empty Bundle and ignores both loaderId and args.
        return Observable.just(new Bundle());
    }

    @Override
    public void onTerminate() {
        // Tears down the broadcast manager before the framework's own termination; Android calls
        // onTerminate only in emulated process environments.
        destroyLocalBroadcastManager();
        super.onTerminate();
    }

    /**
     * Fills the map of support fragments which should be registered in manager
     * during application load
     *
     * @param SUPPORT_FRAGMENTS map of support fragment
     */
    protected void initFragments(Map<String, Class<? extends Fragment>> SUPPORT_FRAGMENTS) {

    }

    /**
     * Fills the map of activities which should be registered in manager
     * during application load
     *
     * @param mActivities map of activities
     */
    protected void initActivities(Map<String, Class<? extends Activity>> mActivities) {
        // Subclasses overriding this must call super to keep the "eula" mapping.
        mActivities.put("eula", EulaActivityBase.class);
    }

    public File getPagesCacheDir() {
        File cacheDir = getCacheDir();
        // Only builds the path under getCacheDir; the directory itself is not created here.
        return new File(cacheDir, mPagesCacheDir);
    }

    public final CachingHeaders getCachingHeaders() {
        return mCachingHeaders;
    }

    /**
     * Each call builds a fresh DefaultHttpClient that follows circular redirects and uses the
     * 60-second connect and socket timeouts.
     */
    public synchronized DefaultHttpClient getHttpClient() {
        DefaultHttpClient client = new DefaultHttpClient();
        final HttpParams httpParams = client.getParams();
        httpParams.setBooleanParameter(ClientPNames.ALLOW_CIRCULAR_REDIRECTS, true);
        HttpConnectionParams.setConnectionTimeout(httpParams, CONNECTION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParams, SOCKET_TIMEOUT);
        return client;
    }

    @Deprecated
    public OkHttpClient getDefaultOkHttpClient(Context context) {
        // Same as the no-argument version, except that the given context picks the cache
        // directory.
        return getOkHttpClientBuilder(context).build();
    }

    public OkHttpClient getDefaultOkHttpClient() {
        return getOkHttpClientBuilder(this).build();
    }

    @NonNull
    protected OkHttpClient.Builder getOkHttpClientBuilder(Context context) {
        final OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        // Every builder creates its own cookie manager that accepts all cookies and installs it as
        // the JVM-wide default CookieHandler, replacing the previous one. Each client built this
        // way therefore keeps its own in-memory cookie store.
        final CookieManager cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        CookieHandler.setDefault(cookieManager);
        httpClientBuilder.cookieJar(new JavaNetCookieJar(cookieManager));
        File directory = Util.createDefaultCacheDir(context);
        // Without a usable cache directory the client is built with no disk cache; otherwise the
        // cache size is computed from the directory.
        if (directory != null) {
            httpClientBuilder.cache(new Cache(directory, Util.calculateDiskCacheSize(directory)));
        }
        return httpClientBuilder;
    }

    public ScheduledExecutorService getExecutor() {
        return m_executorService;
    }

    @Deprecated
    public synchronized void syncCookieStore(Context context) {
    }

    /**
     * Hook with no behavior in the base class.
     */
    public void putPlaybackToStorage(String videoId, int videoQuality, int playFrom, boolean isInitial) {
    }

    @Deprecated
    public Email getEmail() {
        // Returns an invalid email, so the feedback URLs built with it get no "/email/" suffix
        // unless a subclass overrides this.
        return Email.getInvalidEmail();
    }

    @Deprecated
    public Gender getGender() {
        return Gender.getNotSpecified();
    }

    /**
     * Database files needs to be checked for corruption for webview and
     * cache related file; a corrupted file is deleted and recreated.
     * Returns true if the files could not be restored
     */
    public static boolean isWebViewCorrupted(Context context) {
        boolean result = false;
        try {
            if (Build.VERSION.SDK_INT <= 16) {

                SQLiteDatabase sqlite;

                try {
                    sqlite = context.openOrCreateDatabase(WEBVIEW_DATABASE_FILE, Context.MODE_PRIVATE, null);
                } catch (Throwable exception) {
                    context.deleteDatabase(WEBVIEW_DATABASE_FILE);
                    sqlite = context.openOrCreateDatabase(WEBVIEW_DATABASE_FILE, Context.MODE_PRIVATE, null);
                    AppBugsnag.bugsnagNotify("WebView restored success", null);
                }
                // Each database is opened only to check that it is readable and is closed at once.
                sqlite.close();

                try {
                    sqlite = context.openOrCreateDatabase(WEBVIEW_CACHE_DATABASE_FILE, Context.MODE_PRIVATE, null);
                } catch (Throwable exception) {
                    context.deleteDatabase(WEBVIEW_CACHE_DATABASE_FILE);
                    sqlite = context.openOrCreateDatabase(WEBVIEW_CACHE_DATABASE_FILE, Context.MODE_PRIVATE, null);
                    AppBugsnag.bugsnagNotify("WebView restored success (cache)", null);
                }
                sqlite.close();
            }
        } catch (Throwable exception) {
            AppBugsnag.bugsnagNotify("WebView restore fail", null);
            result = true;
        }
        return result;
    }

    public String getPlatform() {
        return getString(R.string.config_platform);
    }

    public String getAppName() {
        return getString(R.string.app_name);
    }

    public ITalneMexMediaPlayerStatistics getStatisticManager() {
        return mStatisticManager;
    }

    /**
     * Placeholders are replaced with String.replace, which swaps every literal occurrence. msg
     * must be non-null, because a null replacement throws, and email must be non-null, because
     * isValid is called on it.
     */
    public String getFeedbackURL(String feedbackUrlTemplate, String msg, String storeFront, Email email) {
        String appVersion = "";
        // Builds the version as name(code): versionName "2.3" with versionCode 45 gives "2.3(45)".
        // Any failure leaves it as the empty string.
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            int newVersionCode = packageInfo.versionCode;
            String vesionName = Util.getVersionName(this);
            appVersion = vesionName + "(" + String.valueOf(newVersionCode) + ")";
        } catch (final Throwable e) {
        }

        String url = feedbackUrlTemplate
                .replace("$LANGUAGE$", getLanguage())
                .replace("$STOREFRONT$", storeFront != null ? storeFront : "")
                .replace("$APPVERSION$", appVersion)
                .replace("$HASH$", msg)
                .replace("$PLATFORM$", getPlatform());
        // The address is appended after all replacements; a template that expands to
        // ".../feedback" becomes ".../feedback/email/" plus the address.
        if (email.isValid()) {
            url += "/email/" + email.getAsString();
        }
        return url;
    }

    public String getFeedbackURL(String msg, String storeFront, Email email) {
        return getFeedbackURL(getString(R.string.feedback_url_template), msg, storeFront, email);
    }

    public String getFeedbackURL(String msg) {
        // Fills the storefront and email from the overridable getters and the template from the
        // feedback_url_template resource.
        return getFeedbackURL(msg, getStoreFront(), getEmail());
    }

    public String getFeedbackURL(String feedbackUrlTemplate, String msg) {
        return getFeedbackURL(feedbackUrlTemplate, msg, getStoreFront(), getEmail());
    }

    /**
     * Counts entries whose whole name matches cpu plus digits, so cpu0 to cpu3 give 4 while
     * cpufreq and cpuidle are excluded. If the listing is null or fails, the exception is caught
     * and 1 is returned. A readable directory with no matching entries gives 0.
     */
    public static int availableProcessors() {
        try {
            return new File("/sys/devices/system/cpu/").listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return Pattern.matches("cpu[0-9]+", pathname.getName());
                }
            }).length;
        } catch (Exception e) {
        }
        // fallback to default
        return 1;
    }

    /**
     * @return language name associated with the application (used for requests on backend)
     */
    public String getLanguage() {
        // Prefers the language saved under the switch_language key. Otherwise it uses the current
        // configuration locale, which applyLanguage may already have changed from "uk" to "ru".
        return mSharedPreferences.getString(getResources().getString(R.string.switch_language), theApp.getResources().getConfiguration().locale.getLanguage());
    }

    public UserAgent getUserAgent() {
        return UserAgent.getInstance(this);
    }

    /**
     * Required by subclasses; the short getFeedbackURL overloads fill $STOREFRONT$ with it.
     */
    public abstract String getStoreFront();

    @NonNull
    public PageManagerImplementation getPageManager() {
        return PageManagerImplementation.EMPTY;
    }

    public void showFeedbackView() {
        Intent intent = getFeedbackIntent();
        // Requires initLocalBroadcastManager to have run; the intent goes through the local
        // manager, not a system broadcast.
        TvLocalBroadcastManager.getInstance().sendBroadcast(intent);
    }

    @NonNull
    public Intent getFeedbackIntent() {
        Intent intent = new Intent(".handle_web_target");
        Bundle bundle = new Bundle();
        // One random UUID serves both as the $HASH$ value in the feedback href and as the id
        // carried by the ".handle_send_log" action, which ties the feedback page to the log
        // upload.
        String transactionId = UUID.randomUUID().toString();
        ArrayList<Event> events = new ArrayList<Event>(1);
        events.add(new Event(0, "/bug/sent/ticket/", new Action(9, ".handle_send_log", transactionId, 0)));
        bundle.putParcelableArrayList("items", events);
        bundle.putString("href", getFeedbackURL(transactionId));
        intent.putExtra("bundle", bundle);
        return intent;
    }

    /**
     * A saved language replaces both the JVM default locale and the given resources' locale. With
     * nothing saved, only a system language of "uk" is switched to ru-RU, and every other language
     * is left untouched. It reads mSharedPreferences directly, so getSharedPreferences must be
     * called first.
     */
    public void applyLanguage(Resources res) {
        String selectedLanguage = mSharedPreferences.getString(getResources().getString(R.string.switch_language), null);
        if (selectedLanguage != null) {
            Locale locale = new Locale(selectedLanguage);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            res.updateConfiguration(config, res.getDisplayMetrics());
        } else {
            //a Ukrainian system locale is replaced with ru-RU
            String defaultLangCode = getResources().getConfiguration().locale.getLanguage();
            if (defaultLangCode.equals("uk")) {
                Locale locale = new Locale("ru", "RU");
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                res.updateConfiguration(config, res.getDisplayMetrics());
            }
        }
    }

    /**
     * Unchecked cast: a wrong T fails with ClassCastException at the caller's assignment, not
     * here.
     */
    public static <T extends ApplicationBase> T getTypedInstance() {
        return (T) theApp;
    }

    public final SharedPreferences getSharedPreferences() {
        if (mSharedPreferences == null) {
            // Uses the packageName + "_preferences" file, the same file that PreferenceManager
            // uses for default shared preferences.
            mSharedPreferences = getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE);
        }
        return mSharedPreferences;
    }

    public static Fragment getSupportFragment(final String fragmentTag, final Context context) {
        return getSupportFragment(fragmentTag, context, null);
    }

    public static Fragment getSupportFragment(final String fragmentTag, final Context context, final Bundle bundle) {
        // An unknown tag gives a null class, and createFragment then returns null.
        return createFragment(bundle, SUPPORT_FRAGMENTS.get(fragmentTag));
    }

    /**
     * Passing a null class removes the tag instead of storing null.
     */
    public static void registerSupportFragment(String tag, Class<? extends Fragment> fragmentClass) {
        if (fragmentClass == null) {
            SUPPORT_FRAGMENTS.remove(tag);
        } else {
            SUPPORT_FRAGMENTS.put(tag, fragmentClass);
        }
    }

    protected static <TFragment extends Fragment> TFragment createFragment(final Bundle bundle,
                                                                           final Class<TFragment> fragmentClass) {
        TFragment fragment = null;
        if (fragmentClass != null) {
            try {
                // Needs a public no-argument constructor; any failure is logged and null is
                // returned, and a null bundle simply leaves the arguments unset.
                fragment = fragmentClass.newInstance();
                fragment.setArguments(bundle);
            } catch (Exception e) {
                LogTv.e(TAG, e.getLocalizedMessage());
                fragment = null;
            }
        }
        return fragment;
    }

    public Class<? extends Activity> getActivityClass(final String tag) {
        // Null for unregistered tags.
        return mActivites.get(tag);
    }

    public String getUserAgreementPath() {
        // Default has no user agreement path.
        return null;
    }

    public <T extends TalneMexMediaPlayer> void setMediaPlayerClass(Class<T> classname) {
        mMediaPlayerClass = classname;
    }

    /**
     * Use {@link DeviceIdUtils#getDeviceId()} instead
     */
    @Deprecated
    public final String getAppDeviceId() {
        return DeviceIdUtils.getDeviceId();
    }

    /**
     * Creates a throwaway player only to read the id, then releases it. While the id stays null,
     * each call creates and releases another player.
     */
    public String getContentAuthoritySystemId() {
        if (mCASId == null) {
            TalneMexMediaPlayer spbMp = createMediaPlayer();
            if (spbMp != null) {
                mCASId = spbMp.getContentAuthoritySystemId();
                spbMp.release();
            }
        }
        return mCASId;
    }

    /**
     * If the configured class cannot be instantiated, this falls back to the base
     * TalneMexMediaPlayer, so the result is never null.
     */
    public TalneMexMediaPlayer createMediaPlayer() {
        TalneMexMediaPlayer result;
        try {
            // Any Exception from reflective construction falls back to the base player class,
            // which is built directly.
            result = mMediaPlayerClass.newInstance();
        } catch (Exception e) {
            LogTv.e(TAG, e);
            result = new TalneMexMediaPlayer();
        }
        return result;
    }

    protected void initLocalBroadcastManager() {
        TvLocalBroadcastManager.init(TvDefaultLocalBroadcastManager.getInstance(this));
    }

    protected void destroyLocalBroadcastManager() {
        TvLocalBroadcastManager.destroy();
    }

    public PlayerHeartbeatService createHeartbeatService(PlayerHeartbeatService.PlayerInfoProvider player) {
        // Hook that subclasses can override to supply a different heartbeat service for the given
        // player.
        return new PlayerHeartbeatService(player);
    }

    public void initLibraryReceivers() {
        // Calls onReceive directly, so the receiver runs synchronously on the calling thread
        // rather than through the broadcast system.
        new MultipleBroadcastReceiver().onReceive(this, new Intent(INTENT_FILTER_INIT));
    }
}
