package com.installshield.isje.wizard;

import com.installshield.util.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Builds the native launcher of one platform from the values that a subclass supplies.
 */
public abstract class LauncherDistribution {
    /** The file of the distribution that holds its OS compatibility properties and JVM key. */
    public static final String PROPERTIES = "launcher.properties";

    public String getKey() {
        return getDistributionKey();
    }

    public String getJVMKey() {
        return getJVMKeyImpl();
    }

    public Properties getOSCompatibilityProperties() {
        return getOSCompatibilityPropertiesImpl();
    }

    /**
     * Writes, into the folder named by the key, the launcher (executable when os.chmod is
     * "true"), the verify class, and the OS compatibility properties with the JVM key.
     */
    public void build(File dir) throws IOException {
        File out = new File(dir, getKey());
        out.mkdirs();
        Properties props = getOSCompatibilityProperties();
        File launcher = copyResource(getPlatformLauncherResource(), out);
        if ("true".equals(props.getProperty("os.chmod")))
            launcher.setExecutable(true);
        copyResource(getVerifyClassResource(), out);
        props.setProperty("jvm.key", getJVMKey());
        try (OutputStream os = new FileOutputStream(new File(out, PROPERTIES))) {
            props.store(os, getKey());
        }
    }

    private File copyResource(String resource, File dir) throws IOException {
        InputStream in = getClass().getClassLoader().getResourceAsStream(resource);
        if (in == null)
            throw new FileNotFoundException("resource " + resource + " is not on the class path");

        File file = new File(dir, FileUtils.getName(resource));
        try (in; OutputStream out = new FileOutputStream(file)) {
            FileUtils.copy(in, out);
        }
        return file;
    }

    protected abstract String getDistributionKey();

    protected abstract String getJVMKeyImpl();

    protected abstract String getVerifyClassResource();

    protected abstract String getPlatformLauncherResource();

    protected abstract Properties getOSCompatibilityPropertiesImpl();
}
