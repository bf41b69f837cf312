package com.installshield.qjml;

/**
 * Marks a class whose bean properties are read and written by name.
 */
public interface PropertyAccessible {
}
