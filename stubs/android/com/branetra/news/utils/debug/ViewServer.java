package com.branetra.news.utils.debug;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the hierarchy viewer's window server, a debugging tool: it serves no window.
 */
public class ViewServer {

    public static ViewServer get(Context context) {
        return new ViewServer();
    }

    public void addWindow(Activity activity) {
    }

    public void removeWindow(Activity activity) {
    }
}
