/*
 * Picks five customer ids at random from a list stored in permanent preferences. The list falls
 * back to a built-in id array when nothing is saved. One lazily created instance serves all
 * callers, and each call reshuffles a freshly split array.
 */
package com.app.wooplr.utils;

import android.content.Context;

import java.util.Arrays;
import java.util.Random;

public class LatestCustomersUtil {
    private static LatestCustomersUtil instance;
    public static final String CUSTOMER_LIST_KEY = "CUSTOMERS_LIST_TO_SHOW";
    private static String[] defaultCustomerIds = new String[]{"5930515519504384","4600134954385408","6535450726498304","6509323173756928", "5682771578060800","5781766426066944", "5887677157081088","6668935346782208", "5847713801306112", "5217486339309568", "5783013226971136"};
    /**
     * Lazy singleton; the instance is created on the first call and reused after that.
     */
    public static LatestCustomersUtil getInstance(){
        if(instance==null) instance = new LatestCustomersUtil();

        return instance;
    }

    public String[] getLatestCustomers(Context context){
        // The default joins the built-in ids as "a,b,c", with spaces removed, so split(",") yields
        // clean ids.
        String customerList = new PermanentSharePrefHelper(context).getPreferences().getString(CUSTOMER_LIST_KEY, Arrays.toString(defaultCustomerIds).replaceAll("\\[", "").replaceAll("\\]","").replaceAll(" ", ""));
        // A stored value must be comma separated. Spaces in it are not removed, so "a, b" yields "
        // b".
        String[] customersToShow = customerList.split(",");
        shuffle(customersToShow);
        // If the list holds fewer than five ids, copyOfRange pads the missing slots with null.
        return Arrays.copyOfRange(customersToShow,0,5);
    }
    /**
     * Fisher–Yates in place: each position from the end swaps with a random index at or below it,
     * so every order is equally likely.
     */
    private void shuffle(String[] customers){
        Random random = new Random();
        for( int i=customers.length-1;i>0;i--){
            int index = random.nextInt(i+1);
            String temp = customers[index];
            customers[index] = customers[i];
            customers[i] = temp;
        }


    }
}
