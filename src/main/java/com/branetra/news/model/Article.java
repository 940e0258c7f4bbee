/*
 * Serializable news article built from JSON by fromJson, holding a title, a body text and its
 * section names. Being Serializable lets it travel as an Intent extra.
 */
package com.branetra.news.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Article implements Serializable {

    private String title;
    private String text;
    private final ArrayList<String> ressorts = new ArrayList<>();

    public static Article fromJson(JSONObject json) throws JSONException {
        Article article = new Article();
        // The title is required, and a missing key throws JSONException. A missing text becomes an
        // empty string, and a missing ressorts array leaves the list empty.
        article.title = json.getString("title");
        article.text = json.optString("text");
        JSONArray ressorts = json.optJSONArray("ressorts");
        for (int i = 0; ressorts != null && i < ressorts.length(); i++) {
            article.ressorts.add(ressorts.getString(i));
        }
        return article;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return title;
    }

    /**
     * Builds a new list each call. German locale rules keep uppercasing independent of the device
     * locale.
     */
    public List<String> getFormattedRessortTitle(boolean upperCase) {
        List<String> titles = new ArrayList<>();
        for (String ressort : ressorts) {
            titles.add(upperCase ? ressort.toUpperCase(Locale.GERMAN) : ressort);
        }
        return titles;
    }
}
