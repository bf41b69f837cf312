package com.installshield.wizardx.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Shows a text, as HTML (display type 1) or as plain text (display type 2).
 */
public class TextDisplayComponent extends JPanel {
    private String text;
    private final boolean editable;
    private int displayType = 1;
    private JEditorPane view = null;

    public TextDisplayComponent() {
        this("", false);
    }

    /**
     * @param editable whether the user may change the text shown
     */
    public TextDisplayComponent(String text, boolean editable) {
        super(new BorderLayout());
        this.text = text;
        this.editable = editable;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        if (view != null)
            view.setText(text);
    }

    /**
     * Builds the view that shows the text.
     */
    public void createComponentUI() {
        view = new JEditorPane(displayType == 1 ? "text/html" : "text/plain", text);
        view.setEditable(editable);
        view.setCaretPosition(0);
        add(new JScrollPane(view), BorderLayout.CENTER);
        setPreferredSize(new Dimension(520, 320));
    }
}
