package com.installshield.wizard.service;

import com.installshield.util.LocalizedStringResolver;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The services registered for a wizard run, by name, and the installer archive it runs from.
 */
public class WizardServices {
    private static final Pattern LOCALIZED = Pattern.compile("\\$L\\(([^,)]*),([^)]*)\\)");

    private final Map<String, AbstractService> services = new HashMap<>();
    private final File archive;

    public WizardServices(File archive) {
        this.archive = archive;
    }

    /**
     * Registers the implementation under the name, then sets it going.
     */
    public void putService(String name, AbstractService implementation) {
        services.put(name, implementation);
        implementation.services = this;
        implementation.initialized();
    }

    /**
     * @return the registered implementation, or null
     */
    public Object getService(String name) {
        return services.get(name);
    }

    /**
     * @return the URL of the archive's resource, or null when the archive does not hold it. Its
     * file part is the file's plain path; it opens the file itself, as that path is not escaped.
     */
    public URL getResource(String path) {
        File file = new File(archive, path);
        try {
            return file.isFile() ? new URL("file", "", -1, file.getAbsolutePath(), new URLStreamHandler() {
                protected URLConnection openConnection(URL url) throws IOException {
                    return file.toURI().toURL().openConnection();
                }
            }) : null;
        } catch (MalformedURLException e) {
            return null;
        }
    }

    /**
     * Replaces each "$L(bundle, key)" in s with the localized string.
     */
    public String resolveString(String s) {
        return LOCALIZED.matcher(s).replaceAll(m -> Matcher.quoteReplacement(
                LocalizedStringResolver.resolve(m.group(1).trim(), m.group(2).trim(), null)));
    }
}
