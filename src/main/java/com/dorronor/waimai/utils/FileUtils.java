/*
 * Empties folders recursively with java.io.File.
 */
package com.dorronor.waimai.utils;

import java.io.File;

public class FileUtils {

    /** Deletes everything inside the folder, subfolders included; the folder itself stays. */
    public static void delAllFile(String path) {
        File[] files = new File(path).listFiles();
        // listFiles gives null for a missing path or one that is not a folder; nothing happens
        // then.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Subfolders are emptied first because delete removes only empty folders; a failed
                // delete is ignored.
                delAllFile(file.getPath());
            }
            file.delete();
        }
    }
}
