package app.detect;

/**
 * A check that publishes its result under its own level and key: the result is recorded, a
 * finding is reported, and the check's own finding marks the device, which tells the app.
 * Unless a subclass says otherwise, this is the installer check.
 */
public abstract class StatefulTask extends EventBatcher {

    public static final String TAG_KEY = "untrustedInstaller";

    public final BitFlags flags;
    public final SettingsAccessor settings;
    public final String key;

    public StatefulTask(EventDispatcher dispatcher, BitFlags flags, SettingsAccessor settings) {
        this(dispatcher, flags, settings, TAG_KEY);
    }

    public StatefulTask(EventDispatcher dispatcher, BitFlags flags, SettingsAccessor settings, String key) {
        super(dispatcher);
        this.flags = flags;
        this.settings = settings;
        this.key = key;
    }

    public Integer getLevel() {
        return settings.getConfig().getInstallerLevel();
    }

    @Override
    public boolean isEnabled() {
        return isVerbose(getLevel());
    }

    public void applyResult(SyncState state) {
        Integer level = getLevel();
        settings.setLevel(level);
        recordResult(key, state);
        if (state.shouldReport()) {
            send(key, level);
        }
        if (state.shouldMark()) {
            settings.setValue(level, key);
        }
    }

    public final void setVerbose(boolean verbose) {
        flags.applyFlag(FlagTable.Flag.VERBOSE, verbose);
    }
}
