package com.installshield.wizard.service.file;

/**
 * The side of the file service that a platform implements.
 */
public interface FileServiceImplementor extends FileService {
}
