package com.installshield.wizardx.panels;

import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBuilderSupport;

import java.awt.BorderLayout;
import java.awt.Container;
import javax.swing.JPanel;

/**
 * The base of the wizard panels: a description that titles the panel, and the content pane that
 * it shows.
 */
public class ExtendedWizardPanel extends WizardBean {
    private String description = "";
    private final JPanel contentPane = new JPanel(new BorderLayout());

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Container getContentPane() {
        return contentPane;
    }

    /**
     * Puts what the panel needs into the installer archive.
     */
    public void build(WizardBuilderSupport support) {
    }
}
