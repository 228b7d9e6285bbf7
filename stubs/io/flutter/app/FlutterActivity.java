// Stand-in for the Flutter embedding's FlutterActivity (no registry serves the embedding): an
// Activity that shows a FlutterView and hands plug-ins a registrar for it. No Dart code runs.
package io.flutter.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.view.FlutterView;

public class FlutterActivity extends Activity implements PluginRegistry {
    private FlutterView flutterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterView = new FlutterView(this);
        setContentView(flutterView);
    }

    public FlutterView getFlutterView() {
        return flutterView;
    }

    @Override
    public Registrar registrarFor(String pluginKey) {
        // pluginKey is ignored here. Flutter's registry throws when a key is reused.
        return new Registrar() {
            @Override
            public BinaryMessenger messenger() {
                return flutterView;
            }

            @Override
            public Context context() {
                return getApplicationContext();
            }
        };
    }
}
