/*
 * Persists a FeedDataStore with Java serialization to a file named feedcache in the app's internal
 * files directory, and expires it by a last-access time kept in shared preferences. readFromDisk
 * returns null when no time is recorded or when at least 24 hours have passed; it resets the time
 * in both cases and deletes the file in the second. Otherwise it deserializes on a worker thread
 * while the caller blocks for the result. save writes the store in the background on the AsyncTask
 * thread pool, replacing any previous file. deleteCacheFile removes the file and blanks the
 * recorded time, so the next readFromDisk records a fresh time and returns null.
 */
package com.app.wooplr.cache;

import android.content.Context;
import android.os.AsyncTask;

import com.app.wooplr.utils.SharedPreferencesHelper;
import com.app.wooplr.utils.Utils;
import com.app.wooplrwidgets.Utils.WooplrLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class FeedDataStoreCache {

    public static FeedDataStore readFromDisk(Context context){
        FeedDataStore returnStore = null;
        try{
            // This also assigns the static helper that deleteCacheFile relies on.
            prefsHelper = SharedPreferencesHelper.getInstance(context);
            String timeStringMilliSecondsStr = prefsHelper.getPreferences().getString("feed_cache_last_access_time", "");
            // On first run or after deleteCacheFile, only the time is recorded, so the expiry
            // window starts now.
            if (Utils.isEmpty(timeStringMilliSecondsStr)) {
                prefsHelper.addPreference("feed_cache_last_access_time", String.valueOf(System.currentTimeMillis()));
                return returnStore;
            }
            // A stored value that is not a number throws here, and the outer catch returns null.
            long timeStringMilliSeconds = Long.valueOf(timeStringMilliSecondsStr);
            Date timeStamp = new Date(timeStringMilliSeconds);
            Date currentDate = new Date(System.currentTimeMillis());
            Long timeDifference = currentDate.getTime() - timeStamp.getTime();
            // Whole hours, truncated. Example: stored 1,000 and now 90,001,000 ms gives 90,000,000
            // / 3,600,000 = 25 hours, so the file is deleted.
            int diffInHours = (int) (timeDifference / (60 * 60 * 1000));
            if (diffInHours >= 24) {
                WooplrLogger.e(FeedDataStoreCache.class.getName(), "24 hours have elapsed so deleting the cache file");
                File cacheFile = new File(context.getFilesDir(), "feedcache");
                cacheFile.delete();
                prefsHelper.addPreference("feed_cache_last_access_time", String.valueOf(System.currentTimeMillis()));
                return returnStore;
            }
                // The read runs on a new single-thread executor, but future.get blocks until it
                // finishes, so the caller still waits for the whole deserialization.
                ExecutorService executor = Executors.newSingleThreadExecutor();
                Future future = executor.submit(new Callable() {

                    @Override
                    public FeedDataStore call() throws Exception {

                        try {
                            long startTime = System.currentTimeMillis();
                            File fileReadFrom = new File(context.getFilesDir(), "feedcache");
                            if (fileReadFrom.exists()) {
                                WooplrLogger.d(String.valueOf(fileReadFrom.length() / 1024) + " kb");
                            }
                            // A missing file throws FileNotFoundException, which is caught below,
                            // so the result is null and the access time is left as it was.
                            FileInputStream fileIn = new FileInputStream(fileReadFrom);
                            BufferedInputStream in = new BufferedInputStream(fileIn);
                            ObjectInputStream fin = new ObjectInputStream(in);
                            FeedDataStore readStore = (FeedDataStore) fin.readObject();
                            fileIn.close();
                            in.close();
                            fin.close();
                            long endTime = System.currentTimeMillis();
                            // Only a successful read refreshes the access time, so the 24-hour
                            // window counts from the last load.
                            prefsHelper.addPreference("feed_cache_last_access_time", String.valueOf(endTime));
                            WooplrLogger.e(FeedDataStoreCache.class.getName(), "TIME TAKEN TO DESERIALIZE " + String.valueOf(endTime - startTime) + " ms");
                            return readStore;

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            return null;
                        }
                    }

                });

                try {
                    // Any read failure arrives here as a null result; exceptions from get are
                    // printed and also leave null.
                    returnStore = (FeedDataStore) future.get();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                executor.shutdown();
        }catch (Exception e){
            WooplrLogger.d(e);
        }
        return returnStore;
    }

    /**
     * Returns at once; the write happens later on a pool thread and its completion is only logged.
     */
    public static void save(FeedDataStore data, Context context){
        SaveTask task = new SaveTask(context, data);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    public static void deleteCacheFile(Context context){
        try{
            WooplrLogger.e(FeedDataStoreCache.class.getName(), "deleting the cache file");
            File cacheFile = new File(context.getFilesDir(), "feedcache");
            cacheFile.delete();
            // This depends on prefsHelper having been set by an earlier readFromDisk; if it
            // wasn't, the access throws after the file is already gone and the exception is
            // printed.
            prefsHelper.addPreference("feed_cache_last_access_time", "");
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Shared by the static methods and null until the first readFromDisk.
     */
    private static SharedPreferencesHelper prefsHelper;

    /**
     * task for saving the data store to disk
     */
    private static class SaveTask extends AsyncTask<Void, Void, Void> {

        private Context context;
        private FeedDataStore dataStore;

        /**
         * Keeps the context for locating the files directory and a reference to the store. The
         * store's contents at the moment doInBackground runs are what gets written, not its
         * contents when save was called.
         */
        SaveTask(Context context, FeedDataStore dataStore){
            this.context = context;
            this.dataStore = dataStore;
        }

        protected Void doInBackground(Void... any){
            FileOutputStream fileOut = null;
            BufferedOutputStream buffOut = null;
            ObjectOutputStream out = null;
            try {
                long startTime = System.currentTimeMillis();
                File fileToWrite = new File(context.getFilesDir(), "feedcache");
                /**
                 *  creates a new file that will only be
                 * accessible to this app, essentially it
                 * creates it under the /data/data/.. scheme
                 *  only on the internal memory
                 */
                fileOut = new FileOutputStream(fileToWrite, false);
                // fileOut truncates any existing file because append is false; the objects pass
                // through this buffer before they reach it.
                buffOut = new BufferedOutputStream(fileOut);
                out = new ObjectOutputStream(buffOut);
                out.writeObject(dataStore);
                long endTime = System.currentTimeMillis();
                WooplrLogger.e(FeedDataStoreCache.class.getName(), "TIME TAKEN TO SERIALIZE " + String.valueOf(endTime - startTime) + " ms");

            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                /**
                 * make sure to cleanup any file related handles
                 */
                try {
                    // The outermost stream is flushed first so buffered bytes reach the file
                    // before the inner streams close.
                    if (out != null) {
                        out.flush();
                        out.close();
                    }
                    if (buffOut != null)
                    {
                        buffOut.close();
                    }
                    if(fileOut != null){
                        fileOut.close();
                    }
                } catch (Exception ex) {
                    WooplrLogger.d(ex);
                }
            }
            return null;
        }

        /**
         * Runs on the main thread after doInBackground and only logs.
         */
        protected void onPostExecute(Void v){
            onFinished(v);
        }

        protected void onFinished(Void v){
            WooplrLogger.e(FeedDataStoreCache.class.getName(), "finished writing feed data store");
            super.onPostExecute(v);
        }

    }

}
