// Stand-in for Fabric's setup call (no registry serves the Fabric SDK): it sets up the kits it is
// given on this device alone; nothing is sent to a crash-reporting service.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Kit... kits) {
        // Kits are set up on every call, whereas Fabric.with sets up only on its first call.
        for (Kit kit : kits) {
            kit.onSetUp(context);
        }
    }
}
