/*
 * Tests that drive PageContainerActivity through RouterImpl and Deeplink, with a BackendStub
 * server started for each test, and then check the texts visible in the view tree. setUp waits
 * until the main page shows "Popular movies", so each test opens its page on top of a loaded main
 * page. PagesTest.waitForText idles the main looper and gathers the visible texts, while find and
 * click locate a visible TextView by its exact text. One test skips the screen and calls
 * LoadMatchesCalendarInteractor.groupByDay directly on hand-built matches to check how they split
 * into days.
 */
package com.talnemex.v3;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.CalendarContract;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnemex.activity.PageContainerActivity;
import com.talnemex.app.Page;
import com.talnemex.baselib.activity.WebViewActivity;
import com.talnemex.details.DetailsTestSupport;
import com.talnemex.deeplink.Deeplink;
import com.talnemex.libokhttp.ServerUrl;
import com.talnemex.smartphone.R;
import com.talnemex.v3.contracts.CompetitionMatchesCalendar;
import com.talnemex.v3.items.CompetitionInfo;
import com.talnemex.v3.items.Day;
import com.talnemex.v3.items.PageBlockItem;
import com.talnemex.v3.items.PageItem;
import com.talnemex.v3.items.ProgramEventInfoItem;
import com.talnemex.v3.interactors.matches.LoadMatchesCalendarInteractor;
import com.talnemex.v3.navigation.RouterImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import stubs.backend.BackendStub;
import stubs.calendar.CalendarProviderStub;

import static com.talnemex.v3.PagesTest.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The blocks page with its vote offer, a competition's calendar and group tables, the products
 * page and the channels page with its EPG pagers and genre filter, as the router and the links open
 * them, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BlocksAndCompetitionsTest {
    /**
     * Started in setUp and stopped in tearDown, so each test gets a fresh server.
     */
    private BackendStub backend;
    private PageContainerActivity activity;

    @Before
    public void setUp() {
        backend = BackendStub.start();
        // Set before the activity is built, so the requests made during its setup go to this
        // server's URL.
        ServerUrl.getInstance().setValue(backend.url());
        activity = Robolectric.buildActivity(PageContainerActivity.class).setup().get();
        waitForText(activity, "Popular movies");
    }

    @After
    public void tearDown() {
        // Stopping the server here lets the next test's setUp start its own.
        backend.stop();
    }

    /**
     * A Blocks page with one collection block and one events block; with main true the vote offer
     * shows on it, and with main false it does not, as the first two tests check.
     */
    private static PageItem blocksPage(boolean main) {
        return new PageItem.Blocks(new PageItem.PageItemInfo("sport", "sport", "Sport"), Arrays.asList(
                new PageBlockItem("c1", "collection", "Popular movies"),
                new PageBlockItem("ch2", "events", "On Arena Sport")), main);
    }

    @Test
    public void blocksPageShowsItsBlocksAndAComingProgrammeTakesAReminder() {
        // The reminder is written to the calendar provider, so a provider is registered under
        // CalendarContract's authority and both calendar permissions are granted before the page
        // opens.
        Robolectric.setupContentProvider(CalendarProviderStub.class, CalendarContract.AUTHORITY);
        shadowOf((Application) RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        new RouterImpl(activity).showPage(blocksPage(false), null, false);
        List<String> texts = waitForText(activity, "On Arena Sport");
        assertTrue(texts.toString(), texts.contains("The Long Road"));
        // The page is not main, so the vote question must stay hidden.
        assertFalse(texts.toString(), texts.contains(activity.getString(R.string.vote_question)));

        // After a reminder is added, the same programme's button reads as remove, which is what
        // the next wait looks for.
        click(activity.getString(R.string.reminder_add));
        texts = waitForText(activity, activity.getString(R.string.reminder_remove));
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.reminder_remove)));
    }

    @Test
    public void voteOfferLeadsAYesToTheStoreAndANoToFeedback() throws Exception {
        // Opened as main, so the vote question is offered.
        new RouterImpl(activity).showPage(blocksPage(true), null, false);
        waitForText(activity, activity.getString(R.string.vote_question));

        // Answering no leads to the feedback prompt, and its OK opens the feedback page and closes
        // the prompt.
        click(activity.getString(R.string.vote_question_no));
        waitForText(activity, activity.getString(R.string.vote_feedback));
        click(activity.getString(R.string.vote_ok));
        // Waits until the prompt has left the view tree before reading the started activity, so
        // the intent is there to read.
        DetailsTestSupport.waitFor(() -> find(activity.getWindow().getDecorView(), activity.getString(R.string.vote_feedback)) == null);
        // the feedback page in the web view
        Intent feedback = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), feedback.getComponent().getClassName());
        assertTrue(feedback.getDataString(), feedback.getDataString().startsWith("https://feedback.example/feedback/"));

        // the offer is over once answered; a new question leads a yes to the store
        new com.talnemex.tools.preferences.StringPreference("vote_offer_state").setValue("STATE_QUESTION");
        // The preference was set back to the question state just above, so the offer appears
        // again.
        new RouterImpl(activity).showPage(blocksPage(true), null, false);
        waitForText(activity, activity.getString(R.string.vote_question));
        click(activity.getString(R.string.vote_question_yes));
        waitForText(activity, activity.getString(R.string.vote_rate));
        // A store intent is built and given a resolver in the shadow package manager, so that a
        // view intent for the market link can be resolved when OK is clicked.
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "store";
        app.activityInfo.name = "Store";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(store, app);
        click(activity.getString(R.string.vote_ok));
        // Only the data URI is compared, because the started intent may carry other fields.
        assertEquals(store.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void competitionCalendarShowsItsMatchesDayByDay() {
        // Opens the calendar of the "cup" competition, which is titled "Talnemex Cup" and lists a
        // "Football Live" match.
        new RouterImpl(activity).showCompetitionEventsCalendar("cup");
        List<String> texts = waitForText(activity, "Talnemex Cup");
        assertTrue(texts.toString(), texts.contains("Football Live"));
    }

    @Test
    public void calendarKeepsTheCompetitionsMatchesInTheDaysTheyStart() {
        // The start of the day that holds the instant 20,000 days after the epoch (86,400,000 ms
        // per day); the competition below runs two days, ending 1 ms before a third day would
        // start.
        Date start = Day.Companion.fromTime(new Date(86_400_000L * 20_000)).getStartAt();
        CompetitionInfo cup = new CompetitionInfo("cup", "Cup", start, new Date(start.getTime() + 2 * 86_400_000L - 1), Collections.emptyList());
        // Trace: "before" is an hour before the start and "after" is 1 ms past the end, so both
        // are dropped. "first" falls on day one, while "second" and "late" fall on day two, listed
        // out of order.
        List<CompetitionMatchesCalendar.MatchesDay> days = LoadMatchesCalendarInteractor.Companion.groupByDay(cup, Arrays.asList(
                match("late", start.getTime() + 86_400_000L + 3_600_000L),
                match("before", start.getTime() - 3_600_000L),
                match("first", start.getTime() + 60_000L),
                match("second", start.getTime() + 86_400_000L + 60_000L),
                match("after", start.getTime() + 2 * 86_400_000L)));
        // Only the days that hold matches are kept, here two.
        assertEquals(2, days.size());
        assertEquals(Collections.singletonList("first"), names(days.get(0)));
        // Within a day the matches are ordered by start time, so "second" (+1 min) comes before
        // "late" (+1 h).
        assertEquals(Arrays.asList("second", "late"), names(days.get(1)));
        // The second group is keyed by the Day that holds its matches.
        assertEquals(Day.Companion.fromTime(new Date(start.getTime() + 86_400_000L)), days.get(1).getDay());
    }

    @Test
    public void groupTablesKeepTheSelectedTableWhenShownAgain() {
        // Opens the group tables of the "cup" competition with no table chosen, so the first tab's
        // table shows.
        new RouterImpl(activity).showTournamentGroupTable("cup", "groups", null);
        List<String> texts = waitForText(activity, "1. Peak United 7");
        assertTrue(texts.toString(), texts.contains("3. Harbour FC 3"));
        TabLayout tabs = activity.findViewById(R.id.tables);
        // Selecting the second tab shows its table, which starts with "1. Lakeside 6".
        tabs.getTabAt(1).select();
        waitForText(activity, "1. Lakeside 6");

        // Opening the calendar on top and then popping the back stack brings the tables back, and
        // they must still show the second tab rather than the first.
        new RouterImpl(activity).showCompetitionEventsCalendar("cup");
        waitForText(activity, "Talnemex Cup");
        activity.getSupportFragmentManager().popBackStack();
        texts = waitForText(activity, "1. Lakeside 6");
        assertTrue(texts.toString(), texts.contains("1. Lakeside 6"));
    }

    @Test
    public void productsLinkOpensTheFeaturedProducts() {
        // A products link opens the featured products page, listing "Premium" and "Sport".
        Deeplink.INSTANCE.handle(new RouterImpl(activity), Uri.parse("https://domain.com/products"));
        List<String> texts = waitForText(activity, "Premium");
        assertTrue(texts.toString(), texts.contains("Sport"));
    }

    @Test
    public void channelsLinkOpensTheChannelsEachWithItsProgrammeOnAir() throws Exception {
        // A channels link opens the TV page listing the channels.
        Deeplink.INSTANCE.handle(new RouterImpl(activity), Uri.parse("https://domain.com/channels"));
        waitForText(activity, "Talnemex News");
        // Waits until every channel row shows its pager.
        DetailsTestSupport.waitFor(this::everyChannelShowsItsProgramme);
        // the stand-in pages the channels' events by start time: the later pages keep what came first
        Thread.sleep(1000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(everyChannelShowsItsProgramme());
    }

    /** A channel's pager shows only while it has a programme on air. */
    private boolean everyChannelShowsItsProgramme() {
        // The TV page's fragment is found by its Page.TV tag, and its grid holds one row per
        // channel.
        ViewGroup list = activity.getSupportFragmentManager().findFragmentByTag(Page.TV).getView().findViewById(R.id.grid);
        for (int i = 0; i < list.getChildCount(); i++)
            if (list.getChildAt(i).findViewById(R.id.pager).getVisibility() != View.VISIBLE)
                return false;
        // An empty grid counts as false, so a wait on this cannot pass before the rows exist.
        return list.getChildCount() > 0;
    }

    @Test
    public void genreChosenInTheFilterDialogFiltersTheChannelsAndClearShowsAll() throws Exception {
        // Opens the TV page by its id, which lists all channels.
        new RouterImpl(activity).showPageById("tv");
        waitForText(activity, "Talnemex News");
        DetailsTestSupport.waitFor(() -> find(activity.getWindow().getDecorView(), activity.getString(R.string.filter_genres)) != null);
        ((View) find(activity.getWindow().getDecorView(), activity.getString(R.string.filter_genres)).getParent()).performClick();
        // Runs the click's main-thread work, so the genre dialog exists before it is fetched.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Checks the "Sport" genre and confirms, which limits the list to sport channels.
        find(dialog.getWindow().getDecorView(), "Sport").performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Each round polls the screen through waitForText until only the sport channel and its
        // genre label remain.
        DetailsTestSupport.waitFor(() -> {
            List<String> texts = waitForText(activity, "Arena Sport");
            return texts.contains("Sport") && !texts.contains("Talnemex News");
        });
        // Clearing the filter brings back the full list, with both the news and the sport channel.
        activity.findViewById(R.id.clear).performClick();
        DetailsTestSupport.waitFor(() -> waitForText(activity, "Talnemex News").contains("Arena Sport"));
    }

    /**
     * A future event on channel "ch2", 30 minutes long (1,800,000 ms), whose name is also passed
     * as the argument before it.
     */
    private static ProgramEventInfoItem match(String name, long start) {
        return new ProgramEventInfoItem(name, name, "ch2", null, new Date(start), new Date(start + 1_800_000L), null, false,
                com.talnemex.v3.items.EventType.FUTURE);
    }

    /**
     * The names in the order groupByDay placed the matches within that day.
     */
    private static List<String> names(CompetitionMatchesCalendar.MatchesDay day) {
        List<String> names = new ArrayList<>();
        for (ProgramEventInfoItem match : day.getMatches())
            names.add(match.getName());
        return names;
    }

    /**
     * Fails the test with "no <text>" when nothing visible carries that text.
     */
    private void click(String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertTrue("no " + text, view != null);
        view.performClick();
    }

    /** The visible text view of that text, if any. */
    static View find(View view, String text) {
        // A hidden view ends the search of its subtree, so texts under a hidden parent are never
        // matched.
        if (view.getVisibility() != View.VISIBLE)
            return null;
        // Only an exact, full-text match counts.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return view;
        // Depth-first in child order, so the first match found in layout order is returned.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }
}
