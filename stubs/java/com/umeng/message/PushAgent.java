// Stand-in for the Umeng push SDK (not served by any registry). The push service is not rebuilt:
// an alias is accepted or removed, and nothing is registered anywhere.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.proguard.k;

public class PushAgent {
    private static final PushAgent INSTANCE = new PushAgent();

    public static PushAgent getInstance(Context context) {
        return INSTANCE;
    }

    public boolean setAlias(String alias, String type) throws k.e {
        return true;
    }

    public boolean setExclusiveAlias(String alias, String type) throws k.e {
        return true;
    }

    public boolean deleteAlias(String alias, String type) throws k.e {
        return true;
    }
}
