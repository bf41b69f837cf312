package com.installshield.product.service.desktop;

import com.installshield.wizard.service.ServiceException;

/**
 * Creates and removes the items of the OS desktop. A folder is a path of desktop folders.
 */
public interface DesktopService {
    /**
     * @return the id of the running platform, as the platform extras answer it
     */
    String getPlatformId() throws ServiceException;

    void createDesktopItem(String folder, String name, String target, String args, String iconFile,
            String workingDirectory) throws ServiceException;

    void setDesktopItemOwner(String folder, String name, String owner) throws ServiceException;

    void setDesktopItemOwnerGroup(String folder, String name, String group) throws ServiceException;

    void setDesktopFolderOwner(String folder, String owner) throws ServiceException;

    void setDesktopFolderOwnerGroup(String folder, String group) throws ServiceException;

    void removeDesktopItem(String folder, String name) throws ServiceException;
}
