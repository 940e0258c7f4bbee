/*
 * Section of articles parsed from JSON. It holds optional breaking news text and url plus a
 * required article list, with each entry parsed by Article.fromJson.
 */
package com.branetra.news.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Ressort implements Serializable {

    private String path;
    private String breakingNewsText;
    private String breakingNewsUrl;
    private final ArrayList<Article> articles = new ArrayList<>();

    public static Ressort fromJson(JSONObject json) throws JSONException {
        Ressort ressort = new Ressort();
        // Without a breakingNews object both fields stay null. With one, missing keys give empty
        // strings.
        JSONObject breakingNews = json.optJSONObject("breakingNews");
        if (breakingNews != null) {
            ressort.breakingNewsText = breakingNews.optString("text");
            ressort.breakingNewsUrl = breakingNews.optString("url");
        }
        // A missing articles array or any bad entry makes the whole parse throw.
        JSONArray articles = json.getJSONArray("articles");
        for (int i = 0; i < articles.length(); i++) {
            ressort.articles.add(Article.fromJson(articles.getJSONObject(i)));
        }
        return ressort;
    }

    public void setRessortPath(String path) {
        this.path = path;
    }

    public String getBreakingNewsText() {
        return breakingNewsText;
    }

    public String getBreakingNewsUrl() {
        return breakingNewsUrl;
    }

    /**
     * Returns the internal list itself, so changes made by callers alter this section.
     */
    public List<Article> getArticles() {
        return articles;
    }
}
