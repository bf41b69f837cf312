package com.installshield.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    /**
     * @return the last part of the path, after its last '/' or '\\'
     */
    public static String getName(String path) {
        return path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
    }

    /**
     * @return the longest of the partitions that holds the path, or null
     */
    public static String getPartitionName(String path, String[] partitions) {
        String found = null;
        for (String partition : partitions) {
            if ((path.equals(partition) || path.startsWith(appendSeparator(partition)))
                    && (found == null || partition.length() > found.length()))
                found = partition;
        }
        return found;
    }

    public static String appendSeparator(String path) {
        return path.endsWith(File.separator) ? path : path + File.separator;
    }

    public static String createFileName(String dir, String name) {
        return new File(dir, name).getPath();
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        in.transferTo(out);
    }
}
