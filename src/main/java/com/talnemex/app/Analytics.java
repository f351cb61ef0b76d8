/*
 * Turns app events (actions, timings, screen views, logins, custom fields, promotions and
 * ecommerce purchases) into Intents and hands each one to the shared TvLocalBroadcastManager. The
 * Intent action names the kind of event, and the extras carry its values under short keys, so a
 * receiver registered for those actions can pick them up. Callers use only static methods, and the
 * only shared state is the manager reference. The nested Price class parses a display price such
 * as "$12.99" or "1 234,50 EUR" into a double, a currency and a format pattern. The same price can
 * then be reported as a number and printed back in its source layout.
 */
package com.talnemex.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import com.talnemex.baselib.bugsnag.AppBugsnag;
import com.talnemex.utils.TvLocalBroadcastManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Currency;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Analytics {
    // Google analytics fields
    public static final String CLIENT_ID_MAKER = "%GA_CLIENT_ID%";
    public static final String UNIX_TIMESTAMP_MAKER = "%GA_UNIX_TIMESTAMP%";

    /**
     * Intent actions: every send method builds its Intent with one of these, and that action is
     * what a receiver filters on.
     */
    public static final String INTENT_FILTER_LOGIN = "if_analytics_login";
    public static final String INTENT_FILTER_ACTION = "if_analytics_action";
    public static final String INTENT_FILTER_TIMINGS = "if_analytics_timings";
    public static final String INTENT_FILTER_ECOMMERCE = "if_analytics_ecommerce";
    public static final String INTENT_FILTER_ECOMMERCE_V4 = "if_analytics_ecommerce_v4";
    public static final String INTENT_FILTER_PROMO = "if_analytics_promo";
    public static final String INTENT_FILTER_VIEW = "if_analytics_view";
    /**
     * Becomes the URI scheme of view events; see VIEW_DATA_SCHEME and sendView.
     */
    public static final String INTENT_FILTER_VIEW_DATA_SCHEME = "SCHEME_viewname";
    public static final String INTENT_FILTER_CUSTOM_FIELDS = "if_custom_fields";

    public static final String CATEGORY_AUTH = "auth";
    public static final String CATEGORY_PLAYBACK = "Playback";
    public static final String CATEGORY_DOWNLOAD = "Download";
    public static final String CATEGORY_PUSH = "Push";
    public static final String CATEGORY_TVOD = "tvod";
    public static final String CATEGORY_EST = "est";
    public static final String CATEGORY_CONTENT_MOVIES = "movies";
    public static final String CATEGORY_CONTENT_EPISODES = "episodes";
    public static final String CATEGORY_CONTENT_CHANNELS = "channels";
    public static final String CATEGORY_CONTENT_SERIES = "series";
    public static final String CATEGORY_SUBSCRIPTION = "subscription";
    public static final String CATEGORY_IN_APP = "In-app Subscription";
    public static final String CATEGORY_PLAYER = "Player";
    public static final String CATEGORY_MARKET = "Market";
    public static final String CATEGORY_MAIN = "Main";
    public static final String CATEGORY_ADVERTISEMENT = "Advertisements";


    public static final String ACTION_LOGIN = "login";
    public static final String ACTION_LOGOUT = "logout";
    public static final String ACTION_PLAYBACK_START = "playback/start";
    public static final String ACTION_PLAYBACK_FINISH = "playback/finish";
    public static final String ACTION_CANCEL = "cancel";
    public static final String ACTION_CLOSE = "close";
    public static final String ACTION_OPEN = "open";
    public static final String ACTION_OPENED = "opened";
    public static final String ACTION_RESET = "reset";
    public static final String ACTION_PAYMENT_START = "payment/start";
    public static final String ACTION_PAYMENT_FINISH = "payment/finish";
    public static final String ACTION_REGISTRATION = "registration";
    public static final String ACTION_PAYMENT = "payment";
    public static final String ACTION_SUBSCRIBE_FROM_GRID = "Subscribe from grid";
    public static final String ACTION_SUBSCRIBE_FROM_DETAIS = "Subscribe from ch details";
    public static final String ACTION_SET_BANDWIDTH = "Set bandwidth";
    public static final String ACTION_RATE_CHANNEL = "Rate channel";
    public static final String ACTION_SEARCH = "Search";
    public static final String ACTION_LOCK = "Lock screen";
    public static final String ACTION_REQUEST_PLAY_CHANNEL = "Request play";
    public static final String ACTION_SHOW_BANNER = "Show banner";
    public static final String ACTION_CLICK_BANNER = "Click banner";
    public static final String ACTION_CLICK_VIDEO_AD = "Click video ad";
    public static final String ACTION_WEB_VIEW_ERROR = "Web View Error";
    public static final String ACTION_START_OFFLINE_DOWNLOAD = "Start offline download";
    public static final String ACTION_ACTIVATE_PROMO_CODE = "Activate promo code";
    public static final String ACTION_ATTACH_TO_ACCOUNT = "Attach to account";
    public static final String ACTION_PLAYBACK = "Playback";
    public static final String ACTION_OPEN_MENU = "Open Menu";
    public static final String ACTION_OPEN_PAGE = "Open Page";
    public static final String ACTION_PUSH_RECEIVED_NOTIFICATION = "Notification receive";
    public static final String ACTION_PUSH_MESSAGE_SHOWED = "Message showed";
    public static final String ACTION_PUSH_REGISTERED = "Push registered";

    // subcategories for media player
    public static final String SUBCATEGORY_HTTP = "Http";
    public static final String SUBCATEGORY_FAIL_HTTP = "Fail http";
    public static final String SUBCATEGORY_RTSP = "Rtsp";
    public static final String SUBCATEGORY_FAIL_RTSP = "Fail rtsp";
    public static final String SUBCATEGORY_HUD = "HUD";
    public static final String ACTION_SHOW_HUD = "Show HUD";

    // currency codes
    public static final String CURRENCY_RUB = "RUB";

    /**
     * Extra keys are shared across event kinds, so a receiver finds the label under "labl"
     * whatever the action is.
     */
    public static final String KEY_EXTRA_CATEGORY = "cat";
    public static final String KEY_EXTRA_ACTION = "act";
    public static final String KEY_EXTRA_LABEL = "labl";
    public static final String KEY_EXTRA_VALUE = "val";
    /**
     * Same string as KEY_EXTRA_VALUE, so both name one extra, whose type (long, Double or String)
     * depends on which send method stored it.
     */
    public static final String KEY_EXTRA_VALUE_D = "val";
    public static final String KEY_EXTRA_CUSTOM_FIELDS = "cust";
    public static final String KEY_EXTRA_USER_ID = "user_id";

    // ecommerce tags
    public static final String KEY_EXTRA_ORDER = "ord";
    public static final String KEY_EXTRA_SKU = "sku";
    public static final String KEY_EXTRA_CURRENCY = "cur";

    // tags for promo
    public static final String KEY_EXTRA_ID = "id";
    public static final String KEY_EXTRA_NAME = "name";
    public static final String KEY_EXTRA_CREATIVE = "cre";
    public static final String KEY_EXTRA_POSITION = "pos";
    public static final String KEY_EXTRA_ISCLICK = "isclk";
    public static final String KEY_EXTRA_EXTRA = "extr";
    public static final String KEY_EXTRA_FLAGS = "flg";

    /**
     * Bundle keys read by sendActionOpenPage and sendViewMarketPage.
     */
    private static final String KEY_INTENT_FILTER = "intentFilter";
    private static final String KEY_PAGE_ID = "pageId";
    /**
     * Evaluates to "SCHEME_viewname:#", so the view name appended in sendView becomes the URI
     * fragment.
     */
    private static final String VIEW_DATA_SCHEME = INTENT_FILTER_VIEW_DATA_SCHEME + ":#";

    /**
     * Fetched once when the class loads and reused by most send methods.
     */
    private static final TvLocalBroadcastManager MANAGER = TvLocalBroadcastManager.getInstance();

    /**
     * Stores the price as a String under the value key, whereas sendAction stores a long there.
     */
    public static void sendEcommerce(String orderId, String skuId, String name, String price) {
        Intent intent = new Intent(INTENT_FILTER_ECOMMERCE);
        intent.putExtra(KEY_EXTRA_ORDER, orderId);
        intent.putExtra(KEY_EXTRA_SKU, skuId);
        intent.putExtra(KEY_EXTRA_LABEL, name);
        intent.putExtra(KEY_EXTRA_VALUE, price);
        TvLocalBroadcastManager.getInstance().sendBroadcast(intent);
    }

    /**
     * Send ecommerce v4 analytics event
     *
     * @param orderId  - Transaction id
     * @param skuKey   - product id
     * @param name     - product name
     * @param val      - product value (price)
     * @param currency - currency
     * @param category - product category
     */
    public static void sendEcommerceV4(String orderId, String skuKey, String name, Double val, String currency, String category) {
        // Java picks putExtra(String, Serializable) for the Double val without unboxing, so a null
        // val is stored as null instead of throwing.
        Intent intent = new Intent(INTENT_FILTER_ECOMMERCE_V4);
        intent.putExtra(KEY_EXTRA_ORDER, orderId);
        intent.putExtra(KEY_EXTRA_SKU, skuKey);
        intent.putExtra(KEY_EXTRA_LABEL, name);
        intent.putExtra(KEY_EXTRA_VALUE, val);
        intent.putExtra(KEY_EXTRA_CURRENCY, currency);
        intent.putExtra(KEY_EXTRA_CATEGORY, category);
        TvLocalBroadcastManager.getInstance().sendBroadcast(intent);
    }

    /**
     * Send ecommerce v4 analytics event
     *
     * @param orderId  - Transaction id
     * @param skuKey   - product id
     * @param name     - product name
     * @param price    - product value (price)
     * @param category - product category
     */
    public static void sendEcommerceV4(String orderId, String skuKey, String name, String price, String category) {
        // Unlike the other overload, this one sets no currency extra, and the value travels as a
        // String.
        Intent intent = new Intent(INTENT_FILTER_ECOMMERCE_V4);
        intent.putExtra(KEY_EXTRA_ORDER, orderId);
        intent.putExtra(KEY_EXTRA_SKU, skuKey);
        intent.putExtra(KEY_EXTRA_LABEL, name);
        intent.putExtra(KEY_EXTRA_VALUE, price);
        intent.putExtra(KEY_EXTRA_CATEGORY, category);
        TvLocalBroadcastManager.getInstance().sendBroadcast(intent);
    }

    /**
     * The label is the resource entry name of the item id, for example an item with id
     * action_search gives "action_search". If the id has no name, NotFoundException is swallowed
     * and no event is sent.
     */
    public static void sendActionMenuItem(String category, String action, MenuItem item, Resources resources, long value) {
        try {
            String label = resources.getResourceEntryName(item.getItemId());
            sendAction(category, action, label, value);
        } catch (Resources.NotFoundException e) {
            // nothing do if menu item not found
        }
    }

    public static void setUserId(String userId) {
        Intent intent = new Intent(INTENT_FILTER_LOGIN);
        intent.putExtra(KEY_EXTRA_USER_ID, userId);
        MANAGER.sendBroadcast(intent);
    }

    /**
     * Core action event: category, action and label as Strings, and the value as a long.
     */
    public static void sendAction(String category, String action, String label, long value) {
        Intent intent = new Intent(INTENT_FILTER_ACTION);
        intent.putExtra(KEY_EXTRA_CATEGORY, category);
        intent.putExtra(KEY_EXTRA_ACTION, action);
        intent.putExtra(KEY_EXTRA_LABEL, label);
        intent.putExtra(KEY_EXTRA_VALUE, value);
        MANAGER.sendBroadcast(intent);
    }

    public static void setCustomFields(Bundle fields) {
        Intent intent = new Intent(INTENT_FILTER_CUSTOM_FIELDS);
        intent.putExtra(KEY_EXTRA_CUSTOM_FIELDS, fields);
        MANAGER.sendBroadcast(intent);
    }

    /**
     * The value comes second in the parameter list, unlike sendAction, but it uses the same extra
     * keys.
     */
    public static void sendTiming(String category, long value, String action, String label) {
        Intent intent = new Intent(INTENT_FILTER_TIMINGS);
        intent.putExtra(KEY_EXTRA_CATEGORY, category);
        intent.putExtra(KEY_EXTRA_VALUE, value);
        intent.putExtra(KEY_EXTRA_ACTION, action);
        intent.putExtra(KEY_EXTRA_LABEL, label);
        MANAGER.sendBroadcast(intent);
    }

    public static void sendPromo(String id, String name, String creative, String position, boolean isClick, String category, String action, String label) {
        Intent intent = new Intent(INTENT_FILTER_PROMO);
        intent.putExtra(KEY_EXTRA_ID, id);
        intent.putExtra(KEY_EXTRA_NAME, name);
        intent.putExtra(KEY_EXTRA_CREATIVE, creative);
        intent.putExtra(KEY_EXTRA_POSITION, position);
        intent.putExtra(KEY_EXTRA_ISCLICK, isClick);
        intent.putExtra(KEY_EXTRA_CATEGORY, category);
        intent.putExtra(KEY_EXTRA_ACTION, action);
        intent.putExtra(KEY_EXTRA_LABEL, label);
        MANAGER.sendBroadcast(intent);
    }

    /**
     * For a bundle with intentFilter "movies" and pageId "42", this sends action "Open-movies",
     * label "42" and value 0. A missing intentFilter key makes the action "Open-null". A null
     * bundle sends nothing.
     */
    public static void sendActionOpenPage(String category, Bundle bundle) {
        if (bundle != null) {
            String action = "Open-" + bundle.getString(KEY_INTENT_FILTER);
            String label = bundle.getString(KEY_PAGE_ID);
            Analytics.sendAction(category, action, label, 0);
        }
    }

    /**
     * For "Main" the data URI is "SCHEME_viewname:#Main", so the receiver reads the name from the
     * URI fragment, not from an extra.
     */
    public static void sendView(String viewName) {
        Uri schemeUri = Uri.parse(VIEW_DATA_SCHEME + viewName);
        Intent intent = new Intent(INTENT_FILTER_VIEW);
        intent.setData(schemeUri);
        MANAGER.sendBroadcast(intent);
    }

    /**
     * The bundle's intentFilter string is used as the view name; a null bundle sends nothing.
     */
    public static void sendViewMarketPage(Bundle bundle) {
        if (bundle != null) {
            String filter = bundle.getString(KEY_INTENT_FILTER);
            sendView(filter);
        }
    }

    /**
     * The class is looked up by reflection, so nothing here links against it at compile time. If
     * it is absent, or the lookup, the no-argument instantiation or the call fails with any listed
     * exception, the campaign intent is dropped silently.
     */
    public static void sendCompaign(Context context, Intent intent) {
        // Check if we use google analytics
        try {
            Class<?> clazz = Class.forName("com.google.analytics.tracking.android.CampaignTrackingReceiver");
            Method method = clazz.getDeclaredMethod("onReceive", Context.class, Intent.class);
            if (method != null) {
                method.invoke(clazz.newInstance(), context, intent);
            }
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalArgumentException | IllegalAccessException | InvocationTargetException | InstantiationException e) {
            // Nothing to do here...
        }
    }

    public static Price parsePrice(String price) {
        return Price.parsePrice(price);
    }

    /**
     * Created only through parsePrice. value is the parsed amount, and currency is the trimmed
     * currency text or the ISO code that replaced it. pattern places the currency (%1s) and the
     * amount (%2$s) in source order, and decimalFormat re-renders the value with the source's
     * separators.
     */
    public static class Price {
        private DecimalFormat decimalFormat;
        private double value;
        private String currency;
        private String pattern;

        private Price() {
        }

        public double getValue() {
            return value;
        }

        /**
         * new BigDecimal(double) takes the exact binary value, then rounds half-up to two places,
         * so 1234.5 gives "1234.50".
         */
        public String getStringValue() {
            return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
        }

        public String getCurrency() {
            return currency;
        }

        /**
         * Locales without a country make Currency.getInstance throw IllegalArgumentException,
         * which the catch skips. The first locale, in availability order, whose currency symbol
         * ends the text wins; the result is null when none does.
         */
        private static String findLocalCurrency(String price) {
            for (Locale loc : Locale.getAvailableLocales()) {
                try {
                    Currency cur = Currency.getInstance(loc);
                    if (price.endsWith(cur.getSymbol())) {
                        return cur.getCurrencyCode();
                    }
                } catch (Exception e) {

                }
            }
            return null;
        }

        /**
         * Rewrites the amount text into the form parseDouble accepts and configures
         * price.decimalFormat with matching separators. For "1 234,50", the comma becomes '.', the
         * space grouping is removed, and "1234.50" is returned, with the format using ' ' for
         * grouping and ',' for decimals.
         */
        private static String currencyToDecimalFormat(String currency, Price price) {
            char decimalDelimiter = '.';
            int last = 3;

            //Replace decimal delimiter by '.'
            if (currency.length() >= last) {
                char[] cur = currency.toCharArray();
                // A comma followed by one or two digits counts as the decimal separator, so "1,5"
                // and "2,50" switch to a decimal comma. "1,234" does not, and stays a grouping
                // comma. Text shorter than three characters skips this check.
                if (cur[cur.length - last + 1] == ',') {
                    cur[cur.length - last + 1] = decimalDelimiter;
                    decimalDelimiter = ',';
                } else if (cur[cur.length - last] == ',') {
                    cur[cur.length - last] = decimalDelimiter;
                    decimalDelimiter = ',';
                }
                currency = new String(cur);
            }

            String val;
            int delim;
            // When ',' was the decimal separator and several dots remain, the earlier dots are
            // grouping. Otherwise only the first kind found (comma, then space, then non-breaking
            // space) is treated as grouping and removed.
            if (decimalDelimiter == ',' && currency.indexOf('.') != currency.lastIndexOf('.')) {
                delim = '.';
                int dot = currency.lastIndexOf('.');
                val = currency.substring(0, dot).replace(".", "") + currency.substring(dot);
            } else if (currency.contains(",")) {
                delim = ',';
                val = currency.replaceAll(",", "");
            } else if (currency.contains(" ")) {
                delim = ' ';
                val = currency.replaceAll(" ", "");
            } else if (currency.contains("\u00A0")) {
                delim = '\u00A0';
                val = currency.replaceAll("\u00A0", "");
            } else {
                delim = 0;
                val = currency;
            }

            // Grouping is enabled only when a grouping character was found, which lets toString
            // print it back, e.g. 1234.5 as "1 234,50".
            DecimalFormatSymbols symbols = new DecimalFormatSymbols();
            if (delim != 0) {
                price.decimalFormat = new DecimalFormat("###,###.00");
                symbols.setGroupingSeparator((char) delim);
            } else {
                price.decimalFormat = new DecimalFormat("######.00");
            }
            symbols.setDecimalSeparator(decimalDelimiter);
            price.decimalFormat.setDecimalFormatSymbols(symbols);

            // Strips any comma still left, so only digits and at most one dot reach parseDouble in
            // the usual cases.
            return val.replaceAll(",", "");
        }

        /**
         * Returns null for null input. When no number is found it returns a Price with value 0 and
         * no pattern, whose toString is empty, and it reports the text through AppBugsnag.
         * Otherwise the currency is whatever text lies before or after the matched number, and the
         * pattern keeps that order and any single space between them.
         */
        public static Price parsePrice(String price) {
            Price result = null;
            if (price != null) {
                result = new Price();
                StringBuilder patterBuilder = new StringBuilder();
                // Needs one to three digits followed by at least one digit, comma, dot or space.
                // So a lone digit such as "5" does not match, while "12.99" or "1 234,50 " does,
                // trailing space included.
                Pattern pattern = Pattern.compile("(?:[0-9]{1,3})(?:[0-9,.\\s\u00A0]+)");
                Matcher matcher = pattern.matcher(price);
                if (matcher.find()) {
                    String value = matcher.group();
                    int start = price.indexOf(value);
                    // A number at the start means any currency follows it; for example, "1 234,50
                    // EUR" leaves "EUR". Otherwise the currency is the text before the number, as
                    // "$" in "$12.99".
                    if (start == 0) {
                        if (price.length() != value.length()) {
                            result.currency = price.substring(value.length());
                        } else {
                            result.currency = "";
                        }
                    } else {
                        result.currency = price.substring(0, price.indexOf(value));
                    }

                    result.currency = result.currency.trim();

                    if (price.startsWith(result.currency)) {
                        // "%1s" is an ordinary specifier with width 1, so it always takes the
                        // first argument (the currency) even after "%2$s". An empty currency
                        // prints as one space.
                        patterBuilder.append("%1s");

                        // This is the character right after the currency prefix; when the currency
                        // is empty, it is the first digit, so no space is added.
                        char c = price.charAt(result.currency.length());
                        if (c == ' ' || c == '\u00A0') {
                            patterBuilder.append(' ');
                        }
                        patterBuilder.append("%2$s");
                    } else {
                        patterBuilder.append("%2$s");
                        // This is the character just before a trailing currency. For "1 234,50
                        // EUR" it is a space, giving the pattern "%2$s %1s".
                        char c = price.charAt(price.indexOf(result.currency) - 1);
                        if (c == ' ' || c == '\u00A0') {
                            patterBuilder.append(' ');
                        }
                        patterBuilder.append("%1s");
                    }

                    result.pattern = patterBuilder.toString();

                    // Drops the trailing spaces the regex may have captured before the separators
                    // are analysed.
                    value = trim(value);
                    value = currencyToDecimalFormat(value, result);
                    // If more than one '.' remains, as with dot-grouped thousands and no decimal
                    // comma, parseDouble throws NumberFormatException, and it is not caught here.
                    result.value = Double.parseDouble(value);

                    // Swaps the raw currency text for an ISO code only when some locale's symbol
                    // ends it; otherwise the text is kept as found.
                    String localCurrency = findLocalCurrency(result.currency);
                    if (!TextUtils.isEmpty(localCurrency)) {
                        result.currency = localCurrency;
                    }
                } else {
                    AppBugsnag.bugsnagNotify("Price hasn't matched " + price, null);
                }
            }

            return result;
        }

        @Override
        public String toString() {
            if (pattern != null) {
                // The currency goes to %1s and the re-formatted amount to %2$s, so "$12.99" prints
                // back as "$12.99".
                return String.format(pattern, currency, decimalFormat.format(value));
            } else {
                return "";
            }
        }

        // Like String.trim(), but also strips non-breaking spaces
        public static String trim(String source) {
            // Strips chars up to ' ' and U+00A0 from both ends. It returns the same instance when
            // nothing is stripped, and "" for all-blank input, since st passes len.
            int length = source.length() - 1, len = length, st = 0;
            char space = (char) 0x00A0;

            while ((st <= len) && (source.charAt(st) <= ' ' || source.charAt(st) == space)) {
                st++;
            }
            while ((st <= len) && (source.charAt(len) <= ' ' || source.charAt(len) == space)) {
                len--;
            }

            return ((st > 0) || (len < length)) ? source.substring(st, len + 1) : source;
        }
    }
}
