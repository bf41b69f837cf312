package com.installshield.wizard;

import java.util.EventObject;

/**
 * An event that the wizard sends to one of its beans.
 */
public class WizardBeanEvent extends EventObject {
    public WizardBeanEvent(WizardBean source) {
        super(source);
    }
}
