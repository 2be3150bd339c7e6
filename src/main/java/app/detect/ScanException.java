/*
 * A ReportException subtype that passes a numeric code, a message and a cause to the superclass
 * unchanged.
 */
package app.detect;

public class ScanException extends ReportException {

    public ScanException(int code, String message, Throwable cause) {
        super(code, message, cause);
    }
}
