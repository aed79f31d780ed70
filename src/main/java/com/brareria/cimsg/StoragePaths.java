/*
 * Fixed paths on external storage: a cimsg root with temp and image subfolders, computed once at
 * class load.
 */
package com.brareria.cimsg;

import android.os.Environment;

public class StoragePaths {
    public static final String rootDir = Environment.getExternalStorageDirectory() + "/cimsg";
    public static final String tempDir = rootDir + "/temp";
    public static final String imageDir = rootDir + "/image";
}
