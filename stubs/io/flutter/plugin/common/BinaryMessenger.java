package io.flutter.plugin.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Flutter messenger, with the Dart side in it: it keeps the app's handler per
 * channel, records and prints what the app sends or invokes, answers the app's invocations as
 * the Dart screen would (normalLogin opens the login page; anything else is not implemented),
 * and lets a run or test call the app's handler as Dart would.
 */
public class BinaryMessenger {

    /** Methods that the Dart side implements. */
    public static final String[] DART_METHODS = {"normalLogin"};

    public final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    public final List<MethodCall> received = new ArrayList<>();

    public void setHandler(String channel, MethodChannel.MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    /**
     * The app sends or invokes a method on Dart.
     */
    public void toDart(String channel, MethodCall call, MethodChannel.Result callback) {
        received.add(call);
        System.out.println("Dart received on " + channel + ": " + call.method + " " + call.arguments);
        if (callback == null) {
            return;
        }
        for (String method : DART_METHODS) {
            if (method.equals(call.method)) {
                callback.success("login page opened");
                return;
            }
        }
        callback.notImplemented();
    }

    /**
     * Dart calls a method on the app's handler; gives what the app answered, "notImplemented"
     * when it did not answer, or the error code.
     */
    public Object callApp(String channel, String method, Object arguments) {
        Object[] answer = {"notImplemented"};
        handlers.get(channel).onMethodCall(new MethodCall(method, arguments), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answer[0] = result;
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                answer[0] = errorCode;
            }

            @Override
            public void notImplemented() {
                answer[0] = "notImplemented";
            }
        });
        return answer[0];
    }
}
