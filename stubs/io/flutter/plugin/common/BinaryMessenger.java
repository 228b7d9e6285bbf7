// Stand-in for the Flutter embedding's BinaryMessenger (no registry serves the embedding): it keeps
// each channel's handler, and send() is how the Dart side calls a channel and gets the answer.
package io.flutter.plugin.common;

public interface BinaryMessenger {

    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    /**
     * Runs the call on the channel's handler, as the Dart side would, and hands back its answer. A
     * channel without a handler answers "not implemented"; a handler that throws answers the error
     * "error" with the exception's message.
     */
    Reply send(String channel, MethodCall call);

    /**
     * The answer a handler gave through its Result.
     */
    final class Reply implements MethodChannel.Result {
        public boolean answered;
        public boolean implemented = true;
        public Object value;
        public String errorCode;
        public String errorMessage;

        @Override
        public void success(Object result) {
            answered = true;
            value = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            answered = true;
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
            value = errorDetails;
        }

        @Override
        public void notImplemented() {
            answered = true;
            implemented = false;
        }

        @Override
        public String toString() {
            if (!answered) {
                return "no answer";
            } else if (!implemented) {
                return "not implemented";
            } else if (errorCode != null) {
                return "error " + errorCode + ": " + errorMessage;
            }
            return "success: " + value;
        }
    }
}
