/*
 * A lazily created singleton subclass of BaseWooplrImageLoader that returns itself as its base
 * instance.
 */
package com.app.wooplr.utils;

public class ModuleImageLoader extends BaseWooplrImageLoader{

    private static ModuleImageLoader instance;

    public static ModuleImageLoader getInstance(){
        if(instance == null)
            instance = new ModuleImageLoader();
        return instance;
    }

    @Override
    public ModuleImageLoader getBaseInstance() {
        return this;
    }
}
