package com.installshield.product.service.product;

import com.installshield.product.ProductTree;
import com.installshield.wizard.service.AbstractService;
import com.installshield.wizard.service.ServiceException;

import java.io.File;

/**
 * The product service for a platform without an uninstaller registry: there the launcher that
 * the install writes is the uninstaller, and nothing is registered.
 */
public class PureJavaProductServiceImpl extends AbstractService implements ProductServiceImplementor {

    public void registerUninstaller(ProductTree tree) throws ServiceException {
    }

    public void unregisterUninstaller(ProductTree tree) throws ServiceException {
    }

    /**
     * @return true once the installed file of the uninstaller launcher is gone
     */
    public boolean canDeleteUninstaller(ProductTree tree) {
        return !new File(tree.getUninstallerLauncher().getInstalledFileName()).exists();
    }
}
