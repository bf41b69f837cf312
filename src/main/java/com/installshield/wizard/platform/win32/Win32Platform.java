package com.installshield.wizard.platform.win32;

/**
 * Tells whether the running system is a Windows of a given version.
 */
public class Win32Platform {
    /**
     * @return true when os.name is a Windows name and os.version is at least major.minor
     */
    public static boolean isCompatibleWith(int major, int minor) {
        if (!System.getProperty("os.name").startsWith("Windows"))
            return false;

        String[] version = System.getProperty("os.version").split("\\D+");
        int osMajor = Integer.parseInt(version[0]);
        int osMinor = version.length > 1 ? Integer.parseInt(version[1]) : 0;
        return osMajor > major || (osMajor == major && osMinor >= minor);
    }
}
