package com.installshield.wizard.service.file;

import com.installshield.wizard.service.ServiceException;

/**
 * Works on the files of the target system.
 */
public interface FileService {
    /**
     * @return the names of the partitions (mount points or drive roots)
     */
    String[] getPartitionNames() throws ServiceException;

    /**
     * @return 0 when the file is deleted, 1 when the delete waits for a reboot
     */
    int deleteFile(String fileName) throws ServiceException;

    boolean fileExists(String fileName) throws ServiceException;
}
