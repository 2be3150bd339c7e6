package app.detect;

/**
 * A report could not be built or sent; code tells where it failed.
 */
public class ReportException extends Exception {

    public final int code;

    public ReportException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
