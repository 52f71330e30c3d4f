/*
 * Plain holder with no JSON annotations, filled by hand through its setters. Its toString returns
 * the bare term, so lists and text boxes that call toString show the name alone.
 */
package com.app.wooplr.models;

/**
 * One saved search term as the search history table keeps it, and a token of the search box.
 */
public class SearchHistoryModel {

    /**
     * Stays 0 until setId is called, so an entry that has not been saved yet reads as id 0.
     */
    private int id;
    private String name;
    /**
     * Both flags are false after either constructor until a setter changes them.
     */
    private boolean trend;
    private boolean favorite;

    public SearchHistoryModel() {
    }

    public SearchHistoryModel(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isTrend() {
        return trend;
    }

    public void setTrend(boolean trend) {
        this.trend = trend;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    /**
     * The term itself: the history list's filter matches typed text against it, and a picked
     * suggestion is written into the search box as it.
     */
    @Override
    public String toString() {
        // Null when no name was set, as after the no-argument constructor.
        return name;
    }
}
