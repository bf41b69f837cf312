package com.installshield.wizard.service.system;

import com.installshield.wizard.service.AbstractService;

/**
 * Keeps, for the run, whether a service deferred work to a reboot.
 */
public class PureJavaSystemUtilServiceImpl extends AbstractService implements SystemUtilService {
    private boolean rebootRequired = false;

    public void setRebootRequired(boolean rebootRequired) {
        this.rebootRequired = rebootRequired;
    }

    public boolean isRebootRequired() {
        return rebootRequired;
    }
}
