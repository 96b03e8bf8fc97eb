// Stand-in for the Umeng update SDK (not served): settings are accepted.
package com.umeng.update;

public class UpdateConfig {
    public static void setDebug(boolean debug) {
    }
}
