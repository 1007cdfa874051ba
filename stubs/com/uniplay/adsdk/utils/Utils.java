// Stand-in for the Uniplay ad SDK's file helper: deletes the files in a folder, and the folder itself
// when asked.
package com.uniplay.adsdk.utils;

import java.io.File;

public class Utils {

    public static void deleteDirWihtFile(File dir, boolean deleteDir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteDirWihtFile(file, true);
                } else {
                    file.delete();
                }
            }
        }
        if (deleteDir) {
            dir.delete();
        }
    }
}
