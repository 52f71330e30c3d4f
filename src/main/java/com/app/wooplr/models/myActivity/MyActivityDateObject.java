/*
 * Holds one immutable string set at construction, the text of a date header, and always reports
 * TYPE_DATE; nothing here parses or formats that text.
 */
package com.app.wooplr.models.myActivity;

/**
 * The date header above a day's activities; time is the formatted day, such as "Today".
 */
public class MyActivityDateObject extends MyActivityBaseItem {

    private final String time;

    public MyActivityDateObject(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }

    @Override
    public int getType() {
        return TYPE_DATE;
    }
}
