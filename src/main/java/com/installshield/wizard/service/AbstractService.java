package com.installshield.wizard.service;

import java.net.URL;

/**
 * The base of service implementations. WizardServices registers one and then calls initialized().
 */
public abstract class AbstractService {
    WizardServices services;

    /**
     * Called once the service is registered.
     */
    protected void initialized() {
    }

    public WizardServices getServices() {
        return services;
    }

    /**
     * @return the URL of a resource on the class path, or null
     */
    public URL getResource(String path) {
        return getClass().getClassLoader().getResource(path);
    }

    /**
     * Of the implementations of one service, the one that answers highest is registered.
     */
    public int getSystemCompatibility() {
        return 1;
    }
}
