/*
 * Queues image downloads through the system DownloadManager and tracks their ids in one static
 * set. It also builds share file names and resolves files in a photo folder on external storage. A
 * caller builds a destination with getFileFromAMWooplrFolder and getUriForFileOnAMWooplrFolder,
 * then passes it to addFileToDownloadQueue. Every instance adds to the same id set.
 * fileDownloadComplete removes ids one by one, while creating a new helper clears them all.
 */
package com.app.wooplr.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.app.wooplr.R;
import com.app.wooplrwidgets.Utils.WooplrLogger;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class ImageDownloadHelper {

    private Context context;
    private DownloadManager downloadManager;
    /**
     * The set is static, so all helpers share it. cancelAllPendingDownloads works from it, and no
     * other code here reads it.
     */
    public static Set<Long> downloadRefIds = new HashSet<>();

    public ImageDownloadHelper(Context context) {
        this.context = context;
        downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
        // A new helper drops every id queued by earlier helpers, so a later
        // cancelAllPendingDownloads will not reach those downloads.
        downloadRefIds.clear();
    }

    /**
     * Returns the DownloadManager id, or -1 when the destination is null or any step throws.
     */
    public Long addFileToDownloadQueue(String url, Uri fileDestinationUri, String title){
        try{
            if(downloadManager == null ) {
                downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            }
            try {
                // Only spaces are encoded, so "a b.jpg" becomes "a%20b.jpg". A null url throws
                // here, and that exception is only logged.
                url = url.replaceAll(" ", "%20");
            }catch (Exception e){
                WooplrLogger.d(e);
            }
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            // The request is built before this check, but with no destination nothing is queued.
            if(fileDestinationUri == null){
                return -1L;
            }
            request.setDestinationUri(fileDestinationUri);// Uri of the destination file
            request.allowScanningByMediaScanner();// if you want to be available from media scanner
            request.setVisibleInDownloadsUi(false);
            request.setTitle(title);
            // get download service and enqueue file
            Long refId = downloadManager.enqueue(request);
            // The id is kept so that a batch cancel can find it.
            downloadRefIds.add(refId);
            return refId;
        }catch (Exception e){
            WooplrLogger.d(e);
        }
        return -1L;
    }

    /**
     * Meant to be called once the system reports a finished download, so the id no longer counts
     * as pending.
     */
    public static void fileDownloadComplete(final Long id){
        try {
            downloadRefIds.remove(id);
        }catch (Exception e){
            WooplrLogger.d(e);
        }
    }

    public void cancelDownload(final Long id){
        try{
            downloadManager.remove(id);
        }catch (Exception e){
            WooplrLogger.d(e);
        }
    }


    /**
     * Ids stay in the set after removal; only fileDownloadComplete or a new helper clears them.
     */
    public void cancelAllPendingDownloads(){

        for(Long id : downloadRefIds){
            try {
                downloadManager.remove(id);
            }catch (Exception e){
                WooplrLogger.d(e);
            }
        }
    }

    /**
     * Store names are trimmed, so (" Shop ", "42") gives "Shop_collage_42.jpg", and an empty store
     * name gives "collage_42.jpg".
     */
    public static String getCollectionCollageFileName(String storeName, String collectionId){
        try{
            return Utils.isNonNullAndNonEmpty(storeName)
                    ?
                    storeName.trim()+"_"+"collage_"+collectionId+".jpg"
                    :
                    "collage_"+collectionId+".jpg";
        }catch (Exception e){
            WooplrLogger.d(e);
        }
        return null;
    }

    /**
     * For ("Shop", "Tee", 2) the result is "Shop_2_Tee.jpg". The product name is used as is,
     * spaces included.
     */
    public static String getProductFileName(String storeName, String productName, int fileIndex){
        try{
            return Utils.isNonNullAndNonEmpty(storeName)
                    ?
                    storeName.trim()+"_"+fileIndex+"_"+productName+".jpg"
                    :
                    fileIndex+"_"+productName+".jpg";
        }catch (Exception e){
            WooplrLogger.d(e);
        }
        return null;
    }

    public static String getProductCollageFileName(String storeName, String productId){
        try{
            return Utils.isNonNullAndNonEmpty(storeName)
                    ?
                    storeName.trim()+"_"+"collage_"+productId+".jpg"
                    :
                    "collage_"+productId+".jpg";
        }catch (Exception e){
            WooplrLogger.d(e);
        }
        return null;
    }

    /**
     * Gives "Shop_collage.jpg", or "collage.jpg" when there is no store name.
     */
    public static String getStoreCollageFileName(String storeName){
        try{
            return Utils.isNonNullAndNonEmpty(storeName)
                    ?
                    storeName.trim()+"_collage.jpg"
                    :
                    "collage.jpg";
        }catch (Exception e){
            WooplrLogger.d(e);
        }
        return null;
    }

    /**
     * FileProvider throws when the file lies outside the paths set up for this authority; that
     * case returns null.
     */
    public Uri getUriForFileOnAMWooplrFolder(File file) {
        try{
            return FileProvider.getUriForFile(context,
                    "com.app.wooplr.fileprovider",
                    file);
        }catch (Exception e){
            WooplrLogger.d(e);
        }
        return null;
    }

    /**
     * The folder name comes from a string resource, so this path must match the one the lookup
     * methods below build.
     */
    public void createAMWooplrFolderOnExternalStorageIfNotExist() {

        try{
            File amWooplrFolder = new File(Environment.getExternalStorageDirectory(),
                    context.getString(R.string.share_photos_folder_name));
            if(!amWooplrFolder.exists()){
                amWooplrFolder.mkdirs();
            }
        }catch (Exception e){
            WooplrLogger.d(e);
        }
    }

    /**
     * This builds the same folder path as getFileFromAMWooplrFolder and only tests whether the
     * file is there.
     */
    public boolean isFileExistsInAMWooplrFolder(String fileName) {
        try{
            File fileToCheck = new File(Environment.getExternalStorageDirectory(),
                    context.getString(R.string.share_photos_folder_name) + File.separator
                            + fileName);
            return fileToCheck.exists();
        }catch (Exception e){
            WooplrLogger.d(e);
        }
        return false;
    }

    /**
     * Returns a File handle whether or not the file exists. Nothing is created.
     */
    public File getFileFromAMWooplrFolder(String fileName) {
        try{
            File fileToCheck = new File(Environment.getExternalStorageDirectory(),
                    context.getString(R.string.share_photos_folder_name) + File.separator
                            + fileName);
            return fileToCheck;
        }catch (Exception e){
            WooplrLogger.d(e);
        }
        return null;
    }

    /**
     * Looks up the service lazily in case the constructor's lookup gave null.
     */
    public DownloadManager getDownloadManager() {
        if(downloadManager == null ) {
            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        }
        return downloadManager;
    }
}
