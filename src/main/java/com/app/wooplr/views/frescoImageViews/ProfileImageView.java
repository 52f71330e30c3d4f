/*
 * Profile picture view that decides from the image URI's query parameters whether to load the
 * picture or show a lettered placeholder. The picture loads when shouldShow is true, userType is
 * neither blocked nor spam, and gender is female; a colour derived from user_name shows while it
 * loads. Otherwise the image is cleared and a round drawable with the name's first letter becomes
 * the placeholder.
 */
package com.app.wooplr.views.frescoImageViews;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.app.wooplr.utils.ColorGenerator;
import com.app.wooplrwidgets.TextDrawable;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.facebook.drawee.generic.GenericDraweeHierarchy;

import java.util.Set;

public class ProfileImageView extends RoundedWooplrImageView {


    public ProfileImageView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public ProfileImageView(Context context) {
        super(context);
    }

    public ProfileImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfileImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageURI(Uri imageUri) {
       try {
           // Any exception, such as one from an empty name in createPlaceholderDrawable, is caught
           // below and ends the update at that point.
           if (isPlaceholderUri(imageUri)) {
               setPlaceHolderBg(ColorGenerator.MATERIAL.getColorForString(getQueryValue(imageUri, "user_name")));
               super.setImageURI(imageUri);
           } else {
               super.setImageURI((Uri) null);
               GenericDraweeHierarchy hierarchy1 = this.getHierarchy();
               hierarchy1.setPlaceholderImage(createPlaceholderDrawable(getQueryValue(imageUri, "user_name")));
           }
       }catch (Exception e){

       }
    }

    private boolean isPlaceholderUri(Uri uri){
        return isTrue(getQueryValue(uri,"shouldShow"))
                && isAllowedUserType(getQueryValue(uri,"userType"))
                && isFemale(getQueryValue(uri,"gender"));

    }

   private String getQueryValue(Uri uri, String key){
       try {
           // Key matching ignores case, so shouldshow matches shouldShow. A missing key or a null
           // URI gives an empty string.
           Set<String> names = uri.getQueryParameterNames();
           for (String s : names) {
               if (s.equalsIgnoreCase(key)) {
                   return uri.getQueryParameter(s);
               }
           }
       }catch (Exception e){
           WooplrLogger.d(e);
       }

       return "";
   }

    private boolean isFemale(String gender){
        return gender.equalsIgnoreCase("female");
    }

    private boolean isTrue(String value){
        return value.equalsIgnoreCase("true");
    }

    /**
     * An absent userType yields an empty string and so counts as allowed.
     */
    private boolean isAllowedUserType(String type){
        return  !type.equalsIgnoreCase("blocked") && !type.equalsIgnoreCase("spam");
    }

    private TextDrawable createPlaceholderDrawable(String userName){
        // For example, user_name abc gives the letter A on a colour derived from abc; an empty
        // name makes substring throw.
        return TextDrawable.builder()
                .buildRound(""+userName.substring(0,1).toUpperCase(), ColorGenerator.MATERIAL.getColorForString(userName));
    }


}
