/*
 * Supplies the Windows platform identifier "win32ppk" and the JVM key "win32" to the shared
 * JVM-resolution logic.
 */
package com.installshield.wizard.platform.win32;

import com.installshield.product.actions.JVMResolutionExtra;

public class Win32JVMResolutionExtra extends JVMResolutionExtra {
    protected String getPlatformIdImpl() {
        return "win32ppk";
    }

    protected String getJVMKeyImpl() {
        return "win32";
    }
}
