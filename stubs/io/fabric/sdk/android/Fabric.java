// Stand-in for Fabric (io.fabric.sdk.android), which no registry serves: with() keeps the kits it is given and
// starts nothing, as there is no Fabric service here.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static Fabric singleton;
    private final Kit[] kits;

    private Fabric(Kit[] kits) {
        this.kits = kits;
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric(kits);
        }
        return singleton;
    }
}
