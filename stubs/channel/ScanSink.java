package channel;

import io.flutter.plugin.common.BinaryMessenger;

/**
 * Stand-in for Flutter's method channel: a named channel on the messenger.
 */
public final class ScanSink {

    public interface Handler {
        void onMethodCall(ScanCall call, Callback result);
    }

    public interface Callback {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    public final BinaryMessenger messenger;
    public final String name;

    public ScanSink(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(Handler handler) {
        messenger.setHandler(name, handler);
    }

    public void invokeMethod(String method, Object arguments, Callback callback) {
        messenger.toDart(name, new ScanCall(method, arguments), callback);
    }

    public void send(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }
}
