package com.installshield.wizard;

import com.installshield.wizard.service.WizardServices;

import java.net.URL;

/**
 * The base of the beans that an installer is built from: an id, the services of the running
 * wizard, and the resources that build put into the installer archive.
 */
public class WizardBean {
    private String beanId = "";
    private WizardServices services;

    public String getBeanId() {
        return beanId;
    }

    public void setBeanId(String beanId) {
        this.beanId = beanId;
    }

    public void setServices(WizardServices services) {
        this.services = services;
    }

    /**
     * @return the registered implementation of the named service, or null
     */
    public Object getService(String name) {
        return services.getService(name);
    }

    /**
     * @return the URL of a resource that build put into the installer archive, or null
     */
    public URL getResource(String path) {
        return services.getResource(path);
    }

    public String resolveString(String s) {
        return services.resolveString(s);
    }

    /**
     * @param type "err" or "wrn"
     * @param message a String or a Throwable
     */
    public void logEvent(Object source, String type, Object message) {
        System.err.println(type + ": " + source.getClass().getName() + ": " + message);
    }

    /**
     * Called when the wizard starts, before createUI.
     */
    protected void initialize() {
    }

    /**
     * Called to create the user interface of the bean.
     */
    protected void createUI(WizardBeanEvent event) {
    }
}
