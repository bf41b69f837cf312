package com.installshield.product;

/**
 * What the product actions report to while they install and uninstall.
 */
public class ProductActionSupport {
    public void logEvent(Object source, String type, String message) {
        System.err.println(type + ": " + source.getClass().getName() + ": " + message);
    }
}
