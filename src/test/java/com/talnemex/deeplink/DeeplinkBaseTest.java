/*
 * Checks how DeeplinkBase routes URIs to actions, with a List<String> passed as the context that
 * each action appends to. Links sets a default action, two channels/{id} routes told apart by an
 * autoplay query parameter, a fixed "channels" page whose id comes from a preset bundle, and a
 * blocks/{id} route that sends a local broadcast. The test handles five links and compares the
 * whole log, so both which action ran and their order are checked.
 */
package com.talnemex.deeplink;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeeplinkBaseTest {
    static class Links extends DeeplinkBase<List<String>> {
        Links() {
            Bundle tv = new Bundle();
            tv.putString("id", "tv");
            // Both branches of each ternary give Unit.INSTANCE; the ternary only discards add's
            // boolean so the lambda fits a Kotlin function returning Unit.
            setDefaultAction(createRouteAction(log -> log.add("main") ? Unit.INSTANCE : Unit.INSTANCE));
            // Requires autoplay=true: the expected log has "play 5" for the link with that
            // parameter, while channels/6?autoplay=false reaches the next route and logs "details
            // 6".
            addPage("channels/{id}", createIdRouteAction((log, id) -> log.add("play " + id) ? Unit.INSTANCE : Unit.INSTANCE),
                    Collections.singletonList(new Pair<>("autoplay", "true")));
            addPage("channels/{id}", createIdRouteAction((log, id) -> log.add("details " + id) ? Unit.INSTANCE : Unit.INSTANCE),
                    Collections.emptyList());
            // The pattern has no {id}, so the id comes from the tv bundle, giving "page tv".
            addPage("channels", tv, createIdRouteAction((log, id) -> log.add("page " + id) ? Unit.INSTANCE : Unit.INSTANCE));
            addPage("blocks/{id}", createBroadcastRouteAction("page_load_and_show_block"), Collections.emptyList());
        }
    }

    @Test
    public void linksRunTheirPagesActions() {
        List<String> log = new ArrayList<>();
        Context context = RuntimeEnvironment.getApplication();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                log.add("broadcast " + intent.getStringExtra("id"));
            }
        }, new IntentFilter("page_load_and_show_block"));
        Links links = new Links();
        links.handle(log, Uri.parse("https://domain.com/channels/5?autoplay=true"));
        links.handle(log, Uri.parse("talnemex://channels/6?autoplay=false"));
        links.handle(log, Uri.parse("https://domain.com/channels"));
        links.handle(log, Uri.parse("https://domain.com/blocks/7"));
        // Idling the main looper delivers the pending local broadcast, so "broadcast 7" is logged
        // before the next link's "main".
        shadowOf(Looper.getMainLooper()).idle();
        // channels/5/x has an extra path segment and matches no page, so the default action logs
        // "main".
        links.handle(log, Uri.parse("https://domain.com/channels/5/x"));
        assertEquals("[play 5, details 6, page tv, broadcast 7, main]", log.toString());
    }
}
