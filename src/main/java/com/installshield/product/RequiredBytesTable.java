package com.installshield.product;

import java.util.TreeMap;

/**
 * The bytes that an install needs, by partition.
 */
public class RequiredBytesTable extends TreeMap<String, Long> {
    public void addBytes(String partition, long bytes) {
        merge(partition, bytes, Long::sum);
    }
}
