/*
 * Plain holder with no JSON mapping: every field is null until its setter is called, and the
 * getters hand back exactly what was set.
 */
package com.app.wooplr.models;

import java.util.Map;

/**
 * A deep link taken apart by CustomNotificationParser: the screen and path segments after the
 * scheme, the query parameters, the url parameter and a title from ab-title.
 */
public class DeeplinkData {

    private String url;
    private String screen;
    private String title;
    private String[] pathParams;
    /**
     * Null when the link has no query parameters.
     */
    private Map<String, String> queryParams;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getScreen() {
        return screen;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the stored array itself, not a copy, so a caller that changes an element changes
     * this object too.
     */
    public String[] getPathParams() {
        return pathParams;
    }

    public void setPathParams(String[] pathParams) {
        this.pathParams = pathParams;
    }

    /**
     * The stored map is returned as is, so check it for null before looking up a parameter.
     */
    public Map<String, String> getQueryParams() {
        return queryParams;
    }

    public void setQueryParams(Map<String, String> queryParams) {
        this.queryParams = queryParams;
    }
}
