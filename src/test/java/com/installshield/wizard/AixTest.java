/*
 * Builds an archive with two launcher distributions and checks that each writes its own folder,
 * holding its own executable launcher, a Verify.class and a launcher properties file. Also checks
 * how the JVM resolution extra turns the os.arch system property into a platform id. The second
 * test changes os.arch and puts it back in a finally block.
 */
package com.installshield.wizard;

import com.ibm.wizard.platform.aix.AixJVMResolutionExtra;
import com.installshield.isje.wizard.LauncherDistribution;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import static org.junit.jupiter.api.Assertions.*;

class AixTest {
    /**
     * Reads the properties file that a distribution wrote into dir, under the name
     * LauncherDistribution.PROPERTIES.
     */
    private static Properties launcherProperties(Path dir) throws IOException {
        Properties props = new Properties();
        try (Reader in = new FileReader(dir.resolve(LauncherDistribution.PROPERTIES).toFile())) {
            props.load(in);
        }
        return props;
    }

    @Test
    void buildWritesBothLaunchers(@TempDir Path dir) throws Exception {
        Properties setup = WizardTest.setup(dir);
        // The launchers key takes a comma-separated list of distribution class names, and both are
        // built in one run.
        setup.setProperty("launchers", "com.ibm.wizard.platform.aix.AixLauncherDistribution,"
                + "com.ibm.wizard.platform.aix.AixIA64LauncherDistribution");
        Wizard.build(setup);

        Path power = dir.resolve("the archive/aix_launcher"), ia64 = dir.resolve("the archive/aix_ia64_launcher");
        assertTrue(Files.isExecutable(power.resolve("launcher")));
        assertTrue(Files.isExecutable(ia64.resolve("ia64launcher")));
        // The power folder must hold only its own launcher, not the IA64 one.
        assertFalse(Files.exists(power.resolve("ia64launcher")));
        assertTrue(Files.exists(power.resolve("Verify.class")) && Files.exists(ia64.resolve("Verify.class")));
        // The stored value joins several architecture names with '|'.
        assertEquals("POWER_RS|POWER_PC|ppc", launcherProperties(power).getProperty("os.arch"));
        assertEquals("IA64", launcherProperties(ia64).getProperty("os.arch"));
        assertEquals("aix", launcherProperties(ia64).getProperty("jvm.key"));
    }

    @Test
    void jvmResolutionFollowsOsArch() {
        String osArch = System.getProperty("os.arch");
        try {
            AixJVMResolutionExtra extra = new AixJVMResolutionExtra();
            assertEquals("aix", extra.getJVMKey());
            assertEquals("-qq -o", extra.getBundledJVMArguments());
            System.setProperty("os.arch", "ia64");
            assertEquals("aixppk.ia64", extra.getPlatformId());
            System.setProperty("os.arch", "ppc");
            assertEquals("aixppk.power", extra.getPlatformId());
            // With os.arch unset, the extra gives the power id, as it does for ppc.
            System.clearProperty("os.arch");
            assertEquals("aixppk.power", extra.getPlatformId());
        } finally {
            // Puts the JVM-wide property back so that later tests see the host's value.
            System.setProperty("os.arch", osArch);
        }
    }
}
