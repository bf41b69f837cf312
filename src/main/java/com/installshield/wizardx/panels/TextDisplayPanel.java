package com.installshield.wizardx.panels;

import com.installshield.util.FileUtils;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizardx.ui.TextDisplayComponent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;

/**
 * This wizard panel displays textual information through
 * the <code>TextDisplayComponent</code>.  The text can come
 * from a <code>String</code> property or from a file.
 *
 * Optionally, this wizard panel supports multiple locales.
 * If multiple locales are supported, then a mapping based on the
 * locale will be defined.  For example, if the file for the English
 * locale is called <i>license.txt</i>, then the file for the
 * Spanish locale is called <i>license_es.txt</i>.
 *
 * @see com.installshield.wizardx.ui.TextDisplayComponent
 */
public class TextDisplayPanel extends ExtendedWizardPanel {
    /** Bean property to set the type of content to be displayed (plain text or HTML). */
    public static final int TEXT_CONTENT_TYPE = 1;
    /**
     * setContentType rejects any value other than 1 or 2.
     */
    public static final int HTML_CONTENT_TYPE = 2;

    /** Source of text - either a <code>String</code> or a file. */
    public static final int TEXT_PROPERTY = 1;
    /**
     * setTextSource does not validate its value; initialize treats anything other than LOCAL_FILE
     * as TEXT_PROPERTY.
     */
    public static final int LOCAL_FILE = 2;

    /**
     * A localization key, resolved through resolveString when the panel initializes.
     */
    private String text = "$L(com.installshield.wizardx.i18n.WizardXResources, TextDisplayPanel.text)";
    private int textSource = TEXT_PROPERTY;
    private String fileName = "";
    private boolean includeLocalizedFiles = false;
    /**
     * Read only in initialize, so changing it afterwards does not rebuild the display component.
     */
    private int contentType = HTML_CONTENT_TYPE;
    private TextDisplayComponent displayComponent = null;

    /**
     * Creates a text display panel with:
     *
     * <ul>
     * <li>A text source of <code>TEXT_PROPERTY</code>.
     * <li> file name of <code>""</code> (empty string).
     * <li> include localized files = <code>false</code>.
     * <li> content type of  <code>HTML_CONTENT_TYPE</code>.
     * </ul>
     */
    public TextDisplayPanel() {
        super();
        this.setDescription("$L(com.installshield.wizardx.i18n.WizardXResources, TextDisplayPanel.description)");
    }

    /**
     * This method inserts one or more files into the installer JAR file.
     */
    public void build(WizardBuilderSupport support) {
        super.build(support);

        // The unlocalized file is always packed. If it is missing, that is logged as "err"; a
        // missing localized variant is only "wrn".
        if (getTextSource() == LOCAL_FILE) {
            // build one unlocalized file
            buildFile(support, fileName, null);

            // if desired, build additional localized files
            if (includeLocalizedFiles) {
                Locale[] locales = support.getSelectedLocales();
                for (int i = 0; i < locales.length; i++)
                    buildFile(support, fileName, locales[i]);
            }
        }
    }

    /**
     * This method inserts the specified file into the installer JAR file.
     *
     * @param support WizardBuilderSupport
     * @param fileName java.lang.String
     * @param locale java.util.Locale
     */
    private void buildFile(WizardBuilderSupport support, String fileName, Locale locale) {
        try {
            File fl;
            if (locale != null) {
                // Example: license.txt with locale es gives license_es.txt.
                fl = new File(createLocalizedName(fileName, locale));
            }
            else
                fl = new File(fileName);

            if (fl.exists()) {
                FileInputStream fis = new FileInputStream(fl);
                // The resource is stored under a bean-id prefix so that panels using the same file
                // name keep separate resources.
                support.putResource(fis, createStorageName(fileName, locale));
            }
            else
                support.logEvent(this, locale == null ? "err" : "wrn", fl + " does not exist");
        }
        catch (IOException e) {
            logEvent(this, "wrn", e);
        }
    }

    /**
     * @return java.lang.String
     * @param baseName java.lang.String
     * @param locale java.util.Locale
     */
    private String createLocalizedName(String baseName, Locale locale) {
        // compose the file name for this locale
        int period = baseName.lastIndexOf('.');
        String namePart;
        String extensionPart;

        // Splits at the last dot only, so a.b.txt with fr_FR gives a.b_fr_FR.txt.
        if (period != -1) {
            namePart = baseName.substring(0, period);
            extensionPart = baseName.substring(period);
        }
        else {
            // With no dot, the locale is appended: README with de gives README_de.
            namePart = baseName;
            extensionPart = "";
        }

        return namePart + "_" + locale.toString() + extensionPart;
    }

    /**
     * @return java.lang.String
     * @param baseName java.lang.String
     * @param locale java.util.Locale
     */
    private String createStorageName(String baseName, Locale locale) {
        if (locale != null)
            baseName = createLocalizedName(baseName, locale);

        // The same naming is used in build and getFileResource; changing it breaks the lookup of
        // files packed by earlier builds.
        return this.getBeanId() + "_" + FileUtils.getName(baseName);
    }

    /**
     * Called to create the UI for this wizard panel.
     *
     * @param evt com.installshield.wizard.WizardBeanEvent
     */
    protected void createUI(WizardBeanEvent evt) {
        super.createUI(evt);

        // displayComponent is created in initialize, which must run before createUI or this call
        // throws NullPointerException.
        displayComponent.createComponentUI();
    }

    /**
     * Replaces CR/LF line terminators with a single LF.
     */
    private byte[] examineBytes(byte[] data) {
        // The output is never longer than the input, so an array of the input length is enough.
        byte[] filteredData = new byte[data.length];
        int current = 0;

        // scan data for CR/LF line terminators, and keep only the LF
        for (int i = 0; i < data.length; i++) {
            // Copies the byte unless it is a CR directly followed by LF. A lone CR, or a CR at the
            // last position, is kept. Example: a\r\nb\r becomes a\nb\r.
            if (data[i] != '\r' || (i + 1) >= data.length || data[i + 1] != '\n') {
                filteredData[current++] = data[i];
            }
            else
                filteredData[current++] = data[++i];
        }

        // Trims to the number of bytes actually written.
        byte[] extractedData = new byte[current];
        System.arraycopy(filteredData, 0, extractedData, 0, current);
        return extractedData;
    }

    /**
     * Returns the content type for this panel.
     *
     * @return int either TEXT_CONTENT_TYPE or HTML_CONTENT_TYPE
     */
    public int getContentType() {
        return contentType;
    }

    /**
     * Returns the name of the file being displayed.
     *
     * @return java.lang.String
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * @return java.io.InputStream
     */
    private InputStream getFileResource() throws IOException {
        // get a resource for the default or localized file
        if (includeLocalizedFiles) {
            // get the machine locale and get either the localized file
            // or the default one
            String fileName = createStorageName(this.fileName, Locale.getDefault());

            // The default-locale resource exists only if that locale was selected at build time.
            // If it is missing or cannot be opened, this falls back to the unlocalized file.
            try {
                // if found, return immediately
                return openResource(fileName);
            }
            catch (IOException e) {
                logEvent(this, "wrn", "could not open resource for " + fileName);
                // fall back to the unlocalized file
            }
        }

        String fileName = createStorageName(this.fileName, null);
        return openResource(fileName);
    }

    /**
     * getResource answers null for a resource that was not built; that is an IOException here.
     */
    private InputStream openResource(String name) throws IOException {
        URL url = getResource(name);
        if (url == null)
            throw new FileNotFoundException(name);
        return url.openStream();
    }

    /**
     * Returns a boolean indicating whether localized files are included
     * with this panel.
     *
     * @return boolean
     */
    public boolean getIncludeLocalizedFiles() {
        return includeLocalizedFiles;
    }

    /**
     * Returns the text to be displayed when <code>getTextSource()</code>
     * returns <code>TEXT_PROPERTY</code>.
     *
     * @return java.lang.String
     */
    public String getText() {
        return text;
    }

    /**
     * Returns the type of content source for this panel.
     *
     * @return int
     */
    public int getTextSource() {
        return textSource;
    }

    /**
     * Called when the bean is initialized.
     */
    protected void initialize() {
        super.initialize();

        // allocate the component
        if (contentType == HTML_CONTENT_TYPE) {
            displayComponent = new TextDisplayComponent();
            // Display type 1 is used for HTML and 2 for plain text. The plain-text branch also
            // passes the resolved text to the constructor.
            displayComponent.setDisplayType(1);
        }
        else {
            displayComponent = new TextDisplayComponent(resolveString(getText()), false);
            displayComponent.setDisplayType(2);
        }

        // check which source to display
        if (getTextSource() == LOCAL_FILE) {
            // make sure a file is specified
            if (fileName != null && !fileName.equals("")) {
                // read from file
                try {
                    // A null or empty file name leaves the component without file text.
                    InputStream stream = getFileResource();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    FileUtils.copy(stream, baos);

                    byte[] data = examineBytes(baos.toByteArray());
                    // Decodes the bytes with the platform default charset.
                    displayComponent.setText(new String(data));

                    stream.close();
                    baos.close();
                }
                catch (IOException e) {
                    logEvent(this, "wrn", e);
                }
            }
        }
        else
            displayComponent.setText(resolveString(getText()));

        // The component fills the centre of the content pane.
        getContentPane().add(displayComponent, "Center");
    }

    /**
     * Sets the content type for this panel.
     *
     * @param contentType int either TEXT_CONTENT_TYPE or HTML_CONTENT_TYPE
     */
    public void setContentType(int contentType) {
        if (contentType != TEXT_CONTENT_TYPE && contentType != HTML_CONTENT_TYPE)
            throw new IllegalArgumentException("invalid content type");

        this.contentType = contentType;
    }

    /**
     * Sets the name of the file (within this installer) that will be displayed when
     * <code>getTextSource()</code> returns <code>LOCAL_FILE</code>.
     *
     * @param fileName java.lang.String
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Specifies whether localized files are included with this panel.
     *
     * @param includeLocalizedFiles boolean
     */
    public void setIncludeLocalizedFiles(boolean includeLocalizedFiles) {
        this.includeLocalizedFiles = includeLocalizedFiles;
    }

    /**
     * Sets the text to be displayed when <code>getTextSource()</code>
     * returns <code>TEXT_PROPERTY</code>.
     *
     * @param text java.lang.String
     */
    public void setText(String text) {
        this.text = text;
        // Before initialize, the text is only stored. After initialize, it replaces the displayed
        // text even when the source is LOCAL_FILE.
        if (displayComponent != null)
            displayComponent.setText(resolveString(text));
    }

    /**
     * Sets the type of content source for this panel.
     *
     * @param textSource int either TEXT_PROPERTY or LOCAL_FILE
     */
    public void setTextSource(int textSource) {
        this.textSource = textSource;
    }
}
