/*
 * Callback that receives a single int status for each result.
 */
package app.detect;

public interface ResultCallback {
    void onResult(int status);
}
