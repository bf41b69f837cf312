package com.installshield.wizard.service.system;

/**
 * What the system needs once the install is done.
 */
public interface SystemUtilService {
    void setRebootRequired(boolean rebootRequired);

    boolean isRebootRequired();
}
