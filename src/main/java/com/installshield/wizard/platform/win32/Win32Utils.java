package com.installshield.wizard.platform.win32;

import com.installshield.util.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;

/**
 * Loads the JNI library that the native methods of the Windows services live in.
 */
public class Win32Utils {
    public static String getJNIDLLName() {
        return "win32ppk.dll";
    }

    /**
     * @return where the library lies on the class path
     */
    public static String getJNIDLLResourceName() {
        return "win32ppk/" + getJNIDLLName();
    }

    /**
     * Copies the library resource to a file of the given name and loads it.
     */
    public static void loadDLL(URL resource, String name) throws IOException {
        if (resource == null)
            throw new FileNotFoundException(name);

        File dll = new File(Files.createTempDirectory("win32ppk").toFile(), name);
        try (InputStream in = resource.openStream(); OutputStream out = new FileOutputStream(dll)) {
            FileUtils.copy(in, out);
        }
        System.load(dll.getAbsolutePath());
        // a loaded library stays mapped after its file is gone
        dll.delete();
        dll.getParentFile().delete();
    }
}
