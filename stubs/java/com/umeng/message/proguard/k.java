// Stand-in for the Umeng push SDK (not served by any registry): holds the exception that the
// alias calls of PushAgent declare.
package com.umeng.message.proguard;

public class k {
    public static class e extends Exception {
    }
}
