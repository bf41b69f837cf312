package com.installshield.wizard;

import com.installshield.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Writes the installer archive, a folder, while the beans build.
 */
public class WizardBuilderSupport {
    protected final File archive;
    private final Locale[] selectedLocales;

    public WizardBuilderSupport(File archive, Locale[] selectedLocales) {
        this.archive = archive;
        this.selectedLocales = selectedLocales;
        archive.mkdirs();
    }

    /**
     * Stores the bytes of in, which it closes, as the named resource of the archive.
     */
    public void putResource(InputStream in, String name) throws IOException {
        File file = new File(archive, name);
        file.getParentFile().mkdirs();
        try (in; OutputStream out = new FileOutputStream(file)) {
            FileUtils.copy(in, out);
        }
    }

    /**
     * Copies the file into the archive as the named resource.
     */
    public void putResource(String file, String resourceName) throws IOException {
        putResource(new FileInputStream(file), resourceName);
    }

    /**
     * @return the locales that the installer is built for
     */
    public Locale[] getSelectedLocales() {
        return selectedLocales;
    }

    public void logEvent(Object source, String type, String message) {
        System.err.println(type + ": " + source.getClass().getName() + ": " + message);
    }
}
