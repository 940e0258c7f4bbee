/*
 * Holds the auth service base addresses and percent-encoded URL templates for the web screens,
 * which callers URL-decode into String.format patterns.
 */
package com.branetra.auth.erasmo;

public interface AuthUris {
    String HAZ_BASE_PROD = "https://auth.newsapp.example/np_p_news_and/";
    String HAZ_BASE_TEST = "https://auth-staging.newsapp.example/np_p_news_and/";
    String HAZ_BASE_DEV = "https://auth-staging.newsapp.example/np_p_news_and/";
    String BASE_AUTO = "";
    String LOGIN = HAZ_BASE_PROD + "gui%2Flogin%3Fudid%3D%25s%26area%3D%25s";
    String LOGIN_WITH_TOKEN = HAZ_BASE_PROD + "gui%2Flogin%3Fudid%3D%25s%26area%3D%25s%26authtoken%3D%25s";
    String MY_ABO = HAZ_BASE_PROD + "gui%2Fmyabo%3Fudid%3D%25s";
    /**
     * Decodes to gui/myabo?authtoken=%s&udid=%s, token first, unlike the login templates.
     */
    String MY_ABO_WITH_TOKEN = HAZ_BASE_PROD + "gui%2Fmyabo%3Fauthtoken%3D%25s%26udid%3D%25s";
}
