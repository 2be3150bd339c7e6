package channel;

/**
 * Stand-in for Flutter's method call: a method name and its arguments.
 */
public final class ScanCall {
    public final String method;
    public final Object arguments;

    public ScanCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }
}
