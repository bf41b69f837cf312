package com.ibm.wizard.platform.aix;

import com.installshield.isje.wizard.LauncherDistribution;

import java.util.Properties;

/**
 * The LauncherDistribution subclass for ia64 Aix platforms.
 */
public class AixIA64LauncherDistribution extends LauncherDistribution {

   /** The default Installshield key for this distribution object. */
   public static final String KEY = "aix_ia64_launcher";


   protected String getDistributionKey()
   {
      return KEY;
   }


   // The following methods supply the platform-specific values
   // used by the distribution code.

   protected String getJVMKeyImpl()
   {
      return "aix";
   }


   protected String getVerifyClassResource()
   {
      return "aixppk/Verify.class";
   }


   protected String getPlatformLauncherResource()
   {
      // Only this launcher binary differs from AixLauncherDistribution; the Verify.class resource
      // and the "aix" JVM key are the same in both.
      return "aixppk/ia64launcher";
   }


   protected Properties getOSCompatibilityPropertiesImpl()
   {
      Properties props = new Properties();
      props.put("os.name",
                "AIX");
      props.put("os.version",
                "");
      // IA64 is the same os.arch value AixJVMResolutionExtra matches, ignoring case, to choose the
      // aixppk.ia64 platform id.
      props.put("os.arch",
                "IA64");
      props.put("os.chmod",
                "true");
      return props;
   }
}
