/*
 * Supplies AIX values to the inherited JVM resolution logic: bundled JVM arguments set at
 * construction, a platform id picked from the running JVM's os.arch, and the JVM key "aix", each
 * logged at level 128.
 */
package com.ibm.wizard.platform.aix;

import com.installshield.product.actions.JVMResolutionExtra;

public class AixJVMResolutionExtra extends JVMResolutionExtra
{

  public AixJVMResolutionExtra()
   {
    AixPlatformTools.aixDebugLog (128, "In AixJVMResolutionExtra constructor");
    setBundledJVMArguments("-qq -o");
   }


  protected String getPlatformIdImpl()
  {
    AixPlatformTools.aixDebugLog (128, "Entering AixJVMResolutionExtra.getPlatformIdImpl()");

     String strOSArch = System.getProperty("os.arch");
     // A missing os.arch falls through to the Power id; the match ignores case, so "ia64" also
     // gives aixppk.ia64, while a value such as "ppc" gives aixppk.power.
     if ((strOSArch != null) && (strOSArch.equalsIgnoreCase("IA64"))) {

        //64bit version
       AixPlatformTools.aixDebugLog (128, "Returning aixppk.ia64 in AixJVMResolutionExtra.getPlatformIdImpl()");
       return "aixppk.ia64";
     }
    else
     {
       //Power version
       AixPlatformTools.aixDebugLog (128, "Returning aixppk.power in AixJVMResolutionExtra.getPlatformIdImpl()");
       return "aixppk.power";
     }
  }

  protected String getJVMKeyImpl()
  {
    AixPlatformTools.aixDebugLog (128, "In AixJVMResolutionExtra.getJVMKeyImpl()");
    return "aix";
  }

}
