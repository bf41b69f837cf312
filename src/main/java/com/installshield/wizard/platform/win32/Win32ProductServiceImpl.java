/*
 * Provides the Windows product service, which loads the JNI library when initialized and then
 * registers or removes the product's uninstaller through native calls. Both calls are keyed by the
 * root product's display name after string resolution. Registration happens only when the
 * installed uninstaller launcher name is not blank and the file service reports that the file
 * exists. Removal happens only when canDeleteUninstaller allows it.
 */
package com.installshield.wizard.platform.win32;

import com.installshield.product.ProductTree;
import com.installshield.product.service.product.ProductServiceImplementor;
import com.installshield.product.service.product.PureJavaProductServiceImpl;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

public class Win32ProductServiceImpl extends PureJavaProductServiceImpl implements ProductServiceImplementor {
    public int getSystemCompatibility() {
        // Uses the same scoring as the file service: 5 when the platform check passes, and 0 when
        // it fails or throws.
        int ret = 0;
        try {
            // 5 when the running platform is compatible, otherwise 0
            if (Win32Platform.isCompatibleWith(1, 1))
                ret = 5;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    protected void initialized() {
        super.initialized();

        try {
            // The parent is initialized first so getResource can find the library resource passed
            // to loadDLL.
            Win32Utils.loadDLL(getResource(Win32Utils.getJNIDLLResourceName()), Win32Utils.getJNIDLLName());
        } catch (Exception e) {
            // On failure the message names productService. Initialization continues, and the
            // native register and unregister calls would then fail with UnsatisfiedLinkError.
            System.out.println(LocalizedStringResolver.resolve(
                    "com.installshield.wizard.platform.win32.i18n.Win32Resources",
                    "serviceCannotLoadJniDll",
                    new String[]{"productService", Win32Utils.getJNIDLLName()}));

            e.printStackTrace();
        }
    }

    /**
     * @param tree ProductTree
     */
    public void registerUninstaller(ProductTree tree) throws ServiceException {
        // get the installed uninstaller launcher
        String fileName = tree.getUninstallerLauncher().getInstalledFileName();

        // make sure we have a file name
        if (fileName == null || fileName.trim().length() == 0)
            return;

        // This lookup is reached only for a non-blank launcher name, because a null, empty or
        // whitespace-only name returned silently above.
        FileService fileService = (FileService) getServices().getService("fileService");

        // make sure the uninstaller file exists
        if (fileService.fileExists(fileName)) {
            // do the JNI call
            win32RegisterUninstaller(getServices().resolveString(tree.getRoot().getDisplayName()),
                    fileName);
        }
    }

    /**
     * @param tree ProductTree
     */
    public void unregisterUninstaller(ProductTree tree) throws ServiceException {
        // call only if we should delete it
        if (canDeleteUninstaller(tree))
            win32UnregisterUninstaller(getServices().resolveString(tree.getRoot().getDisplayName()));
    }

    /**
     * Receives the resolved display name and the installed launcher path. unregisterUninstaller
     * passes the display name resolved the same way.
     */
    public native void win32RegisterUninstaller(String displayName, String fileName)
            throws ServiceException;

    public native void win32UnregisterUninstaller(String displayName)
            throws ServiceException;
}
