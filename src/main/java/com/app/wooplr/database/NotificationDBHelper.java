/*
 * Stores notifications in a local SQLite table and offers insert, update, read, delete and count
 * operations on it. Each model field maps to a column: seen is kept as the text "true" or "false",
 * the timestamp as a number parsed from the model's string, and runId defaults to 0. Most methods
 * open the database, run one statement, close it and return a result. When something throws, they
 * log it and return a fallback such as -1, 0, an empty list or a blank model. Readers take columns
 * by position, so the column order in the create statement matters.
 */
package com.app.wooplr.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.app.wooplr.models.NotificationModel;
import com.app.wooplrwidgets.Utils.WooplrLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses a fixed database name and schema version 2; a stored database below that version goes
 * through onUpgrade.
 */
public class NotificationDBHelper extends SQLiteOpenHelper {


    public NotificationDBHelper(Context context) {
        super(context, "WooplrNotificationsManager", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // This column order fixes the positions the readers use: 0 _id, 1 seen, 2 deeplink, 3
        // bigImageUrl, 4 timestamp, 5 message, 6 title, 7 summary, 8 type, 9 runId.
        String CREATE_TABLE = "CREATE TABLE influencerNotification(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "seen TEXT,deeplink TEXT," +
                "bigImageUrl TEXT," +
                "timestamp INTEGER," +
                "message TEXT,title TEXT," +
                "summary TEXT," +
                "type TEXT," +
                "runId LONG DEFAULT 0)";

        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Databases below version 2 get the runId column. If the ALTER fails, the error is logged
        // and the upgrade still completes.
        if (oldVersion < 2) {
            try {
                db.execSQL("ALTER TABLE influencerNotification "
                        + "ADD COLUMN runId LONG DEFAULT 0;");
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }
    }


    /**
     * Inserts a new row and returns its row id, or -1 if the insert fails or throws. No _id is
     * given, so SQLite assigns the next one.
     */
    public long addNotification(NotificationModel notificationModel) {
        SQLiteDatabase db = this.getWritableDatabase();
        long id = -1;
        try {

            ContentValues values = new ContentValues();
            // Stored as the text "true" or "false", which the readers turn back into a boolean
            // with Boolean.parseBoolean.
            values.put("seen", notificationModel.isSeen() + "");
            try {
                // A missing or non-numeric timestamp string is stored as 0, so that row sorts
                // after any positive timestamp in the newest-first listings.
                values.put("timestamp", Long.parseLong(notificationModel.getTimeStamp()));
            } catch (Exception ex) {
                values.put("timestamp", Long.parseLong("0"));
            }
            values.put("deeplink", notificationModel.getDeepLink());
            values.put("bigImageUrl", notificationModel.getBigImageUrl());

            values.put("message", notificationModel.getMessage());
            values.put("title", notificationModel.getTitle());
            values.put("summary", notificationModel.getSummary());
            values.put("type", notificationModel.getType());
            // A negative runId is left out, so the column keeps its default of 0.
            if (notificationModel.getRunId() >= 0)
                values.put("runId", notificationModel.getRunId());

            // insert returns -1 on failure rather than throwing.
            id = db.insert("influencerNotification", null, values);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        db.close(); // Closing database connection
        return id;

    }

    //insert or update if notification is already present by checking its id
    public long addOrUpdateNotification(NotificationModel notificationModel) {
        SQLiteDatabase db = this.getWritableDatabase();
        long id = -1;
        try {
            ContentValues values = new ContentValues();

            // A negative id leaves _id out of the values, so the insert below lets SQLite pick the
            // id.
            if (notificationModel.getId() >= 0)
                values.put("_id", notificationModel.getId());
            values.put("seen", notificationModel.isSeen() + "");
            try {
                values.put("timestamp", Long.parseLong(notificationModel.getTimeStamp()));
            } catch (Exception ex) {
                values.put("timestamp", Long.parseLong("0"));
            }
            values.put("deeplink", notificationModel.getDeepLink());
            values.put("bigImageUrl", notificationModel.getBigImageUrl());

            values.put("message", notificationModel.getMessage());
            values.put("title", notificationModel.getTitle());
            values.put("summary", notificationModel.getSummary());
            values.put("type", notificationModel.getType());
            if (notificationModel.getRunId() >= 0)
                values.put("runId", notificationModel.getRunId());
            // With an id of 0 or more, this updates and returns the number of changed rows. If no
            // row has that id, it inserts one with that id and returns the new row id. With a
            // negative id it inserts and returns the new row id.
            if (notificationModel.getId() >= 0)
                id = db.update("influencerNotification", values, "_id = ?",
                        new String[]{String.valueOf(notificationModel.getId())});
            if (id <= 0)
                id = db.insert("influencerNotification", null, values);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        db.close(); // Closing database connection
        return id;

    }


    // Getting all notifications
    public List<NotificationModel> getAllNotification() {
        // Returns an empty list when the table is empty or the query throws, because the list is
        // created before the query runs.
        SQLiteDatabase db = this.getWritableDatabase();
        List<NotificationModel> notificationList = null;

        try {
            notificationList = new ArrayList<NotificationModel>();
            String selectQuery = "SELECT  * FROM influencerNotification ORDER BY timestamp DESC";
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    try {
                        NotificationModel model1 = new NotificationModel();
                        // Columns are read by position in create-statement order. runId (column 9)
                        // is not copied into these models.
                        model1.setId(Integer.parseInt(cursor.getString(0)));
                        model1.setIsSeen(Boolean.parseBoolean(cursor.getString(1)));
                        model1.setDeepLink(cursor.getString(2));
                        model1.setBigImageUrl(cursor.getString(3));
                        model1.setTimeStamp(cursor.getLong(4) + "");
                        model1.setMessage(cursor.getString(5));
                        model1.setTitle(cursor.getString(6));
                        model1.setSummary(cursor.getString(7));
                        model1.setType(cursor.getString(8));

                        // Adding notification to list
                        notificationList.add(model1);
                    } catch (IllegalStateException yex) {
                        WooplrLogger.d(yex);
                    }

                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            WooplrLogger.d(e);
        } finally {
            db.close(); // Closing database connection
        }
        return notificationList;
    }


    // Getting All Notification Cursor
    public Cursor getAllNotificationCursor() {
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT  * FROM influencerNotification ORDER BY timestamp DESC";
        Cursor cursor = null;
        cursor = db.rawQuery(selectQuery, null);
        return cursor;

    }


    /**
     * Overwrites every column of the row with the model's id and returns the number of rows
     * changed, which is 0 when no row matches. There is no catch here, so errors reach the caller.
     */
    public int updateNotification(NotificationModel notificationModel) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("_id", notificationModel.getId());
        values.put("seen", notificationModel.isSeen() + "");
        try {
            values.put("timestamp", Long.parseLong(notificationModel.getTimeStamp()));
        } catch (Exception ex) {
            values.put("timestamp", Long.parseLong("0"));
        }
        values.put("deeplink", notificationModel.getDeepLink());
        values.put("bigImageUrl", notificationModel.getBigImageUrl());

        values.put("message", notificationModel.getMessage());
        values.put("title", notificationModel.getTitle());
        values.put("summary", notificationModel.getSummary());
        values.put("type", notificationModel.getType());
        if (notificationModel.getRunId() >= 0)
            values.put("runId", notificationModel.getRunId());

        return db.update("influencerNotification", values, "_id = ?", new String[]{String.valueOf(notificationModel.getId())});

    }

    /**
     * Sets seen to "true" on the one row with this id. Returns 1 if that row exists and 0 if it
     * doesn't or the update throws.
     */
    public int updateNotificationAsRead(long notificationId) {
        int count = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("seen", "true");
            count = db.update("influencerNotification", values, "_id = ?", new String[]{String.valueOf(notificationId)});

        } catch (Exception ex) {
            WooplrLogger.d(ex);
        } finally {
            db.close();
        }
        return count;
    }

    /**
     * Passes no where clause, so every row is marked seen; returns how many rows were updated.
     */
    public int updateAllNotificationsAsRead() {
        int count = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("seen", "true");
            count = db.update("influencerNotification", values, null, null);
        } catch (Exception ex) {
            WooplrLogger.d(ex);
        } finally {
            db.close();
        }
        return count;

    }


    /**
     * Deletes by the model's id only; its other fields play no part.
     */
    public void deleteNotification(NotificationModel notificationModel) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("influencerNotification", "_id = ?", new String[]{String.valueOf(notificationModel.getId())});
        db.close();
    }

    /**
     * Always returns a model. When no row matches, it is a fresh NotificationModel with default
     * fields, so a missing row can't be detected by a null result.
     */
    public NotificationModel getNotification(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM influencerNotification WHERE _id = ?; ", new String[]{String.valueOf(id)});

        NotificationModel model1 = new NotificationModel();
        if (cursor.moveToFirst()) {
            do {

                try {
                    model1.setId(Integer.parseInt(cursor.getString(0)));
                    model1.setIsSeen(Boolean.parseBoolean(cursor.getString(1)));
                    model1.setDeepLink(cursor.getString(2));
                    model1.setBigImageUrl(cursor.getString(3));
                    model1.setTimeStamp(cursor.getLong(4) + "");
                    model1.setMessage(cursor.getString(5));
                    model1.setTitle(cursor.getString(6));
                    model1.setSummary(cursor.getString(7));
                    model1.setType(cursor.getString(8));
                    // Unlike getAllNotification, this reader also copies runId into the model.
                    model1.setRunId(cursor.getLong(9));


                } catch (IllegalStateException yex) {
                    WooplrLogger.d(yex);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return model1;

    }

    public void deleteAllNotification(Context context) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            // Passing a null where clause deletes every row.
            db.delete("influencerNotification", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * Removes rows whose timestamp is strictly below the cutoff and returns how many were removed.
     * A cutoff of 1000 removes a row at 999 but keeps one at 1000. Returns 0 if the delete throws.
     */
    public int deleteOlderNotifications(long timeStamp) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {

            return db.delete("influencerNotification", "timestamp < " + timeStamp, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return 0;

    }

    /**
     * Counts all rows, returning 0 on error.
     */
    public long getTotalNotificationCount() {
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            return DatabaseUtils.queryNumEntries(db, "influencerNotification");
        } catch (Exception e) {
            WooplrLogger.d(e);
        } finally {
            db.close();
        }
        return 0;
    }

    public int getUnseenNotificationCount() {
        SQLiteDatabase db = this.getReadableDatabase();
        int count = 0;
        try {
            // A row counts as unseen when its seen text contains "false". The count is the
            // cursor's row count.
            String selectQuery = "SELECT  * FROM influencerNotification WHERE seen LIKE '%false%'";
            Cursor cursor = db.rawQuery(selectQuery, null);
            count = cursor.getCount();
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return count;
    }


    public long getMaxTimeStamp() {
        SQLiteDatabase db = this.getReadableDatabase();
        long maxTimeStamp = 0;

        try {
            // max over an empty table returns one row holding NULL, which getLong reads as 0.
            Cursor c = db.rawQuery("SELECT max(timestamp) FROM influencerNotification", null);
            if (c.moveToFirst())
                maxTimeStamp = c.getLong(0);
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return maxTimeStamp;
    }

    public long getMinTimeStamp() {
        SQLiteDatabase db = this.getReadableDatabase();
        long minTimeStamp = 0;

        try {
            // Works like the max query above: an empty table gives 0.
            Cursor c = db.rawQuery("SELECT min(timestamp) FROM influencerNotification", null);
            if (c.moveToFirst()) {
                minTimeStamp = c.getLong(0);
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return minTimeStamp;
    }


    public long getLastRowTimeStamp() {
        SQLiteDatabase db = this.getReadableDatabase();
        long lastRowTimeStamp = 0;

        try {

            // Takes the row with the highest _id, the last one inserted under AUTOINCREMENT, and
            // returns its timestamp. This is not necessarily the largest timestamp. Returns 0 when
            // the table is empty.
            Cursor c = db.query("influencerNotification", new String[]{"_id", "title", "timestamp"}, null, null, null, null, "_id DESC", "1");
            if (c != null) {
                if (c.moveToFirst()) {
                    lastRowTimeStamp = c.getLong(2);
                    WooplrLogger.i("Notification DB Helper", "id=" + c.getLong(0) + ", title=" + c.getString(1) + ", time=" + lastRowTimeStamp);
                }

                c.close();
            }

        } catch (Exception e) {
            WooplrLogger.d(e);
        } finally {
            db.close();
        }
        return lastRowTimeStamp;
    }


    /**
     * Returns the highest _id among rows with this runId, or -1 when no row matches or the query
     * fails.
     */
    public int getLastRowIdForRunId(long runId) {
        SQLiteDatabase db = this.getReadableDatabase();
        int id = -1;

        try {

            Cursor c = db.query("influencerNotification", new String[]{"_id"}, "runId = " + runId, null, null, null, "_id DESC", "1");
            if (c != null && c.getCount() > 0) {
                if (c.moveToFirst()) {
                    id = c.getInt(0);
                }

                c.close();
            }

        } catch (Exception e) {
            WooplrLogger.d(e);
        } finally {
            db.close();
        }
        return id;
    }


}
