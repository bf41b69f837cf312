package com.installshield.util;

/**
 * The attributes that a file is given on its target system.
 */
public class FileAttributes implements Cloneable {
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }
}
