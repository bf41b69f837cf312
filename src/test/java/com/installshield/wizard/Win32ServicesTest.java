/*
 * Drives the Windows file and product services on a Unix-like host, which it needs because one
 * test runs /bin/sleep. During service registration the host is made to report a Windows os.name,
 * and setup places the Windows folders under win32.root inside the temp directory. The @BeforeEach
 * step registers the services and keeps the file service. Each test then checks one area: copying
 * onto a busy file, copy, move and delete, file times, named directories, uninstaller
 * registration, or the compatibility check.
 */
package com.installshield.wizard;

import com.installshield.product.ProductTree;
import com.installshield.product.service.product.ProductServiceImplementor;
import com.installshield.wizard.platform.win32.Win32FileServiceImpl;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizard.service.system.SystemUtilService;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.TimeZone;

import static org.junit.jupiter.api.Assertions.*;

class Win32ServicesTest {
    @TempDir
    Path dir;
    Properties setup;
    WizardServices services;
    Win32FileServiceImpl fileService;

    /** Registers the services as the start does, on a system that calls itself Windows. */
    @BeforeEach
    void registerOnWindows() throws Exception {
        // Besides the properties, setup sets the JVM-wide win32.root, desktop.root and
        // desktop.platformId system properties to folders under dir.
        setup = WizardTest.setup(dir);
        Files.createDirectories(dir.resolve("the archive"));
        // Writes into the archive a services list that names fileService, before the services are
        // made.
        Files.writeString(dir.resolve("the archive/services"), "fileService\n");
        String osName = System.getProperty("os.name");
        // os.name is changed only around Wizard.services, and the cast below shows that the Win32
        // class is then the one registered. The name is restored at once, so later checks see the
        // host's real name.
        System.setProperty("os.name", "Windows 10");
        try {
            services = Wizard.services(setup);
        } finally {
            System.setProperty("os.name", osName);
        }
        fileService = (Win32FileServiceImpl) services.getService("fileService");
    }

    @Test
    void copyOntoABusyFileWaitsForAReboot() throws Exception {
        Path busy = dir.resolve("busy");
        // Running a copy of /bin/sleep for 30 seconds keeps the target in use, and on Linux
        // writing over a running executable fails with "text file busy".
        Files.copy(Path.of("/bin/sleep"), busy);
        busy.toFile().setExecutable(true);
        Files.writeString(dir.resolve("new"), "new");
        Process running = new ProcessBuilder(busy.toString(), "30").start();
        try {
            // Return code 1 means the copy was put off rather than done. In that case
            // systemUtilService must then report that a reboot is needed.
            assertEquals(1, fileService.copyFile(dir.resolve("new").toString(), busy.toString(), true));
        } finally {
            running.destroy();
        }
        assertTrue(((SystemUtilService) services.getService("systemUtilService")).isRebootRequired());
    }

    @Test
    void copyMoveDeleteAndFileTimes() throws Exception {
        Path a = dir.resolve("a"), b = dir.resolve("b"), c = dir.resolve("c"), tree = dir.resolve("tree");
        Files.writeString(a, "data");
        assertEquals(0, fileService.copyFile(a.toString(), b.toString(), false));
        // With overwrite false, copying onto the existing b must throw rather than return a code.
        assertThrows(ServiceException.class, () -> fileService.copyFile(a.toString(), b.toString(), false));
        assertEquals(0, fileService.moveFile(b.toString(), c.toString(), false));
        assertFalse(Files.exists(b));
        assertEquals("data", Files.readString(c));

        Files.createDirectories(tree.resolve("sub"));
        Files.writeString(tree.resolve("sub/file"), "x");
        // deleteDirectory removes a non-empty tree, with its subfolder and file.
        assertEquals(0, fileService.deleteDirectory(tree.toString()));
        assertFalse(Files.exists(tree));

        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Africa/Monrovia")); // -0:44:30 in 1970, not in 1601
        try {
            // The time is set while the default zone is changed but checked after it is restored.
            // This only passes if the stored value does not depend on the default time zone.
            fileService.setFileModified(c.toString(), 1600000000000L);
        } finally {
            TimeZone.setDefault(zone);
        }
        assertEquals(1600000000000L, c.toFile().lastModified());
        // Marking a directory executable fails with code 399.
        ServiceException e = assertThrows(ServiceException.class, () -> fileService.setFileExecutable(dir.toString()));
        assertEquals(399, e.getCode());
        // os_main resolves to the Windows folder under win32.root.
        assertEquals(dir.resolve("win32/Windows").toString(), fileService.getNamedDirectory("os_main"));
    }

    @Test
    void registersAndUnregistersTheUninstaller() throws Exception {
        ProductTree tree = Wizard.tree(setup);
        // The uninstaller launcher path comes from the product tree built from setup, under
        // product.installLocation.
        Path launcher = Path.of(tree.getUninstallerLauncher().getInstalledFileName());
        Path entry = dir.resolve("win32/Uninstall/Test App");
        ProductServiceImplementor productService = (ProductServiceImplementor) services.getService("productService");
        Files.createDirectories(launcher.getParent());
        Files.writeString(launcher, "#!/bin/sh\n");

        productService.registerUninstaller(tree);
        // The uninstall entry is a file under win32/Uninstall named by product.displayName, and it
        // holds the launcher path followed by a newline.
        assertEquals(launcher + "\n", Files.readString(entry));
        productService.unregisterUninstaller(tree);
        assertTrue(Files.exists(entry), "kept while the launcher is there");
        // Once the launcher file is gone, a second unregister removes the entry.
        Files.delete(launcher);
        productService.unregisterUninstaller(tree);
        assertFalse(Files.exists(entry));
    }

    @Test
    void compatibleOnlyWithWindows() {
        String osName = System.getProperty("os.name"), osVersion = System.getProperty("os.version");
        try {
            // With the host's real os.name the result is 0. Windows at version 10.0 gives 5, and
            // at version 1.0 it gives 0 again, so both the name and the version count.
            assertEquals(0, fileService.getSystemCompatibility());
            System.setProperty("os.name", "Windows 10");
            System.setProperty("os.version", "10.0");
            assertEquals(5, fileService.getSystemCompatibility());
            System.setProperty("os.version", "1.0");
            assertEquals(0, fileService.getSystemCompatibility());
        } finally {
            System.setProperty("os.name", osName);
            System.setProperty("os.version", osVersion);
        }
    }
}
