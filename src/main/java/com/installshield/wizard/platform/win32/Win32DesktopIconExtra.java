package com.installshield.wizard.platform.win32;

import com.installshield.product.actions.DesktopIconExtra;

/**
 * Supplies the Windows platform id of a desktop icon's extra information.
 */
public class Win32DesktopIconExtra extends DesktopIconExtra {
    protected String getPlatformIdImpl() {
        return "win32ppk";
    }
}
