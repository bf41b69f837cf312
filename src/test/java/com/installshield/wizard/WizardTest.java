/*
 * Runs whole flows through the static Wizard entry points. Each test builds an archive from a
 * setup, then installs and uninstalls it, or makes a single icon action or panel, and checks what
 * lands on disk, in System.err or in the shown text. The setup helper is shared with the other
 * test classes. It also sets JVM-wide system properties for the desktop and Windows roots and
 * never clears them, so each test that calls it points them at its own temp folder.
 */
package com.installshield.wizard;

import com.installshield.product.ProductActionSupport;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizardx.panels.ExtendedWizardPanel;
import com.installshield.wizardx.ui.TextDisplayComponent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import static org.junit.jupiter.api.Assertions.*;

class WizardTest {
    /** A setup as a user writes it, with the stand-ins' folders under dir. */
    static Properties setup(Path dir) {
        Properties setup = new Properties();
        setup.setProperty("archive", dir.resolve("the archive").toString());
        setup.setProperty("product.installLocation", dir.resolve("app").toString());
        setup.setProperty("product.displayName", "Test App");
        // Each service key lists candidate classes separated by commas. Under a Windows os.name
        // the Win32 class is the one registered, as Win32ServicesTest checks.
        setup.setProperty("service.fileService", "com.installshield.wizard.platform.win32.Win32FileServiceImpl,"
                + "com.installshield.wizard.service.file.PureJavaFileServiceImpl");
        setup.setProperty("service.productService", "com.installshield.wizard.platform.win32.Win32ProductServiceImpl,"
                + "com.installshield.product.service.product.PureJavaProductServiceImpl");
        setup.setProperty("service.systemUtilService", "com.installshield.wizard.service.system.PureJavaSystemUtilServiceImpl");
        setup.setProperty("service.desktopService", "stubs.desktop.FolderDesktopService");
        // These system properties stay set after the test ends.
        System.setProperty("desktop.root", dir.resolve("desktop").toString());
        System.setProperty("desktop.platformId", "win32ppk");
        System.setProperty("win32.root", dir.resolve("win32").toString());
        return setup;
    }

    @Test
    void buildInstallAndUninstallADesktopIcon(@TempDir Path dir) throws Exception {
        Properties setup = setup(dir);
        Files.writeString(dir.resolve("app.ico"), "ICON");
        setup.setProperty("icon.folder", "MyApp");
        setup.setProperty("icon.name", "My App");
        setup.setProperty("icon.target", "bin/app.sh");
        setup.setProperty("extra.iconFile", dir.resolve("app.ico").toString());
        // The extra.* keys give platform-specific icon settings. The build copies the icon file
        // into the archive under icon/win32ppk, the desktop platform id.
        setup.setProperty("extra.iconFileType", "2");
        setup.setProperty("extra.folderContext", "Programs");
        setup.setProperty("extra.platformSpecificTarget", "bin\\app.bat");

        Wizard.build(setup);
        assertTrue(Files.exists(dir.resolve("the archive/icon/win32ppk/app.ico")));
        // The icon action needs 4 bytes on the "/" partition, which is the length of the file
        // holding "ICON".
        assertEquals(Map.of("/", 4L),
                Wizard.icon(setup, Wizard.services(setup), Wizard.tree(setup)).getRequiredBytes());

        Wizard.install(setup, dir.resolve("setup.properties").toFile());
        // The folder context Programs and icon.folder MyApp become nested folders under
        // desktop.root, and icon.name names the item.
        Path item = dir.resolve("desktop/Programs/MyApp/My App");
        Properties itemFile = new Properties();
        try (Reader in = new FileReader(item.toFile())) {
            itemFile.load(in);
        }
        // The platform-specific target bin\app.bat wins over icon.target bin/app.sh. It is
        // resolved against product.installLocation, with its backslash turned into the host's
        // separator.
        assertEquals(dir.resolve("app/bin/app.bat").toString(), itemFile.getProperty("target"));
        // The icon is copied into the install location, and the item points at that copy rather
        // than at the source file.
        assertEquals(dir.resolve("app/app.ico").toString(), itemFile.getProperty("icon"));
        assertEquals("ICON", Files.readString(dir.resolve("app/app.ico")));
        // Install also places an uninstall.sh in the install location, and uninstall removes it
        // along with the item and the icon.
        assertTrue(Files.exists(dir.resolve("app/uninstall.sh")));

        Wizard.uninstall(setup);
        assertFalse(Files.exists(item));
        assertFalse(Files.exists(dir.resolve("app/app.ico")));
        assertFalse(Files.exists(dir.resolve("app/uninstall.sh")));
    }

    @Test
    void anItemTheDesktopRefusesIsLogged(@TempDir Path dir) throws Exception {
        Properties setup = setup(dir);
        setup.setProperty("icon.name", "My App");
        Wizard.build(setup);
        // A plain file at desktop.root makes the folder creation fail, so writing the item fails.
        Files.writeString(dir.resolve("desktop"), "a file where the desktop folder should be");

        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            // The failure is written to System.err rather than thrown, so System.err is swapped
            // for a buffer to read it.
            Wizard.icon(setup, Wizard.services(setup), Wizard.tree(setup)).install(new ProductActionSupport());
        } finally {
            System.setErr(err);
        }
        // The log is passed as the failure message, so a mismatch shows what was written.
        assertTrue(log.toString().contains("Could not create the desktop item My App."), log.toString());
    }

    private static String shownText(Properties setup, WizardServices services) throws Exception {
        ExtendedWizardPanel panel = Wizard.panel(setup);
        panel.setServices(services);
        panel.initialize();
        // After initialize, the TextDisplayComponent is the first child of the panel's content
        // pane.
        return ((TextDisplayComponent) panel.getContentPane().getComponent(0)).getText();
    }

    @Test
    void textPanelShowsTheLocalizedFileOrFallsBack(@TempDir Path dir) throws Exception {
        Properties setup = setup(dir);
        // The CRLF line ends in these files come back as LF in the shown text.
        Files.writeString(dir.resolve("license.txt"), "License\r\nterms\r\n");
        Files.writeString(dir.resolve("license_es.txt"), "Licencia\r\nterminos\r\n");
        setup.setProperty("locales", "es");
        // The text is read from panel.fileName. With includeLocalizedFiles set, each listed
        // locale's variant (license_es.txt for es) is also copied into the archive with a panel_
        // prefix.
        setup.setProperty("panel.textSource", "2");
        setup.setProperty("panel.contentType", "1");
        setup.setProperty("panel.fileName", dir.resolve("license.txt").toString());
        setup.setProperty("panel.includeLocalizedFiles", "true");

        Wizard.build(setup);
        assertTrue(Files.exists(dir.resolve("the archive/panel_license.txt")));
        assertTrue(Files.exists(dir.resolve("the archive/panel_license_es.txt")));

        WizardServices services = Wizard.services(setup);
        Locale locale = Locale.getDefault();
        try {
            // The es default locale picks the Spanish file. French is not in locales, so it falls
            // back to the base file.
            Locale.setDefault(new Locale("es"));
            assertEquals("Licencia\nterminos\n", shownText(setup, services));
            Locale.setDefault(Locale.FRENCH);
            assertEquals("License\nterms\n", shownText(setup, services));
            // With the base file gone from the archive, building the panel must still not throw;
            // the shown text is not checked.
            Files.delete(dir.resolve("the archive/panel_license.txt"));
            assertDoesNotThrow(() -> shownText(setup, services));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    void textPanelShowsTheResolvedDefaultText(@TempDir Path dir) throws Exception {
        Properties setup = setup(dir);
        Wizard.build(setup);
        // With no panel.* keys, the panel shows its default text already resolved, not a raw key.
        assertEquals("Please read the following information.", shownText(setup, Wizard.services(setup)));
    }
}
