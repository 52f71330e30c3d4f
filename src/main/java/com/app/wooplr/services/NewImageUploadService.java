/*
 * Uploads one local image file to Cloudinary with an unsigned upload and reports progress through
 * a ResultReceiver passed in the intent. The caller supplies the receiver under RECEIVER, the file
 * path under IMAGE_URI and the value under UPLOAD_TYPE, which is passed as the upload preset
 * argument. The receiver first gets STATUS_RUNNING. It then gets STATUS_FINISHED with the response
 * map under RESPONSE_MAP, or STATUS_ERROR with a message under Intent.EXTRA_TEXT.
 */
package com.app.wooplr.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.app.wooplr.Global;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.cloudinary.Cloudinary;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

public class NewImageUploadService extends IntentService {

    /**
     * Result codes sent to the caller's receiver: running before the upload starts, finished with
     * the response, error with a message.
     */
    public static final int STATUS_RUNNING = 0;
    public static final int STATUS_FINISHED = 1;
    public static final int STATUS_ERROR = 2;
    public static final String RECEIVER = "receiver";
    public static final String RESPONSE_MAP = "responseMap";
    public static final String PUBLIC_ID = "public_id";
    public static final String IMAGE_URI = "imageUri";
    public static final String UPLOAD_TYPE = "uploadType";
    private Cloudinary mCloudinary;
    private String folderName;


    public NewImageUploadService(){
        super("NewImageUploadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if(intent != null){
            mCloudinary = Global.getInstance().getCloudinary();
            ResultReceiver receiver = intent.getParcelableExtra(RECEIVER);
            String imageUri = intent.getStringExtra(IMAGE_URI);
            folderName = intent.getStringExtra(UPLOAD_TYPE);
            Map response = uploadImageToCloudinary(receiver,imageUri);
            Bundle bundle = new Bundle();
            WooplrLogger.d("Initiating image upload to cloudianry");

                // A null or empty response counts as failure. When the upload threw, the receiver
                // has already had one error carrying the exception message, and it gets a second
                // one here with this generic text.
                if (response != null && response.size() > 0) {
                    bundle.putSerializable(RESPONSE_MAP, (HashMap<String, Object>) response);
                    receiver.send(STATUS_FINISHED, bundle);
                } else {
                    bundle.putString(Intent.EXTRA_TEXT, "Image could not upload,please try again");
                    receiver.send(STATUS_ERROR, bundle);
                }






        }


    }

    /**
     * Sends STATUS_RUNNING, opens the file at path and streams it to the unsigned upload. Returns
     * the library's response map, or null after any exception such as a missing file.
     */
    private Map uploadImageToCloudinary(ResultReceiver receiver,String path){
        Map response = null;
        try {
            receiver.send(STATUS_RUNNING, Bundle.EMPTY);
            File file = new File(path);
            FileInputStream imageStream = new FileInputStream(file);
            response= mCloudinary.uploader().unsignedUpload(imageStream, folderName, null);
            WooplrLogger.e("UPLOAD RESULT",response.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Bundle bundle = new Bundle();
            bundle.putString(Intent.EXTRA_TEXT, e.getMessage());
            receiver.send(STATUS_ERROR, bundle);
        }
        return response;
    }
}
