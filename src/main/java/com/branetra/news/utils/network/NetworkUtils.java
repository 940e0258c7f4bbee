/*
 * Offers a connectivity check through the system ConnectivityManager and a blocking HTTP GET that
 * returns the whole response body as a string. The GET throws IOException on any status other than
 * 200, so callers treat every non-OK answer like a network error.
 */
package com.branetra.news.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class NetworkUtils {

    private final Context mContext;

    private NetworkUtils(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Creates a new instance on each call, holding only the application context.
     */
    public static NetworkUtils getInstance(Context context) {
        return new NetworkUtils(context);
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, as when a test clears the network info, counts as offline.
        return info != null && info.isConnected();
    }

    public static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any code but 200, redirects included, becomes an IOException whose message holds the
            // URL and the code.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(url + ": " + connection.getResponseCode());
            }
            // The delimiter \A matches only at the start of the input, so next returns the entire
            // body, read as UTF-8, as one token. An empty body makes next throw
            // NoSuchElementException.
            return new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        } finally {
            // The connection is released after both success and failure.
            connection.disconnect();
        }
    }
}
