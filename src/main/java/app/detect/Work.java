package app.detect;

/**
 * The body of a check: runs its probes and folds them into one SyncState.
 */
public interface Work {
    SyncState run();
}
