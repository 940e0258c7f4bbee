/*
 * Joins the string forms of the items with the separator by delegating to Android's
 * TextUtils.join.
 */
package com.branetra.news.utils;

import android.text.TextUtils;

public class MiscUtils {

    public static String joiner(String separator, Iterable<?> items) {
        return TextUtils.join(separator, items);
    }
}
