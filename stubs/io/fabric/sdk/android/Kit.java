// Stand-in for Fabric's Kit (no registry serves the Fabric SDK): a part that Fabric.with sets up.
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {
    protected abstract void onSetUp(Context context);
}
