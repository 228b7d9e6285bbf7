// Stand-in for the Flutter embedding's PluginRegistry (no registry serves the embedding): what a
// plug-in's registerWith is handed.
package io.flutter.plugin.common;

import android.content.Context;

public interface PluginRegistry {

    Registrar registrarFor(String pluginKey);

    interface Registrar {
        BinaryMessenger messenger();

        Context context();
    }
}
