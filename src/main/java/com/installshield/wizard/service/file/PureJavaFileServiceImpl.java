/*
 * Carries out the file service with the JDK alone, so it needs nothing native. Partition names
 * come from the file system roots, and files are tested and deleted by path. getNamedDirectory
 * maps three names onto JVM system properties through three protected lookups, which a subclass
 * can override to change where a name points.
 */
package com.installshield.wizard.service.file;

import com.installshield.wizard.service.AbstractService;
import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * The file service for any platform, in Java alone.
 */
public class PureJavaFileServiceImpl extends AbstractService implements FileServiceImplementor {

    public String[] getPartitionNames() throws ServiceException {
        // Each root becomes its path string, such as "/" on a Unix-like system.
        return Arrays.stream(File.listRoots()).map(File::getPath).toArray(String[]::new);
    }

    public int deleteFile(String fileName) throws ServiceException {
        try {
            // Files.delete fails on a missing file or a non-empty directory, and that IOException
            // becomes a ServiceException with code 1, so a normal return is always 0.
            Files.delete(Paths.get(fileName));
            return 0;
        } catch (IOException e) {
            throw new ServiceException(1, e.toString());
        }
    }

    public boolean fileExists(String fileName) throws ServiceException {
        return new File(fileName).exists();
    }

    /**
     * @return the directory that the name stands for ("temp", "lib" or "install"), or null for
     *         another name
     */
    public String getNamedDirectory(String name) throws ServiceException {
        // A null name throws NullPointerException here, because a string switch calls hashCode on
        // its argument.
        switch (name) {
            case "temp":
                return getTempDirectory();
            case "lib":
                return getLibraryDirectory();
            case "install":
                return getStandardInstallDirectory();
            default:
                return null;
        }
    }

    protected String getTempDirectory() throws ServiceException {
        return System.getProperty("java.io.tmpdir");
    }

    protected String getLibraryDirectory() throws ServiceException {
        // The lib folder under java.home; whether it exists is not checked.
        return new File(System.getProperty("java.home"), "lib").getPath();
    }

    protected String getStandardInstallDirectory() throws ServiceException {
        return System.getProperty("user.home");
    }
}
