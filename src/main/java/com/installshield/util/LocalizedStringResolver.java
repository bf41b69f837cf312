package com.installshield.util;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Reads the strings of the resource bundles.
 */
public class LocalizedStringResolver {
    /**
     * @return the bundle's string for the key, with args put in for {0}, {1}, ...
     */
    public static String resolve(String bundle, String key, String[] args) {
        return MessageFormat.format(ResourceBundle.getBundle(bundle).getString(key), (Object[]) args);
    }
}
