/*
 * Base for checks that share a status bit set and a settings accessor. A subclass runs its check
 * and passes the resulting SyncState to publishResult. That method first stores the config's
 * signature level on the accessor, then records the result. Depending on the result's two flags,
 * it may also send it and write a fixed value under that level. isEnabled ties whether the check
 * runs to isVerbose of that same level.
 */
package app.detect;

public abstract class BaseCheck extends EventBatcher {
  public static final String PREFIX_KEY = ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("8D2FB3A79FF30DF49FCB96AC"));
  public static final String DEFAULT_EMPTY = ObfuscatedStrings.decode("983EAE9E94F5");

  /**
   * Shared bit set that the flag helpers below write into; the caller supplies it and may share it
   * with other checks.
   */
  public final BitFlags statusFlags;
  public final SettingsAccessor prefsManager;

  public BaseCheck(
      EventDispatcher eventDispatcher,
      BitFlags statusFlags,
      SettingsAccessor prefsManager) {
    super(eventDispatcher);
    this.statusFlags = statusFlags;
    this.prefsManager = prefsManager;
  }

  @Override
  public boolean isEnabled() {
    // Re-read from the config on each call, so a change in signature level takes effect without
    // rebuilding the check.
    return isVerbose(prefsManager.getConfig().getSignatureLevel());
  }

  public void publishResult(SyncState result) {
    // Runs for every result, before the record and the two optional steps, which both read the
    // level again from the config.
    prefsManager.setLevel(prefsManager.getConfig().getSignatureLevel());
    recordResult(ObfuscatedStrings.decode("8D2FB3A79FF30DF49FCB96AC"), result);

    // Sending happens only when the result asks for a report; the trailing false is passed through
    // to sendInternal unchanged.
    if (result.shouldReport()) {
      sendInternal(ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("8D2FB3A79FF30DF49FCB96AC")),
          prefsManager.getConfig().getSignatureLevel(), false);
    }

    // When the result asks to be marked, a fixed value is stored under the signature-level key.
    if (result.shouldMark()) {
      prefsManager.setValue(prefsManager.getConfig().getSignatureLevel(), ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("983EAE9E94F5")));
    }
  }

  public void setDeveloperFlag(boolean set) {
    statusFlags.applyFlag(FlagTable.Flag.DEVELOPER, set);
  }

  public void setAdbFlag(boolean set) {
    statusFlags.applyFlag(FlagTable.Flag.ADB, set);
  }
}
