package app.detect;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Debug;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * Runs local environment checks: an attached debugger, the debuggable application flag
 * and a numeric entry read from a file.
 */
public class TamperChecker extends DetectionCheck {
   public TamperChecker(final EventDispatcher dispatcher, final BitFlags flags, final SettingsAccessor settings) {
      super(dispatcher, flags, settings);
   }

   /**
    * Builds the result from two groups of checks:
    * - debugger connected, debuggable flag and {@link #isHooked()}
    * - the numeric file entry check
    */
   private SyncState buildCheckResult(Context context) {
      // |= is used instead of ||, so all three checks always run. Each detected condition reports
      // its own issue.
      boolean detection = isDebuggerAttached();
      detection |= isDebuggable(context);
      detection |= isHooked();
      boolean entryFound = hasPositiveFileEntry();
      // The first two arguments are inverted: the first is true only when none of the three checks
      // fired, and the second only when no positive entry was found.
      return new SyncState(!detection, !entryFound, true);
   }

   /**
    * Reads a file line by line and looks at the first line starting with the key.
    * Reports an issue when the number after the key is greater than zero.
    */
   public final boolean hasPositiveFileEntry() {
      // The key is compared case-insensitively.
      String token = ObfuscatedStrings.decode("B82DA28D94F538FA89");

      try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("C32FB18192A81BF681C4CDA6E577C5C855")))), 1000)) {

         while(true) {
            String line = reader.readLine();
            if(line == null) {
               return false;
            }

            // Only the first line that starts with the key is used, and either result returns at
            // once. One separator character after the key is skipped. For example, the line key +
            // ":  0x5" parses through Integer.decode to 5, which is reported.
            if(line.length() > token.length()) {
               if(line.substring(0, token.length()).equalsIgnoreCase(token)) {
                  int value = Integer.decode(line.substring(token.length() + 1).trim());
                  if(value > 0) {
                     this.reportIssue(ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("843EB0BA83E60BF69FF28BB1")));
                     return true;
                  }
                  return false;
               }
            }
         }
      } catch (Exception e) {
         // A missing file, read error or unparseable number all count as no entry found.
         return false;
      }
   }

   /**
    * Always returns false.
    */
   public final boolean isHooked() {
      return false;
   }

   /**
    * Checks whether a debugger is currently connected via {@link android.os.Debug#isDebuggerConnected()}.
    */
   public final boolean isDebuggerAttached() {
      // Sees only a debugger connected at the moment of the call.
      if(Debug.isDebuggerConnected()) {
         this.reportIssue(ObfuscatedStrings.decode("852C878B93F20FF488D0A1BAFF78D4DE524467"));
         return true;
      } else {
         return false;
      }
   }

   @Override
   public void start(Context context) {
      this.runCheck(context);
   }

   /**
    * Checks the {@code FLAG_DEBUGGABLE} flag of the application info.
    * If the app is debuggable, it reports an issue.
    */
   public final boolean isDebuggable(Context context) {
      int flags = context.getApplicationInfo().flags;
      if((flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
         this.reportIssue(ObfuscatedStrings.decode("852C829E81EB01F08CD68BBAFF50DDDC41646DB7E1280A9B"));
         return true;
      } else {
         return false;
      }
   }

   /**
    * The lambda holds a reference to context until the submitted task has run.
    */
   public void runCheck(final Context context) {
      this.submitTask(this.createTask(() -> {
         return this.buildCheckResult(context);
      }));
   }
}
