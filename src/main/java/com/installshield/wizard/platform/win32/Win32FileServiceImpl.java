/*
 * Provides the Windows file service for the installer by sending copy, move and delete to native
 * methods. When a native result is 1, each wrapper looks up systemUtilService and marks a reboot
 * as required. The time setters convert Java millisecond timestamps to 100-nanosecond counts from
 * 1601 before passing them to native code. Most attribute, owner, partition and directory queries
 * are native methods with no Java body. initialized() runs the parent setup and then loads the JNI
 * library; if that fails, the error is printed and the service carries on, but its native methods
 * would then fail with UnsatisfiedLinkError when called.
 */
package com.installshield.wizard.platform.win32;

import com.installshield.util.FileAttributes;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileServiceImplementor;
import com.installshield.wizard.service.file.PureJavaFileServiceImpl;
import com.installshield.wizard.service.system.SystemUtilService;

import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class Win32FileServiceImpl
        extends PureJavaFileServiceImpl
        implements FileServiceImplementor {

    /**
     * getNamedDirectory answers this key with the Windows directory reported by native code; every
     * other key goes to the pure-Java parent.
     */
    public static final String OS_MAIN_DIR = "os_main";

    /**
     * Returns the native result code unchanged. Only the value 1 counts as needing a reboot, and
     * the flag is set only when a systemUtilService is registered.
     */
    public int copyFile(String srcPath, String destPath, boolean overwrite)
            throws ServiceException {
        // perform the copy
        int result = win32CopyFile(srcPath, destPath, overwrite);

        // reboot is required - set a flag
        if (result == 1) {
            // The service is looked up again on every call rather than cached. If it is absent,
            // the reboot flag is simply not set and the result is still returned.
            SystemUtilService systemUtilService = (SystemUtilService) getServices()
                    .getService("systemUtilService");
            if (systemUtilService != null)
                systemUtilService.setRebootRequired(true);
        }

        return result;
    }

    /**
     * @param dir java.lang.String
     */
    public int deleteDirectory(String dir)
            throws ServiceException {
        // This short form deletes recursively with the flags argument false, and gets the same
        // reboot handling as the three-argument form.
        return deleteDirectory(dir, true, false);
    }

    /**
     * @param mainDir   java.lang.String
     * @param recursive boolean
     * @param flags     boolean
     */
    public int deleteDirectory(String mainDir, boolean recursive, boolean flags)
            throws ServiceException {
        // delete the dir
        int result = win32DeleteDirectory(mainDir, recursive, flags);

        // reboot is required - set a flag
        if (result == 1) {
            SystemUtilService systemUtilService = (SystemUtilService) getServices()
                    .getService("systemUtilService");
            if (systemUtilService != null)
                systemUtilService.setRebootRequired(true);
        }

        // As with copyFile, the caller gets the raw native code, including 1 when a reboot is
        // needed to finish the delete.
        return result;
    }

    /**
     * @param fileName java.lang.String
     */
    public int deleteFile(String fileName)
            throws ServiceException {
        // delete the file
        int result = win32DeleteFile(fileName);

        // reboot is required - set a flag
        if (result == 1) {
            SystemUtilService systemUtilService = (SystemUtilService) getServices()
                    .getService("systemUtilService");
            if (systemUtilService != null)
                systemUtilService.setRebootRequired(true);
        }

        // The reboot flag is only ever set to true here, never cleared, so an earlier reboot
        // request stays in place.
        return result;
    }

    /**
     * @return java.lang.String
     * @param dirName java.lang.String
     */
    public String getNamedDirectory(String dirName)
            throws ServiceException {
        // handle OS
        if (dirName.equals(OS_MAIN_DIR))
            return win32GetWindowsDirectory();

        // Any key other than OS_MAIN_DIR, including an unknown one, is resolved by the parent. A
        // null dirName throws NullPointerException at the equals call before reaching either
        // branch.
        return super.getNamedDirectory(dirName);
    }

    /**
     * @return int
     */
    public int getSystemCompatibility() {
        // The compatibility score starts at 0 and becomes 5 only when the platform check passes.
        // An exception from the check is printed and the score stays 0.
        int ret = 0;
        try {
            // 5 when the running platform is compatible, otherwise 0
            if (Win32Platform.isCompatibleWith(1, 1))
                ret = 5;
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    protected void initialized() {
        // The parent is initialized first, then the library resource and its name are passed to
        // Win32Utils.loadDLL so the native methods below can be bound.
        super.initialized();

        try {
            Win32Utils.loadDLL(getResource(Win32Utils.getJNIDLLResourceName()), Win32Utils.getJNIDLLName());
        }
        catch (Exception e) {
            // A load failure is reported on standard output as a localized message naming this
            // service and the library. It is not rethrown, so initialization finishes anyway.
            System.out.println(LocalizedStringResolver.resolve(
                    "com.installshield.wizard.platform.win32.i18n.Win32Resources",
                    "serviceCannotLoadJniDll",
                    new String[]{"fileService", Win32Utils.getJNIDLLName()}));
            e.printStackTrace();
        }
    }

    /**
     * @param dirPath
     */
    public native boolean isDirectoryWritable(String dirPath);

    /**
     * @param fromPath
     * @param toPath
     * @param overwrite
     */
    public int moveFile(String fromPath, String toPath, boolean overwrite)
            throws ServiceException {
        // perform the move
        int result = win32MoveFile(fromPath, toPath, overwrite);

        // reboot is required - set a flag
        if (result == 1) {
            // Same convention as copyFile: a native result of 1 sets the reboot flag when the
            // service exists, and the code is returned as is.
            SystemUtilService systemUtilService = (SystemUtilService) getServices()
                    .getService("systemUtilService");
            if (systemUtilService != null)
                systemUtilService.setRebootRequired(true);
        }

        return result;
    }

    /**
     * Converts a Java time in milliseconds since 1970 to 100-nanosecond
     * units since 1601.
     */
    private long normalizeDate(long javaDate) {
        long adjust1601Date;
        long adjust1970Date;
        // A new UTC calendar is built on each call. Only the difference between the two dates it
        // produces is used, never either date alone.
        Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        // set(y, m, d) keeps the calendar's current time-of-day fields for both dates. Both dates
        // are taken in UTC, whose offset never changes, so the difference is whole days.
        calendar.set(1601, 0, 1);
        adjust1601Date = calendar.getTime().getTime();
        calendar.set(1970, 0, 1);
        adjust1970Date = calendar.getTime().getTime();
        // Shifts the time from the 1970 origin to the 1601 origin, then multiplies by 10000, the
        // number of 100-ns units in a millisecond. For example, 0 becomes 11644473600000 ms times
        // 10000, which is 116444736000000000, and each extra second adds 10000000.
        return (10000 * (javaDate + (adjust1970Date - adjust1601Date)));
    }

    /**
     * Native copy, move and delete return integer codes, and the public wrappers read 1 as meaning
     * a reboot is required.
     */
    private native int win32CopyFile(String srcPath, String destPath, boolean overwrite)
            throws ServiceException;

    /**
     * Deletes the specified directory.
     *
     * @param dir
     * @param recursive
     * @param flags
     * @return int result code
     */
    private native int win32DeleteDirectory(String dir, boolean recursive, boolean flags)
            throws ServiceException;

    /**
     * Deletes the specified file.
     *
     * @param fileName
     * @return int
     */
    public native int win32DeleteFile(String fileName)
            throws ServiceException;

    /**
     * @return java.lang.String
     */
    protected native String win32GetWindowsDirectory();

    /**
     * @param fromPath
     * @param toPath
     * @param overwrite
     */
    private native int win32MoveFile(String fromPath, String toPath, boolean overwrite)
            throws ServiceException;

    /**
     * These native time setters receive values already converted by normalizeDate in the public
     * setters, never raw Java milliseconds.
     */
    private native void win32SetFileCreated(String fileName, long time)
            throws ServiceException;

    private native void win32SetFileModified(String fileName, long time)
            throws ServiceException;

    private native void win32SetFileTimes(String fileName, long c_time, long m_time, long a_time)
            throws ServiceException;

    /**
     * The queries from here on are implemented only in native code, with no Java fallback if the
     * library failed to load.
     */
    public native FileAttributes getFileAttributes(String filePath)
            throws ServiceException;

    public native String getFileOwner(String filePath)
            throws ServiceException;

    public native String getFileOwnerGroup(String filePath)
            throws ServiceException;

    protected native String getLibraryDirectory()
            throws ServiceException;

    public native String getPartitionFormat(String part)
            throws ServiceException;

    public native long getPartitionFreeSpace(String part)
            throws ServiceException;

    public native String[] getPartitionNames()
            throws ServiceException;

    public native int getPartitionType(String part)
            throws ServiceException;

    protected native String getStandardInstallDirectory()
            throws ServiceException;

    protected native String getTempDirectory()
            throws ServiceException;

    public native void setFileAttributes(String filePath, FileAttributes fileAttrs)
            throws ServiceException;

    public void setFileCreated(String filePath, long c_time)
            throws ServiceException {
        // c_time is Java milliseconds since 1970; normalizeDate converts it to the 1601-based
        // count before the native call.
        win32SetFileCreated(filePath, this.normalizeDate(c_time));
    }

    public void setFileExecutable(String filePath)
            throws ServiceException {
        // Checks only that the path names an existing regular file and otherwise throws code 399.
        // A directory or a missing path fails, and an existing file is left unchanged.
        if (!(new File(filePath)).isFile())
            throw new ServiceException(
                    399,
                    LocalizedStringResolver.resolve(
                            "com.installshield.wizard.platform.win32.i18n.Win32Resources",
                            "Win32FileServiceImpl.fileDoesNotExist",
                            new String[]{filePath}));
    }

    public void setFileModified(String filePath, long m_time)
            throws ServiceException {
        win32SetFileModified(filePath, this.normalizeDate(m_time));
    }

    public native void setFileOwner(String filePath, String owner)
            throws ServiceException;

    public native void setFileOwnerGroup(String filePath, String ownerGroup)
            throws ServiceException;

    public void setFileTimes(String filePath, long c_time, long m_time, long a_time)
            throws ServiceException {
        // Each of the three times is normalized separately, so all of them must be Java
        // milliseconds since 1970.
        win32SetFileTimes(filePath,
                this.normalizeDate(c_time),
                this.normalizeDate(m_time),
                this.normalizeDate(a_time));
    }

    public native boolean supportsLongFileNames(String path);
}
