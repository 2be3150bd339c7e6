package app.detect;

/**
 * The outcome of one check in three parts, each true when that part found nothing. The first
 * part is the check's own finding and marks the device; any part that found something is
 * reported.
 */
public final class SyncState {
    public final boolean primary;
    public final boolean secondary;
    public final boolean tertiary;

    public SyncState(boolean primary, boolean secondary, boolean tertiary) {
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }

    /** True when any part found something. */
    public boolean shouldReport() {
        return !(primary && secondary && tertiary);
    }

    public boolean needsUpdate() {
        return shouldReport();
    }

    public boolean shouldNotify() {
        return shouldReport();
    }

    /** True when the check's own finding was made. */
    public boolean shouldMark() {
        return !primary;
    }

    public boolean shouldSync() {
        return shouldMark();
    }

    public boolean shouldPersist() {
        return shouldMark();
    }

    public EventKind.EventLevel level() {
        if (shouldMark()) {
            return EventKind.EventLevel.DETECTED;
        }
        return shouldReport() ? EventKind.EventLevel.SUSPICIOUS : EventKind.EventLevel.PASSED;
    }
}
