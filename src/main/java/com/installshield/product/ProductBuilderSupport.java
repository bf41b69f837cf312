package com.installshield.product;

import com.installshield.wizard.WizardBuilderSupport;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Locale;

/**
 * Writes what the product actions need into the installer archive.
 */
public class ProductBuilderSupport extends WizardBuilderSupport {
    /** The archive's list of the services that the install registers, a name a line. */
    public static final String SERVICES = "services";

    public ProductBuilderSupport(File archive, Locale[] selectedLocales) {
        super(archive, selectedLocales);
    }

    /**
     * Writes the class file of the class into the archive.
     */
    public void putClass(String className) throws IOException {
        String name = className.replace('.', '/') + ".class";
        putResource(getClass().getClassLoader().getResourceAsStream(name), name);
    }

    /**
     * Records the service in the archive, for the install to register.
     */
    public void putRequiredService(String name) throws IOException {
        Path services = new File(archive, SERVICES).toPath();
        if (!Files.exists(services) || !Files.readAllLines(services).contains(name))
            Files.writeString(services, name + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    public WizardBuilderSupport getWriter() {
        return this;
    }
}
