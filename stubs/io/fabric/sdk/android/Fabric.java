// Stand-in for Fabric (io.fabric.sdk.android.Fabric): starts the kits it is handed and remembers them.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Fabric {

    private static volatile Fabric sInstance;

    private final List<Kit> kits;

    private Fabric(List<Kit> kits) {
        this.kits = kits;
    }

    public static Fabric with(Context context, Kit... kits) {
        synchronized (Fabric.class) {
            if (sInstance == null) {
                Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
                List<Kit> list = new ArrayList<Kit>();
                for (Kit kit : kits) {
                    kit.start(app);
                    list.add(kit);
                    Log.d("Fabric", "started " + kit.getIdentifier());
                }
                sInstance = new Fabric(Collections.unmodifiableList(list));
            }
            return sInstance;
        }
    }

    public static boolean isInitialized() {
        return sInstance != null;
    }

    public List<Kit> getKits() {
        return kits;
    }
}
