// Stand-in for the Flutter embedding's FlutterView (no registry serves the embedding): a plain
// View that is the messenger of every channel of its activity.
package io.flutter.view;

import android.content.Context;
import android.util.Log;
import android.view.View;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class FlutterView extends View implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

    public FlutterView(Context context) {
        super(context);
    }

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /**
     * This answers at once on the caller's thread, unlike Flutter's messenger, which carries
     * encoded bytes and replies through a callback.
     */
    @Override
    public Reply send(String channel, MethodCall call) {
        Reply reply = new Reply();
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
            return reply;
        }
        try {
            handler.onMethodCall(call, reply);
        } catch (RuntimeException e) {
            Log.e("FlutterView", "Failed to handle method call " + call.method + " on " + channel, e);
            reply.error("error", e.getMessage(), null);
        }
        return reply;
    }
}
