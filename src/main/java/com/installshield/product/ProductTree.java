/*
 * Holds three values that are fixed when the tree is built: the install location, the display name
 * wrapped in a Root, and the uninstaller's file name wrapped in an UninstallerLauncher.
 * getInstallLocation ignores the action it is given, so every action gets the same location.
 */
package com.installshield.product;

/**
 * The product being installed: where it goes, its name and its uninstaller.
 */
public class ProductTree {
    private final String installLocation;
    private final Root root;
    private final UninstallerLauncher uninstallerLauncher;

    public ProductTree(String installLocation, String displayName, String uninstallerFileName) {
        this.installLocation = installLocation;
        this.root = new Root(displayName);
        this.uninstallerLauncher = new UninstallerLauncher(uninstallerFileName);
    }

    /**
     * The action is never read, which is why Wizard.install can pass null before any action
     * exists.
     */
    public String getInstallLocation(ProductAction action) {
        return installLocation;
    }

    public Root getRoot() {
        return root;
    }

    public UninstallerLauncher getUninstallerLauncher() {
        return uninstallerLauncher;
    }

    /** The product at the root of the tree. */
    public static class Root {
        private final String displayName;

        /**
         * The constructors are package-private, so code outside com.installshield.product gets a
         * Root or an UninstallerLauncher only from a ProductTree.
         */
        Root(String displayName) {
            this.displayName = displayName;
        }

        public String getDisplayName() {
            return displayName;
        }
    }

    /** The launcher that starts the uninstall. */
    public static class UninstallerLauncher {
        private final String installedFileName;

        UninstallerLauncher(String installedFileName) {
            this.installedFileName = installedFileName;
        }

        public String getInstalledFileName() {
            return installedFileName;
        }
    }
}
