package com.installshield.product.service.product;

import com.installshield.product.ProductTree;
import com.installshield.wizard.service.ServiceException;

/**
 * The side of the product service that a platform implements.
 */
public interface ProductServiceImplementor {
    void registerUninstaller(ProductTree tree) throws ServiceException;

    void unregisterUninstaller(ProductTree tree) throws ServiceException;
}
