/*
 * Holds fixed compile-time settings as constants: a server URI, a storage URI and bucket name, a
 * paywall day count and article limit, a push sender id and on/off switches.
 */
package com.branetra.news;

public class Constants {
    public static final int AUTH_MODE = 0;

    public static final String NewscloudServerUri = "http://newscloud.example/np";
    public static final String S3Uri = "http://s3-eu-west-1.amazonaws.com/"; /* with trailing slash */
    public static final String S3Bucket = "np-live-eu";

    public static final int PAYWALL_NUMBER_OF_DAYS = 30;
    public static final int PAYWALL_MAX_ALLOWED_ARTICLES = 10;

    public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

    public static final boolean METERED_PAYWALL_ACTIVE = false;
}
