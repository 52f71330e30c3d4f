/*
 * Keeps one lazily created shared loader; getBaseInstance overrides the parent's hook to return
 * this same object.
 */
package com.app.wooplr.utils;

public class WooplrImageLoader extends ModuleImageLoader {

    @Override
    public WooplrImageLoader getBaseInstance(){
        return this;
    }

    private static WooplrImageLoader instance;
    public static WooplrImageLoader getInstance(){
        if(instance == null){
            instance = new WooplrImageLoader();
        }
        return instance;
    }
}
