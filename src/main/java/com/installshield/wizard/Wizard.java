/*
 * Runs one of three flows that share one setup file: build writes the installer archive, install
 * shows a panel, installs a desktop icon and writes an uninstall script, and uninstall removes the
 * icon and that script. Every flow makes its objects by reflection. Class names come from comma
 * lists in the setup, and bean properties are filled from prefix.property entries by configure.
 * Install and uninstall both start with services, which reads the archive's services file and
 * fails when that file is absent.
 */
package com.installshield.wizard;

import com.installshield.isje.wizard.LauncherDistribution;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductTree;
import com.installshield.product.actions.DesktopIcon;
import com.installshield.product.actions.JVMResolutionExtra;
import com.installshield.product.service.desktop.DesktopService;
import com.installshield.product.service.product.ProductServiceImplementor;
import com.installshield.wizard.platform.win32.Win32DesktopIconExtra;
import com.installshield.wizard.service.AbstractService;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.service.system.SystemUtilService;
import com.installshield.wizardx.panels.ExtendedWizardPanel;
import com.installshield.wizardx.panels.TextDisplayPanel;
import com.installshield.wizardx.ui.TextDisplayComponent;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import javax.swing.JOptionPane;

/**
 * The start: builds an installer archive from a setup file (java properties), installs from it
 * and uninstalls. Setup entries that are not system properties yet become system properties, so
 * the settings of the services can stand in the setup too.
 */
public class Wizard {
    public static void main(String[] args) throws Exception {
        // String.matches has to match the whole argument, so "buildx" is rejected. Exit code 2
        // marks wrong usage.
        if (args.length != 2 || !args[0].matches("build|install|uninstall")) {
            System.err.println("usage: " + Wizard.class.getName() + " build|install|uninstall SETUP");
            System.exit(2);
        }
        Properties setup = new Properties();
        try (Reader in = new FileReader(args[1])) {
            setup.load(in);
        }
        // putIfAbsent keeps a value given with -D over the setup entry: with -Daix.debug=1 on the
        // command line and aix.debug=255 in the setup, the value stays 1.
        setup.forEach(System.getProperties()::putIfAbsent);

        if (args[0].equals("build"))
            build(setup);
        else if (args[0].equals("install"))
            install(setup, new File(args[1]));
        else
            uninstall(setup);
    }

    /**
     * Writes the installer archive: the resources of the panel and the icon, and the launcher
     * distributions.
     */
    static void build(Properties setup) throws Exception {
        File archive = new File(setup.getProperty("archive"));
        // An underscore tag such as en_US becomes en-US before Locale.forLanguageTag. A missing or
        // empty locales entry yields an empty array.
        Locale[] locales = Arrays.stream(list(setup, "locales"))
                .map(l -> Locale.forLanguageTag(l.replace('_', '-'))).toArray(Locale[]::new);
        ProductBuilderSupport support = new ProductBuilderSupport(archive, locales);
        panel(setup).build(support);
        icon(setup).build(support);
        // Each launcher class named here needs a no-argument constructor and must extend
        // LauncherDistribution. Each one writes into its own key-named folder under the archive.
        for (String name : list(setup, "launchers"))
            ((LauncherDistribution) create(name)).build(archive);
    }

    static void install(Properties setup, File setupFile) throws Exception {
        WizardServices services = services(setup);
        ProductTree tree = tree(setup);
        // The folder must exist before the uninstall script is written into it further down.
        new File(tree.getInstallLocation(null)).mkdirs();

        ExtendedWizardPanel panel = panel(setup);
        panel.setServices(services);
        panel.initialize();
        // with no display, the text of the panel is printed instead of shown
        if (GraphicsEnvironment.isHeadless()) {
            for (Component c : panel.getContentPane().getComponents())
                System.out.println(((TextDisplayComponent) c).getText());
        } else {
            // createUI runs only when there is a display, after initialize. Any answer but OK,
            // including closing the dialog, ends the run before anything is installed.
            panel.createUI(new WizardBeanEvent(panel));
            if (JOptionPane.showConfirmDialog(null, panel.getContentPane(),
                    panel.resolveString(panel.getDescription()), JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
                System.out.println("install cancelled");
                return;
            }
        }

        DesktopIcon icon = icon(setup, services, tree);
        System.out.println("required bytes by partition: " + icon.getRequiredBytes());
        icon.install(new ProductActionSupport());

        File launcher = new File(tree.getUninstallerLauncher().getInstalledFileName());
        // The script changes back to the current folder and reruns this class with the same
        // os.name and class path. That way a relative archive path, and the os.name that the
        // services may check, resolve as they did at install.
        Files.writeString(launcher.toPath(), "#!/bin/sh\ncd '" + System.getProperty("user.dir")
                + "' && exec java -Dos.name='" + System.getProperty("os.name") + "' -cp '"
                + System.getProperty("java.class.path") + "' " + Wizard.class.getName() + " uninstall '"
                + setupFile.getAbsolutePath() + "'\n");
        // The uninstaller is registered only after its script exists and is executable.
        launcher.setExecutable(true);
        ((ProductServiceImplementor) services.getService("productService")).registerUninstaller(tree);

        // Only the extras whose platform id equals the desktop service's id are printed, and each
        // match is printed.
        String platformId = ((DesktopService) services.getService("desktopService")).getPlatformId();
        for (String name : list(setup, "jvmResolutionExtras")) {
            JVMResolutionExtra extra = (JVMResolutionExtra) create(name);
            if (extra.getPlatformId().equals(platformId))
                System.out.println("JVM of " + platformId + ": key " + extra.getJVMKey()
                        + ", bundled JVM arguments \"" + extra.getBundledJVMArguments() + "\"");
        }
        System.out.println("reboot required: "
                + ((SystemUtilService) services.getService("systemUtilService")).isRebootRequired());
    }

    static void uninstall(Properties setup) throws Exception {
        WizardServices services = services(setup);
        ProductTree tree = tree(setup);
        // Uninstall runs in the reverse order of install: first the icon, then the uninstaller
        // script, then its registration.
        icon(setup, services, tree).uninstall(new ProductActionSupport());
        ((FileService) services.getService("fileService")).deleteFile(
                tree.getUninstallerLauncher().getInstalledFileName());
        ((ProductServiceImplementor) services.getService("productService")).unregisterUninstaller(tree);
    }

    /**
     * Registers the services that the archive records, and those the install uses. Of the
     * implementations that the setup lists for a name (service.NAME), the one whose system
     * compatibility is highest is registered.
     */
    static WizardServices services(Properties setup) throws Exception {
        File archive = new File(setup.getProperty("archive"));
        WizardServices services = new WizardServices(archive);
        // A LinkedHashSet keeps the archive's order and drops duplicates. productService and
        // systemUtilService are needed by install even when build recorded neither, so they are
        // appended unless already listed.
        Set<String> names = new LinkedHashSet<>(
                Files.readAllLines(new File(archive, ProductBuilderSupport.SERVICES).toPath()));
        names.add("productService");
        names.add("systemUtilService");
        for (String name : names) {
            AbstractService best = null;
            // The comparison is strict, so a tie keeps the implementation listed first. With
            // compatibilities 1, 3, 3, the second is chosen.
            for (String implementation : list(setup, "service." + name)) {
                AbstractService candidate = (AbstractService) create(implementation);
                if (best == null || candidate.getSystemCompatibility() > best.getSystemCompatibility())
                    best = candidate;
            }
            // A missing or empty service.NAME list leaves best null.
            if (best == null)
                throw new IllegalArgumentException("the setup names no implementation of service." + name);
            // putService calls initialized right away, so services start in the order of names.
            // While one starts, getService still returns null for the names that come after it.
            services.putService(name, best);
        }
        return services;
    }

    static ProductTree tree(Properties setup) {
        // The path is made absolute so that the uninstall script's path is absolute too. A
        // relative location resolves against the current folder, which the script changes back to.
        String installLocation = new File(setup.getProperty("product.installLocation")).getAbsolutePath();
        return new ProductTree(installLocation, setup.getProperty("product.displayName"),
                new File(installLocation, "uninstall.sh").getAbsolutePath());
    }

    static TextDisplayPanel panel(Properties setup) throws Exception {
        return configure(new TextDisplayPanel(), "panel", setup);
    }

    static DesktopIcon icon(Properties setup) throws Exception {
        DesktopIcon icon = configure(new DesktopIcon(), "icon", setup);
        // The win32 extra is filled from extra.* entries, separately from icon.*, and is stored
        // under the key "win32".
        icon.getExtendedProperties().put("win32", configure(new Win32DesktopIconExtra(), "extra", setup));
        return icon;
    }

    static DesktopIcon icon(Properties setup, WizardServices services, ProductTree tree) throws Exception {
        DesktopIcon icon = icon(setup);
        // Only this variant, used by install and uninstall, sets the services and the tree.
        icon.setServices(services);
        icon.setProductTree(tree);
        return icon;
    }

    /**
     * Gives a bean its id (the prefix), then sets each of its properties that the setup names as
     * prefix.property.
     */
    private static <T> T configure(T bean, String prefix, Properties setup) throws Exception {
        // A WizardBean gets the prefix as its id; any other bean only has its properties filled.
        if (bean instanceof WizardBean)
            ((WizardBean) bean).setBeanId(prefix);
        for (PropertyDescriptor p : Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors()) {
            String value = setup.getProperty(prefix + "." + p.getName());
            if (value != null && p.getWriteMethod() != null) {
                Class<?> type = p.getPropertyType();
                // Only int and boolean properties are converted. Any other type is handed the raw
                // string, so invoke throws unless the property is a String. For example, a value
                // of "300" for an int property becomes Integer 300, and "abc" throws
                // NumberFormatException.
                p.getWriteMethod().invoke(bean, type == int.class ? Integer.valueOf(value)
                        : type == boolean.class ? Boolean.valueOf(value) : value);
            }
        }
        return bean;
    }

    private static String[] list(Properties setup, String key) {
        // Splits on commas, trims each part and drops the blank ones: " a, ,b " gives [a, b], and
        // a missing key gives an empty array.
        return Arrays.stream(setup.getProperty(key, "").split(","))
                .map(String::trim).filter(s -> !s.isEmpty()).toArray(String[]::new);
    }

    private static Object create(String className) throws Exception {
        // The class needs a no-argument constructor that this code can reach.
        return Class.forName(className).getDeclaredConstructor().newInstance();
    }
}
