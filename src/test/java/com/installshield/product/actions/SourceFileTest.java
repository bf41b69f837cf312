/*
 * Checks that copying a SourceFile keeps its name, with '/' turned into the platform separator,
 * and gives the copy its own attributes. Also checks that a folder-plus-pattern SourceFile is a
 * directory tree whose type rejects 5.
 */
package com.installshield.product.actions;

import com.installshield.util.FileAttributes;
import org.junit.jupiter.api.Test;

import java.io.File;

import static org.junit.jupiter.api.Assertions.*;

class SourceFileTest {
    @Test
    void describesAFileOrAGlobOfTheMedia() {
        SourceFile file = new SourceFile("docs/readme.txt");
        file.setAttributes(new FileAttributes());
        SourceFile copy = new SourceFile(file);
        assertEquals("docs" + File.separator + "readme.txt", copy.getFileName());
        assertNotSame(file.getAttributes(), copy.getAttributes());

        SourceFile glob = new SourceFile("lib", "*.jar");
        assertEquals(SourceFile.DIRECTORY_TREE, glob.getType());
        assertEquals("*.jar", glob.getPattern());
        assertThrows(IllegalArgumentException.class, () -> glob.setType(5));
    }
}
