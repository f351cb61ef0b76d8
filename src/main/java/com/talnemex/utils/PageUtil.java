package com.talnemex.utils;

import android.os.Bundle;

import com.talnemex.data.PageData;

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
}
