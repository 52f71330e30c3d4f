/*
 * An AsyncTask that appends the first NetStat passed to execute as one line to wooplrApiStats.csv.
 * It first checks the storage write permission and then picks a folder named "wooplr" on mounted
 * external storage. If that folder cannot be created, it falls back to the app's files directory.
 * The result is true only when the line was written.
 */
package com.app.wooplr.utils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;

import com.app.wooplr.Global;
import com.app.wooplrwidgets.Utils.WooplrLogger;

import java.io.File;
import java.io.FileWriter;

public class NetStatsUtil extends AsyncTask<NetStat,Void,Boolean> {

    FileWriter writer = null;

    @Override
    protected Boolean doInBackground(NetStat... netStats) {

        File statsDirectory = null;
        try {
            // Without permission nothing is written and the task reports false.
            if( !hasStoragePermission() )
                return false;

            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                statsDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "wooplr");
                // The fallback applies only when the folder is missing and mkdirs fails. If
                // storage is not mounted, statsDirectory stays null and the file name below is
                // resolved as a relative path.
                if( !statsDirectory.exists() && !statsDirectory.mkdirs() ){
                    statsDirectory = Global.getInstance().getAppContext().getFilesDir();
                }

            }
        } catch (Exception e){
            WooplrLogger.d(e);
        }
        try {
            File apiStatsFile = new File(statsDirectory,"wooplrApiStats.csv");
            // The true argument opens the file in append mode, so each task adds a row.
            writer = new FileWriter(apiStatsFile,true);
            // Only the first NetStat is written, and any spaces in the row are removed.
            writer.append(netStats[0].getRow().replace(" ",""));
            writer.append("\n");
            return true;
        } catch (Exception e){
            WooplrLogger.d(e);
        } finally {
            // The finally block runs after return true as well, so each written row is flushed and
            // the file is closed.
            if( writer != null ){
                try {
                    writer.flush();
                    writer.close();
                } catch (Exception e){
                    WooplrLogger.d(e);
                }
            }
        }
        return false;
    }


    private boolean hasStoragePermission(){
        return Global.getInstance().getAppContext().checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
