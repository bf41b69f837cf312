package com.ibm.wizard.platform.aix;

public class AixPlatformTools {
    /**
     * Prints the message when the flag's bit is set in the debug mask, the system property
     * aix.debug (a number, such as 128 or 0xff).
     */
    public static void aixDebugLog(int flag, String message) {
        if ((Integer.getInteger("aix.debug", 0) & flag) != 0)
            System.out.println(message);
    }
}
