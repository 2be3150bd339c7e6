package app.detect;

/**
 * A check that is never started by the module loop; StartupTask drives it.
 */
public interface SecurityModule extends Feature {
}
