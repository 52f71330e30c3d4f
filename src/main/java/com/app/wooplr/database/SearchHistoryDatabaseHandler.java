/*
 * Keeps search history in its own SQLite table, where each entry holds the search text plus a
 * trend flag and a favorite flag. Entries are appended one at a time, read back all at once,
 * counted, or cleared. Every method opens the database and closes it before returning.
 */
package com.app.wooplr.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.app.wooplr.models.SearchHistoryModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

public class SearchHistoryDatabaseHandler extends SQLiteOpenHelper {

    public SearchHistoryDatabaseHandler(Context context) {
        super(context, "searchHistoryDATABASE", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_TABLE = "CREATE TABLE searchHistory(" +
                "id INTEGER PRIMARY KEY," +
                "searchName TEXT," +
                "isTrend TEXT," +
                "isFavorite TEXT)";
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops and rebuilds the table on any version change, so all saved searches are lost.
        db.execSQL("DROP TABLE IF EXISTS searchHistory");
        onCreate(db);
    }

    public void addInHistory(SearchHistoryModel searchHistoryModel) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("searchName", searchHistoryModel.getName());
        // The boolean flags are stored as 1 or 0, and getHistory turns them back into booleans by
        // comparing the stored text with "1".
        values.put("isTrend", searchHistoryModel.isTrend());
        values.put("isFavorite", searchHistoryModel.isFavorite());
        // There is no duplicate check, so the same search text can be stored more than once.
        db.insert("searchHistory", null, values);
        db.close(); // Closing database connection

    }

    // Getting the whole search history
    public List<SearchHistoryModel> getHistory() {
        // No ORDER BY is used, so entries come back in SQLite's default row order.
        List<SearchHistoryModel> searchList = new ArrayList<SearchHistoryModel>();
        String selectQuery = "SELECT  * FROM searchHistory";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                SearchHistoryModel model1 = new SearchHistoryModel();
                model1.setId(Integer.parseInt(cursor.getString(0)));
                // Names come back lower-cased and with HTML entities decoded. For example, "Red
                // &amp; Blue" reads back as "red & blue".
                model1.setName(StringEscapeUtils.unescapeHtml4(cursor.getString(1).toLowerCase()));
                model1.setTrend("1".equals(cursor.getString(2)));
                model1.setFavorite("1".equals(cursor.getString(3)));
                // Adding search entry to list
                searchList.add(model1);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close(); // Closing database connection
        return searchList;

    }

    public void clearHistory(Context context) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Passing a null where clause deletes every saved search.
        db.delete("searchHistory", null, null);
        db.close();
    }

    /**
     * Counts by fetching every row and reading the cursor's size.
     */
    public int getHistoryCount() {
        String countQuery = "SELECT  * FROM searchHistory";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        db.close();
        return count;
    }
}
