/*
 * Holds five traffic counters as primitive longs, each bound by @JsonField to an upper-case JSON
 * key and read and written by its mapper through the getters and setters. Unset counters default
 * to 0, so a missing key and an explicit zero look the same.
 */
package com.app.wooplr.models.earnings;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class EarningsAnalytics {

    /**
     * The mapper calls the camel-case accessors, not these fields, so renaming an accessor breaks
     * the mapper, while the JSON key comes from the annotation name.
     */
    @JsonField(name = "NEW_USERS")
    private long NEW_USERS;
    @JsonField(name = "USERS")
    private long USERS;
    @JsonField(name = "SESSION_VIEWS")
    private long SESSION_VIEWS;
    @JsonField(name = "PAGE_VIEWS")
    private long PAGE_VIEWS;
    @JsonField(name = "UNIQUE_PAGE_VIEWS")
    private long UNIQUE_PAGE_VIEWS;

    public long getNewUsers() {
        return NEW_USERS;
    }

    public void setNewUsers(long NEW_USERS) {
        this.NEW_USERS = NEW_USERS;
    }

    public long getUsers() {
        return USERS;
    }

    public void setUsers(long USERS) {
        this.USERS = USERS;
    }

    public long getSessionViews() {
        return SESSION_VIEWS;
    }

    public void setSessionViews(long SESSION_VIEWS) {
        this.SESSION_VIEWS = SESSION_VIEWS;
    }

    public long getPageViews() {
        return PAGE_VIEWS;
    }

    public void setPageViews(long PAGE_VIEWS) {
        this.PAGE_VIEWS = PAGE_VIEWS;
    }

    public long getUniquePageViews() {
        return UNIQUE_PAGE_VIEWS;
    }

    public void setUniquePageViews(long UNIQUE_PAGE_VIEWS) {
        this.UNIQUE_PAGE_VIEWS = UNIQUE_PAGE_VIEWS;
    }

}
