/*
 * Stand-in for the OS desktop, which this machine lacks. It keeps each desktop item as a file
 * under a root folder, the system property desktop.root, with the folder argument as
 * subfolders; the item file holds the target, arguments, icon and working directory. Owner and
 * group are set on the item file and folder for real. Its platform id is the system property
 * desktop.platformId.
 */
package stubs.desktop;

import com.installshield.product.service.desktop.DesktopService;
import com.installshield.wizard.service.AbstractService;
import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFileAttributeView;
import java.nio.file.attribute.UserPrincipalLookupService;
import java.util.Objects;
import java.util.Properties;

public class FolderDesktopService extends AbstractService implements DesktopService {

    public String getPlatformId() {
        return System.getProperty("desktop.platformId", "win32ppk");
    }

    private File folder(String folder) {
        return new File(System.getProperty("desktop.root", "desktop"), folder);
    }

    public void createDesktopItem(String folder, String name, String target, String args,
            String iconFile, String workingDirectory) throws ServiceException {
        Properties item = new Properties();
        item.setProperty("target", target);
        item.setProperty("args", args);
        item.setProperty("icon", Objects.toString(iconFile, ""));
        item.setProperty("workingDirectory", workingDirectory);
        File dir = folder(folder);
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, name))) {
            item.store(out, name);
        } catch (IOException e) {
            throw new ServiceException(1, e.toString());
        }
    }

    public void setDesktopItemOwner(String folder, String name, String owner) throws ServiceException {
        setOwner(new File(folder(folder), name), owner, false);
    }

    public void setDesktopItemOwnerGroup(String folder, String name, String group) throws ServiceException {
        setOwner(new File(folder(folder), name), group, true);
    }

    public void setDesktopFolderOwner(String folder, String owner) throws ServiceException {
        setOwner(folder(folder), owner, false);
    }

    public void setDesktopFolderOwnerGroup(String folder, String group) throws ServiceException {
        setOwner(folder(folder), group, true);
    }

    private void setOwner(File file, String name, boolean group) throws ServiceException {
        Path path = file.toPath();
        UserPrincipalLookupService users = path.getFileSystem().getUserPrincipalLookupService();
        try {
            if (group)
                Files.getFileAttributeView(path, PosixFileAttributeView.class)
                        .setGroup(users.lookupPrincipalByGroupName(name));
            else
                Files.setOwner(path, users.lookupPrincipalByName(name));
        } catch (IOException e) {
            throw new ServiceException(1, e.toString());
        }
    }

    public void removeDesktopItem(String folder, String name) throws ServiceException {
        try {
            Files.delete(new File(folder(folder), name).toPath());
        } catch (IOException e) {
            throw new ServiceException(1, e.toString());
        }
    }
}
