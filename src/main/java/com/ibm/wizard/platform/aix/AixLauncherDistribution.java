package com.ibm.wizard.platform.aix;

import com.installshield.isje.wizard.LauncherDistribution;

import java.util.Properties;

/**
 * The LauncherDistribution subclass for Aix platforms.
 */
public class AixLauncherDistribution extends LauncherDistribution {

   /** The default Installshield key for this distribution object. */
   public static final String KEY = "aix_launcher";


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
      // This is the Power launcher; the IA64 distribution ships aixppk/ia64launcher instead but
      // uses the same Verify.class.
      return "aixppk/launcher";
   }


   protected Properties getOSCompatibilityPropertiesImpl()
   {
      Properties props = new Properties();
      props.put("os.name",
                "AIX");
      props.put("os.version",
                "");
      props.put("os.arch",
                "POWER_RS|POWER_PC|ppc");
      props.put("os.chmod",
                "true");
      return props;
   }
}
