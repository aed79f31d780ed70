package com.brareria.appkit;

import com.brareria.cimsg.CIMsgApp;
import com.brareria.cimsg.StoragePaths;

/**
 * Where the app keeps its files: its folder under external storage and its cache folder.
 */
public class StorageHelper {
    /**
     * One shared instance. Both paths are fetched anew on every call.
     */
    private static final StorageHelper instance = new StorageHelper();

    public static StorageHelper getInstance() {
        return instance;
    }

    public String getRootPath() {
        return StoragePaths.rootDir;
    }

    public String getCacheDirPath() {
        return CIMsgApp.getInstance().getCacheDirPath();
    }
}
