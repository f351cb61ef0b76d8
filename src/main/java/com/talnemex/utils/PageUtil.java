package com.talnemex.utils;

import android.os.Bundle;

import com.talnemex.data.ChannelData;
import com.talnemex.data.PageData;
import com.talnemex.utils.lifecycle.LastStartedActivityLink;
import com.talnemex.v3.navigation.RouterImpl;

/**
 * Helpers for the pages of the page container.
 */
public class PageUtil {
    /**
     * The page's name: of the PageData under "item", else the "name" argument.
     */
    public static String extractPageTitle(Bundle arguments) {
        if (arguments == null)
            return null;
        PageData page = arguments.getParcelable("item");
        return page != null ? page.getName() : arguments.getString("name");
    }

    /**
     * The channel's details page, over the screen shown last; what relates to it stays with the
     * caller.
     */
    public static void showChannel(ChannelData channel, Bundle related) {
        new RouterImpl(LastStartedActivityLink.getActivity()).showChannelDetails(channel.getId());
    }

    public static void showChannelStub(ChannelData channel) {
        new RouterImpl(LastStartedActivityLink.getActivity()).showChannelDetailsStub(channel.getId());
    }
}
