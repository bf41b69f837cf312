package com.installshield.product.actions;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.product.RequiredBytesTable;
import com.installshield.product.service.desktop.DesktopService;
import com.installshield.util.FileUtils;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The <code>DesktopIcon</code> class creates a desktop item, shortcut or menu
 * item on an operating system desktop.
 */
public class DesktopIcon extends ProductAction {
    /**
     * The properties default to empty strings, not null. The setters for folder, name, args,
     * target and workingDirectory reject null, so install can use these values without null
     * checks.
     */
    private String folder = "";
    private String name = "";
    private String args = "";
    private int iconIndex = 0;
    private String workingDirectory = "";
    private String target = "";
    private String itemOwner = "";
    private String itemGroup = "";
    private String folderOwner = "";
    private String folderGroup = "";

    /**
     * <code>DesktopIcon</code> constructor.
     */
    public DesktopIcon() {
    }

    /**
     * Performs product tree build actions specific to this class.
     * 
     * @param support the builder support used to store the required classes,
     *        services and icon resources
     */
    public void build(ProductBuilderSupport support) {
        // Records this class, its bean info and extra classes, and both services, so the built
        // product can create the action and look up the services when installing.
        try {
            support.putClass(DesktopIconBeanInfo.class.getName());
            support.putClass(DesktopIconExtra.class.getName());
            support.putRequiredService("desktopService");
            support.putRequiredService("fileService");

            // Put all the icons
            Enumeration xtras = getExtras();
            // Visits every extra, not only the current platform's, so the media holds bundled
            // icons for every platform.
            while (xtras.hasMoreElements()) {
                DesktopIconExtra xtra = (DesktopIconExtra) xtras.nextElement();
                // only resource icons need to go into the product media
                String iconFileName = xtra.getIconFile();
                // The resource path is beanId/platformId/name and must match the path built in
                // getRequiredBytes and installIconFile. For example, bean "b1", platform "p1" and
                // a name of "app.ico" give "b1/p1/app.ico".
                if (iconFileName != null && iconFileName.length() > 0
                        && xtra.getIconFileType() == DesktopIconExtra.BUNDLED) {
                    String name = FileUtils.getName(iconFileName);
                    String resourceURL = getBeanId() + "/"
                            + xtra.getPlatformId() + "/" + name;
                    support.getWriter().putResource(iconFileName, resourceURL);
                }
            }

        } catch (IOException e) {
            // An IOException ends the loop, so icons after the failing one are not stored. The
            // failure is only logged, and build returns normally.
            logEvent(this, "err", e);
        }
    }

    /**
     * Resolves filename against installLoc and turns both '/' and '\\' into the platform
     * separator. A target written as "bin/run.sh" or as "bin\\run.sh" therefore gives the same
     * absolute path.
     */
    private String createFileName(String installLoc, String filename) {
        File f = new File(installLoc, filename);
        String path = f.getAbsolutePath();
        path = path.replace('\\', File.separatorChar);
        path = path.replace('/', File.separatorChar);
        return path;
    }

    /**
     * Resolves an installed icon path against the install location. Unlike createFileName, it
     * leaves separators as written.
     */
    private String createFileNameRelativeToDestination(String filename) {
        File f = new File(getProductTree().getInstallLocation(this), filename);
        return f.getAbsolutePath();
    }

    /**
     * Gets the command line arguments used when launching application from
     * operating system desktop.
     * 
     * @return String the list of command line arguments
     */
    public String getArgs() {
        return args;
    }

    /**
     * Finds and returns extra information assicaited with the specified desktop
     * operating system.
     * 
     * @return extra information about a desktop operating system, may be
     *         <code>null</code>
     */
    private DesktopIconExtra getExtra(String platformId) {
        // Returns the first extra whose platform id equals platformId, in the dictionary's key
        // order, and ignores later matches. Returns null when there are no extended properties or
        // no match. platformId must not be null.
        Dictionary extendedProperties = getExtendedProperties();
        DesktopIconExtra extra = null;

        if (extendedProperties != null) {
            Enumeration e = extendedProperties.keys();
            while (e.hasMoreElements() && extra == null) {
                Object key = e.nextElement();
                Object value = extendedProperties.get(key);
                if (value != null && value instanceof DesktopIconExtra) {
                    // pick the extra information for this operating system
                    if (platformId.equals(((DesktopIconExtra) value)
                            .getPlatformId())) {
                        extra = (DesktopIconExtra) value;
                    }
                }
            }
        }

        return extra;
    }

    /**
     * @return an enumeration of all <code>DesktopIconExtra</code> objects that
     *         exist in the extendedProperties dictionary
     */
    private Enumeration getExtras() {
        Vector v = new Vector();
        Dictionary extendedProperties = getExtendedProperties();

        // Every key is cast to String, so a key of another type throws ClassCastException. The
        // dictionary must not be null here, although getExtra allows it.
        Enumeration e = extendedProperties.keys();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            Object value = extendedProperties.get(key);
            if (value instanceof DesktopIconExtra) {
                v.addElement(value);
            }
        }

        return v.elements();
    }

    /**
     * Returns the directory name in which to place icon.
     * 
     * @return String The name of the parent folder
     */
    public String getFolder() {
        return folder;
    }

    /**
     * Returns the value of folderGroup property.
     * 
     * @return String The name of the folderGroup property
     */
    public String getFolderGroup() {
        return folderGroup;
    }

    /**
     * Returns the value of folderOwner property.
     * 
     * @return String The name of the folderOwner property
     */
    public String getFolderOwner() {
        return folderOwner;
    }

    /**
     * Returns the index of the icon in the icon file that represents the
     * application.
     * 
     * @return int The icon index
     */
    public int getIconIndex() {
        return iconIndex;
    }

    /**
     * Returns the value of itemGroup property.
     * 
     * @return String The name of \u00a0the itemGroup property
     */
    public String getItemGroup() {
        return itemGroup;
    }

    /**
     * Returns the value of itemOwner property.
     * 
     * @return String The name of the itemOwner property
     */
    public String getItemOwner() {
        return itemOwner;
    }

    /**
     * Returns the display name of the desktop item. This name is visible on the
     * operating system desktop.
     * 
     * @return String The name of the desktop item.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the number of bytes required for this action.
     * 
     * @return RequiredBytesTable
     */
    public RequiredBytesTable getRequiredBytes() throws ProductException {
        RequiredBytesTable ret = null;

        try {
            ret = new RequiredBytesTable();
            // Only a bundled icon for the running platform adds bytes. Installed icons and
            // platforms without an extra give an empty table.
            DesktopService ds = (DesktopService) getService("desktopService");

            DesktopIconExtra extra = getExtra(ds.getPlatformId());
            if (extra != null) {
                String iconFile = extra.getIconFile();
                int iconFileType = extra.getIconFileType();

                if (iconFile != null && iconFile.trim().length() > 0
                        && iconFileType == DesktopIconExtra.BUNDLED) {
                    FileService fs = (FileService) getService("fileService");
                    String[] partitions = fs.getPartitionNames();

                    String name = FileUtils.getName(iconFile);
                    String resourceURL = getBeanId() + "/"
                            + extra.getPlatformId() + "/" + name;

                    URL iconResourceURL = getResource(resourceURL);
                    // A missing resource fails the whole calculation, because the IOException is
                    // wrapped in a ProductException below.
                    if (iconResourceURL == null) {
                        throw new IOException(LocalizedStringResolver.resolve(
                                "com.installshield.product.i18n.ProductResources",
                                "DesktopIcon.iconResourceNotFound",
                                new String[] { getBeanId() + "/" + name }));
                    }

                    // get partition where it's going
                    String path = new File(getProductTree().getInstallLocation(
                            this), name).getAbsolutePath();
                    // Uses the same file installIconFile writes, the install location plus the
                    // icon name, so the bytes are charged to the partition that receives them.
                    String partition = FileUtils.getPartitionName(path,
                            partitions);

                    // The size is the length of the file at the URL's path. A path that names no
                    // file on disk counts as 0 bytes.
                    ret.addBytes(partition,
                            new File(iconResourceURL.getFile()).length());
                }
            }
        } catch (Exception ex) {
            // Any failure, including a missing service or resource, reaches the caller as a
            // ProductException.
            throw new ProductException(ex);
        }

        return ret;
    }

    /**
     * Returns the target of the desktop item. This is the file that the desktop
     * item refers to.
     * 
     * @return String The target of the desktop item
     */
    public String getTarget() {
        return target;
    }

    /**
     * Returns the value of workingDirectory property.
     * 
     * @return String The name of the workingDirectory property
     */
    public String getWorkingDirectory() {
        return workingDirectory;
    }

    /**
     * Installs the item on the desktop.
     * 
     * @param support ProductActionSupport implementation used for action
     *        installation
     */
    public void install(ProductActionSupport support) {
        try {
            DesktopService ds = (DesktopService) getService("desktopService");

            // Without an extra for the running platform, the item is still created from the plain
            // properties, with no icon and no folder context.
            DesktopIconExtra extra = getExtra(ds.getPlatformId());

            File destDir = new File(getProductTree().getInstallLocation(this));

            String iconFile = null;
            String folderContext = null;
            String platformTarget = "";

            if (extra != null) {
                platformTarget = extra.getPlatformSpecificTarget();

                // The icon is placed before the item is created, because createDesktopItem
                // receives its path. A null result, from no icon or a logged failure, creates the
                // item without an icon.
                iconFile = installIconFile(platformTarget, extra.getPlatformId(),
                        extra.getIconFile(), extra.getIconFileType());

                folderContext = extra.getFolderContext();
            }

            // A missing or blank platform-specific target falls back to the target property.
            // Either one is resolved against the install location.
            if (platformTarget == null || platformTarget.trim().length() <= 0) {
                platformTarget = getTarget();
            }

            String target = createFileName(destDir.getAbsolutePath(),
                    platformTarget);
            String folder = this.folder;

            // prefix the desktop folder with the folder context
            if (folderContext != null && folderContext.trim().length() > 0) {
                folderContext = FileUtils.appendSeparator(folderContext);
                // For example, context "Programs" and folder "MyApp" give "Programs" plus a
                // separator plus "MyApp". uninstall builds the folder the same way, so the two
                // must stay in step.
                folder = folderContext + resolveString(this.folder);
            }

            String installDir = getProductTree().getInstallLocation(this);
            String workingDirectory = resolveString(getWorkingDirectory());
            String filePath = FileUtils.createFileName(installDir,
                    workingDirectory);

            // The folder and name passed here are the keys that the ownership calls and
            // removeDesktopItem use to find this item again.
            ds.createDesktopItem(folder, name, target, resolveString(args),
                    iconFile, filePath);

            // Set ownership / group permissions for the Desktop item.
            if (itemGroup != null && itemGroup.length() > 0) {
                ds.setDesktopItemOwnerGroup(folder, name, itemGroup);
            }
            if (itemOwner != null && itemOwner.length() > 0) {
                ds.setDesktopItemOwner(folder, name, itemOwner);
            }

            // Set ownership / group permissions for the Desktop folder.
            if (this.folder != null && this.folder.length() > 0) {
                // Folder ownership is set only when the folder property itself is non-empty. A
                // folder context alone does not set it.
                if (folderGroup != null && folderGroup.length() > 0) {
                    ds.setDesktopFolderOwnerGroup(folder, folderGroup);
                }
                if (folderOwner != null && folderOwner.length() > 0) {
                    ds.setDesktopFolderOwner(folder, folderOwner);
                }
            }
        } catch (ServiceException ex) {
            // Only a ServiceException is caught. It goes to this bean's log and, as a localized
            // message naming the item, to the support log. install then returns normally.
            logEvent(this, "err", ex);
            support.logEvent(
                    this,
                    "err",
                    LocalizedStringResolver.resolve(
                            "com.installshield.product.i18n.ProductResources",
                            "DesktopIcon.couldNotCreate",
                            new String[] { name }));
        }
    }

    /**
     * Handles the copying or returning the icon file for installation.
     */
    private String installIconFile(String platformTarget, String platformId,
            String iconFilePath, int type) {
        // Returns null for a blank icon path or after a logged failure. Otherwise it returns the
        // icon's absolute path on the target system.
        String iconFile = null;
        URL iconResourceURL = null;
        InputStream iconStream = null;
        FileOutputStream iconFileWriter = null;

        try {
            if (iconFilePath != null && iconFilePath.trim().length() > 0) {
                if (type == DesktopIconExtra.BUNDLED) {
                    String name = FileUtils.getName(iconFilePath);
                    String resourceURL = getBeanId() + "/" + platformId + "/"
                            + name;

                    iconResourceURL = getResource(resourceURL);

                    if (iconResourceURL != null) {
                        // copy the icon file to disk for installation
                        File destDir = new File(
                                getProductTree().getInstallLocation(this), name);

                        // The icon is written directly into the install location under its file
                        // name, and an existing file with that name is overwritten. uninstall
                        // deletes this same path.
                        iconFileWriter = new FileOutputStream(destDir);

                        iconStream = iconResourceURL.openStream();

                        FileUtils.copy(iconStream, iconFileWriter);

                        iconFileWriter.close();

                        iconFile = destDir.getAbsolutePath();
                    } else {
                        throw new IOException(LocalizedStringResolver.resolve(
                                "com.installshield.product.i18n.ProductResources",
                                "DesktopIcon.iconResourceNotFound",
                                new String[] { getBeanId() + "/" + name }));
                    }
                } else {
                    // An installed icon is not copied. Its path is only resolved against the
                    // install location.
                    iconFile = createFileNameRelativeToDestination(iconFilePath);
                }
            }
        } catch (Exception e) {
            // Failures are logged, not thrown, so the desktop item can still be created without an
            // icon.
            logEvent(this, "err", e);
        } finally {
            try {
                if (iconStream != null)
                    iconStream.close();
                if (iconFileWriter != null)
                    iconFileWriter.close();
            } catch (IOException e) {
            }
        }

        return iconFile;
    }

    /**
     * Sets the value of args property. This value is the command line argument
     * used to launch an application from a Desktop item or menu shortcut. It
     * may contain variables, which will be resolved at the time of
     * installation.
     * 
     * @param args String The command line argument
     * @exception IllegalArgumentException
     */
    public void setArgs(String args) {
        if (args == null)
            throw new IllegalArgumentException("args can not be null. ");

        this.args = args;
    }

    /**
     * Sets the value of folder property. The directory name in which to place
     * icon.
     * 
     * @param folderName String The name of the parent folder
     * @exception IllegalArgumentException
     */
    public void setFolder(String folderName) {
        if (folderName == null) {
            throw new IllegalArgumentException(
                    "folderName cannot be null");
        }

        this.folder = folderName;
    }

    /**
     * Sets the value of folderGroup property. This property specifies the group
     * name to set for the desktop folder.
     * 
     * @param folderGroup String The group name associated with the desktop
     *        folder.
     */
    public void setFolderGroup(String folderGroup) {
        // Owner and group setters accept null. install treats null like empty and skips the
        // ownership call.
        this.folderGroup = folderGroup;
    }

    /**
     * Sets the value of folderOwner property. This property specifies the owner
     * name to set for the desktop folder.
     * 
     * @param folderOwner String The owner name associated with the desktop
     *        folder.
     */
    public void setFolderOwner(String folderOwner) {
        this.folderOwner = folderOwner;
    }

    /**
     * Sets the value of iconIndex property. The icon index specifies the offset
     * of the icon in the icon file and must not be negative.
     * 
     * @param iconIndex int The index in the icon file
     * @exception IllegalArgumentException
     */
    public void setIconIndex(int iconIndex) {
        if (iconIndex < 0) {
            throw new IllegalArgumentException(
                    "index cannot be negative");
        }

        this.iconIndex = iconIndex;
    }

    /**
     * Sets the value of itemGroup property. This property specifies the group
     * name to set for the desktop item.
     * 
     * @param itemGroup String The group name associated with the desktop item.
     */
    public void setItemGroup(String itemGroup) {
        this.itemGroup = itemGroup;
    }

    /**
     * Sets the value of itemOwner property. This property specifies the owner
     * name to set for the desktop item.
     * 
     * @param itemOwner String The owner name associated with the desktop item.
     */
    public void setItemOwner(String itemOwner) {
        this.itemOwner = itemOwner;
    }

    /**
     * Sets the value of name property. The name of the desktop shortcut item
     * that shows up on the desktop.
     * 
     * @param name String The name of the desktop icon
     * @exception IllegalArgumentException
     */
    public void setName(String name) {
        if (name == null) {
            throw new IllegalArgumentException(
                    "name cannot be null");
        }

        this.name = name;
    }

    /**
     * Sets the target of the desktop item. This is the file that the desktop
     * item refers to, taken relative to the install location.
     * 
     * @param target String The path of the target
     * @exception IllegalArgumentException
     */
    public void setTarget(String target) {
        if (target == null) {
            throw new IllegalArgumentException("action cannot be null");
        }

        this.target = target;
    }

    /**
     * Sets the value of workingDirectory property. The value is the working
     * directory, taken relative to the install location.
     * 
     * @param workingDirectory String The working directory
     * @exception IllegalArgumentException
     */
    public void setWorkingDirectory(String workingDirectory) {
        if (workingDirectory == null)
            throw new IllegalArgumentException(
                    "workingDirectory can not be null. ");

        this.workingDirectory = workingDirectory;
    }

    /**
     * Uninstalls this desktop item.
     * 
     * @param support ProductActionSupport implementation used for action
     *        uninstallation
     */
    public void uninstall(ProductActionSupport support) {
        try {
            DesktopService ds = (DesktopService) getService("desktopService");

            // The icon file and the desktop item are removed only when an extra exists for the
            // running platform. Otherwise uninstall does nothing.
            DesktopIconExtra extra = getExtra(ds.getPlatformId());

            if (extra != null) {
                if (extra.getIconFile() != null
                        && extra.getIconFile().trim().length() > 0
                        && extra.getIconFileType() == DesktopIconExtra.BUNDLED) {
                    FileService fs = (FileService) getService("fileService");
                    String name = FileUtils.getName(extra.getIconFile());

                    File iconFile = new File(getProductTree()
                            .getInstallLocation(this), name);
                    // Deletes the copy made by installIconFile: the install location plus the
                    // icon's file name.
                    fs.deleteFile(iconFile.getAbsolutePath());
                }

                String folderContext = extra.getFolderContext();
                String folder = this.folder;

                // prefix the desktop folder with the folder context
                if (folderContext != null && folderContext.trim().length() > 0) {
                    folderContext = FileUtils.appendSeparator(folderContext);
                    folder = folderContext + resolveString(this.folder);
                }

                // Here name is the item-name field, because the icon-name local belongs only to
                // the block above.
                ds.removeDesktopItem(folder, name);
            }
        } catch (ServiceException ex) {
            logEvent(this, "err", ex);
            support.logEvent(
                    this,
                    "err",
                    LocalizedStringResolver.resolve(
                            "com.installshield.product.i18n.ProductResources",
                            "DesktopIcon.couldNotRemove",
                            new String[] { name }));
        }
    }
}
