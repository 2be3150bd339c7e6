package app.detect;

/**
 * A key store operation failed. -7778: no entry, -7779: key invalidated, -7773: algorithm or
 * padding missing, -7772: store error, -7774: legacy file, -7771: no key store on this device.
 */
public class KeyStoreFailureException extends Exception {

    public final int code;

    public KeyStoreFailureException(int code, String message) {
        this(code, message, null);
    }

    public KeyStoreFailureException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
