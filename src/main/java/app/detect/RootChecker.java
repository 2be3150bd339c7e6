/*
 * Runs a fixed sequence of device probes and folds their hits into three groups. The probes in
 * scan are chained with |=, which does not short-circuit, so every probe runs and records its
 * finding even after an earlier probe has hit. The debuggable field is taken from the dispatcher
 * at construction. It decides whether a finding carries the matched package, process or command,
 * or a fixed placeholder string. The filtered variants of the list probes record through
 * queueString against keyEmpty, while scan only calls the unfiltered addString variants.
 */
package app.detect;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Runs a series of device checks. Each check records its own finding through addString or
 * queueString and returns true on a hit. The hits fold into the three flags of a SyncState.
 */
public class RootChecker extends BaseSignatureCheck {

    /**
     * Read once from dispatcher.isEnabled() in the constructor. When true, findings include the
     * matched name; otherwise every list probe records the same fixed string in its place.
     */
    public final boolean debuggable;
    /**
     * Boxed and possibly null. scan runs the command probe only when this is 2 or 3.
     */
    public final Integer suProbeLevel;

    /**
     * Both fields are captured here, so config changes made after construction do not reach this
     * instance.
     */
    public RootChecker(EventDispatcher dispatcher, BitFlags settings, SettingsAccessor config) {
        super(dispatcher, settings, config);
        this.suProbeLevel = config.getConfig().getSuProbeLevel();
        this.debuggable = dispatcher.isEnabled();
    }

    @Override
    public void start(Context context) {
        runChecks(context);
    }

    public void runChecks(Context context) {
        // Fetched once and passed through scan, so checkPackages and checkManagerApps share the
        // same PackageManager.
        PackageManager pm = context.getPackageManager();
        // The scan runs inside runSafely, and whatever that yields goes to applyResult.
        super.applyResult(runSafely(() -> scan(context, pm)));
    }

    /**
     * Replacing |= with || would stop at the first hit and silently drop the findings of every
     * later probe in the group.
     */
    private SyncState scan(Context context, PackageManager pm) {
        boolean hasFlag = false;
        hasFlag |= checkTags();
        hasFlag |= checkHookLibraries(context);
        hasFlag |= checkProperty(ObfuscatedStrings.decode("9E30ED9D94E41DE188"), ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("DC")));
        hasFlag |= checkFilePaths();
        hasFlag |= checkSuFiles();
        hasFlag |= checkPathDirectories();
        // suProbeLevel is a boxed Integer. The null test must come first, because comparing a null
        // with == 2 would unbox it and throw.
        if (suProbeLevel != null && (suProbeLevel == 2 || suProbeLevel == 3)) {
            hasFlag |= checkCommand(ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("9F2A")));
        }
        hasFlag |= checkMissingBinary();
        hasFlag |= checkWritablePaths();

        hasFlag |= checkRunningProcesses(context, false);
        hasFlag |= checkSystemProperties(false);
        hasFlag |= checkPackages(pm, false);
        hasFlag |= checkUsageStats(context, false);
        // This ValueMatcher test is called three times with the same arguments. It guards
        // checkManagerApps, the third-group block below and the err expression.
        if (ValueMatcher.matches("8E3EB08792", ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("8E3EB08792")))) {
            hasFlag |= checkManagerApps(pm);
        }

        // passed is fixed from the first group only. The probes after this point feed the other
        // two flags.
        boolean passed = !hasFlag;
        boolean nm = false;
        boolean am = false;
        // nm gathers the hook-framework probe, the property-suffix probe and checkBuildProperties.
        // am gathers the guarded probes below.
        nm |= checkHookFramework();
        nm |= checkPropertyWithSuffix(ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("9F2A")));
        nm |= checkBuildProperties();
        if (ValueMatcher.matches("8E3EB08792", ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("8E3EB08792")))) {
            am |= checkFileInPaths(ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("8E2AB09793E810")));
            am |= checkCommand(ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("8E2AB09793E810")));
            am |= checkPropertyWithSuffix(ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("8E2AB09793E810")));
            am |= checkRoProperty();
        }

        // checkDisabled always returns false, so err reduces to am in either branch.
        boolean err = ValueMatcher.matches("8E3EB08792", ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("8E3EB08792"))) ? am | checkDisabled() : am;

        // Each SyncState flag is an inverted hit, where true means its group found nothing. For
        // example, a hit only in checkTags gives (false, true, true).
        return new SyncState(passed, !nm, !err);
    }

    /**
     * Always false, and used only inside the err expression.
     */
    public final boolean checkDisabled() {
        return false;
    }

    /**
     * Treats each name returned by getSymbols as a package and collects the sourceDir of the
     * installed ones, then passes those paths to checkIntegrity. A null symbol list counts as no
     * hit, and only a true result from checkIntegrity records a finding.
     */
    public final boolean checkHookLibraries(Context context) {
        String[] libs = NativeHookChecks.getSymbols();
        if (libs == null) return false;
        String[] paths = collectSourceDirs(context, libs);
        boolean found = NativeHookChecks.checkIntegrity(paths);
        if (found) addString(ObfuscatedStrings.decode("8D2DA6AF81EC1BD29BC38BB9F074DDD8"), ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("823EB78787E2")));
        return found;
    }

    /**
     * A hit records a fixed string as the value, not any detail from the environment check.
     */
    public final boolean checkHookFramework() {
        if (NativeHookChecks.checkEnvironment()) {
            addString(ObfuscatedStrings.decode("9E30AC9ABFE61CFA9BC7"), ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("982DB68B")));
            return true;
        }
        return false;
    }

    /**
     * Names that are not installed are skipped, so the result can be shorter than packages or
     * empty. An empty array still goes to checkIntegrity.
     */
    public final String[] collectSourceDirs(Context context, String[] packages) {
        ArrayList<String> out = new ArrayList<>();
        for (String pkg : packages) {
            ApplicationInfo info = findApplicationInfo(context, pkg);
            if (info != null) out.add(info.sourceDir);
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns null instead of throwing when the package is not installed. collectSourceDirs relies
     * on this to skip it.
     */
    public final ApplicationInfo findApplicationInfo(Context context, String pkg) {
        try {
            return context.getPackageManager().getApplicationInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Build.TAGS is tested for null before contains. On a match, the whole tags string is
     * recorded, not just the matched part.
     */
    public final boolean checkTags() {
        String tags = Build.TAGS;
        boolean match = (tags != null && tags.contains(ObfuscatedStrings.decode("983AB09ADCEC0DEA9E")));
        if (match) addString(ObfuscatedStrings.decode("8D2DA6BA94F41CD888DB9190FF77D3D14345"), tags);
        return match;
    }

    /**
     * Splits an environment variable on a separator and looks for a fixed file name in each
     * directory. The first directory that has the file is recorded and ends the search.
     */
    public final boolean checkPathDirectories() {
        String[] dirs = System.getenv(ObfuscatedStrings.decode("BC1E97A6")).split(ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("D6")));
        for (String dir : dirs) {
            if (new File(dir, ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("9F2A"))).exists()) {
                addString(ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("852C909BBEE938F299CA")), dir);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns on the first listed path that exists and records that path.
     */
    public final boolean checkFilePaths() {
        for (String p : EncodedStrings.keyDigests) {
            if (new File(p).exists()) {
                addString(ObfuscatedStrings.decode("8D2DA6A898EB0DE0BDD087A6F478C5"), p);
                return true;
            }
        }
        return false;
    }

    /**
     * name is concatenated directly onto each keyPaths entry, so each entry is used as a plain
     * prefix that supplies its own separator. The first combined path that exists is recorded.
     */
    public final boolean checkFileInPaths(String name) {
        for (String p : EncodedStrings.keyPaths) {
            if (new File(p + name).exists()) {
                addString(ObfuscatedStrings.decode("8D2DA6AC98E909E184C79185E373C2D84855"), p + name);
                return true;
            }
        }
        return false;
    }

    /**
     * Each alias goes through checkFileInPaths, which records its own finding. The loop stops at
     * the first alias found, so each call records at most one finding.
     */
    public final boolean checkSuFiles() {
        for (String name : EncodedStrings.keyAliases) {
            if (checkFileInPaths(name)) return true;
        }
        return false;
    }

    /**
     * Tests canWrite rather than existence. The first writable entry is recorded and ends the
     * search.
     */
    public final boolean checkWritablePaths() {
        for (String p : EncodedStrings.keyPrefixes) {
            if (new File(p).canWrite()) {
                addString(ObfuscatedStrings.decode("8D2DA6A89EEB0CF69FD1B5A7F862D0DF4A44"), p);
                return true;
            }
        }
        return false;
    }

    // Flags when the expected file is absent.
    public final boolean checkMissingBinary() {
        // The exists() result is inverted, so an absent file is the hit. The same path string is
        // recorded as the finding.
        boolean missing = !new File(ObfuscatedStrings.decode("C33AB78DDEF40DF098D08BA1E839DEC9474266A4F737418577D4")).exists();
        if (missing)
            addString(ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("852C8C9A90C40DE199CB84BCF277C5D86B4870A5EA2A08")), ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("C33AB78DDEF40DF098D08BA1E839DEC9474266A4F737418577D4")));
        return missing;
    }

    /**
     * filtered picks both the list and the sink: keyEmpty with queueString, or keyTargets with
     * addString. getApplicationInfo throws NameNotFoundException for a package that is absent, so
     * reaching the line after it means the package is installed. The first installed one is
     * recorded.
     */
    public final boolean checkPackages(PackageManager pm, boolean filtered) {
        String category = ObfuscatedStrings.decode("843EB0BC9EE81CFA83C5B2B4F27DD0DA43524AB8F0300E9372C14D");
        if (filtered) {
            for (String pkg : EncodedStrings.keyEmpty) {
                try {
                    pm.getApplicationInfo(pkg, 0);
                    String out = debuggable ? pkg : ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("982DB68B"));
                    queueString(category, out);
                    return true;
                } catch (PackageManager.NameNotFoundException ignored) {
                }
            }
        } else {
            for (String pkg : EncodedStrings.keyTargets) {
                try {
                    pm.getApplicationInfo(pkg, 0);
                    String out = debuggable ? pkg : ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("982DB68B"));
                    addString(category, out);
                    return true;
                } catch (PackageManager.NameNotFoundException ignored) {
                }
            }
        }
        return false;
    }

    public final boolean checkManagerApps(PackageManager pm) {
        List<ResolveInfo> apps;
        try {
            Intent query = new Intent(ObfuscatedStrings.decode("8D31A79C9EEE0CBD84CC96B0FF629FDC45556AB9ED6A22BE57EA"));
            // A null list or any exception from the query counts as no hit.
            apps = pm.queryIntentActivities(query, PackageManager.MATCH_ALL);
            if (apps == null) return false;
        } catch (Exception e) {
            return false;
        }

        String[] required = new String[]{
                ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("8D31A79C9EEE0CBD9DC790B8F865C2D4494F2D9FCD102AAD50E17D")),
                ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("8D31A79C9EEE0CBD9DC790B8F865C2D4494F2D90CC162AB84CEB7CC51033CACCBE098AADB4")),
                ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("8D31A79C9EEE0CBD9DC790B8F865C2D4494F2D83D00130BD57EB64CE003ED0CA")),
                ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("8D31A79C9EEE0CBD9DC790B8F865C2D4494F2D87D6013DA641E565C70B3CD8CAA71E84ABA2")),
                ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("8D31A79C9EEE0CBD9DC790B8F865C2D4494F2D97C0072AAC4DFB67CE003BD6DBA70090BAB0D32D")),
                ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("8D31A79C9EEE0CBD9DC790B8F865C2D4494F2D9ECA002AA051F26CD9182DC0D6BB168DAABED03B")),
                ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("8D31A79C9EEE0CBD9DC790B8F865C2D4494F2D83D00130B957EA6ECE063CCBC0A20B")),
                ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("8D31A79C9EEE0CBD9DC790B8F865C2D4494F2D83D3002EAB5BFB79CA1727D8CEA90C9CB9B8D320DCB8F6BD80C253E3E26762579FCC0A")),
                ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("8D31A79C9EEE0CBD9DC790B8F865C2D4494F2D84C6153ABA4DF076C21A3FCDC8A0139CBEB0C423D2AAE7B1"))
        };

        // An exception while inspecting one app, such as a package that can no longer be found,
        // only skips that app and does not end the loop.
        for (ResolveInfo ri : apps) {
            try {
                String resolvedPkg = ri.activityInfo.packageName;
                PackageInfo info = pm.getPackageInfo(resolvedPkg, PackageManager.GET_ACTIVITIES | PackageManager.GET_PERMISSIONS | PackageManager.GET_SERVICES | PackageManager.GET_PROVIDERS | PackageManager.GET_RECEIVERS);
                if (info == null) continue;

                ApplicationInfo ai = info.applicationInfo;
                // Apps without ApplicationInfo, or with FLAG_SYSTEM set, are skipped.
                if (ai == null || (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0) continue;
                // Only apps with exactly this component layout are considered
                if (info.activities == null || info.services == null || info.receivers == null || info.providers == null) continue;
                if (info.activities.length != 2 || info.services.length != 2 || info.receivers.length != 1 || info.providers.length != 1) continue;

                // The set is rebuilt on each iteration. Its size gives a quick length bound before
                // the full containsAll test, and any duplicates in required would shrink it.
                Set<String> requiredPerms = new HashSet<>(Arrays.asList(required));
                if (info.requestedPermissions == null || info.requestedPermissions.length < requiredPerms.size())
                    continue;

                Set<String> reqPerms = new HashSet<>(Arrays.asList(info.requestedPermissions));
                if (!reqPerms.containsAll(requiredPerms)) continue;

                // APK size must fall into one of two ranges (in KiB)
                long sizeKb = new File(ai.sourceDir).length() / 1024L;
                boolean sizeOk = (sizeKb >= 20L && sizeKb <= 40L) || (sizeKb >= 9L * 1024L && sizeKb <= 20L * 1024L);
                if (!sizeOk) continue;

                // Only the first app that passes every filter is recorded.
                String out = debuggable ? info.packageName : ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("982DB68B"));
                addString(ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("843EB0A390E001E086F196A0F3")), out);
                return true;
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    /**
     * The ActivityManager is obtained through a string service name. A null manager or a null
     * process list counts as no hit. In unfiltered mode, one extra fixed marker is tested after
     * keyTargets.
     */
    public final boolean checkRunningProcesses(Context context, boolean filtered) {
        String category = ObfuscatedStrings.decode("852C919B9FE901FD8AF19785E379D2D8555266A5C2271B9668CD5DF2190DF7E88B3AB1");

        ActivityManager am = (ActivityManager) context.getSystemService(ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("8D3CB78787EE1CEA")));
        if (am == null) return false;

        List<ActivityManager.RunningAppProcessInfo> procs = am.getRunningAppProcesses();
        if (procs == null) return false;

        // Matching is by substring, and the method returns at the first process name that contains
        // any marker. Each call records at most one finding.
        for (ActivityManager.RunningAppProcessInfo p : procs) {
            String name = p.processName;
            if (name == null) continue;

            if (filtered) {
                for (String marker : EncodedStrings.keyEmpty) {
                    if (name.contains(marker)) {
                        String out = debuggable ? name : ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("982DB68B"));
                        queueString(category, out);
                        return true;
                    }
                }
            } else {
                for (String marker : EncodedStrings.keyTargets) {
                    if (name.contains(marker)) {
                        String out = debuggable ? name : ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("982DB68B"));
                        addString(category, out);
                        return true;
                    }
                }
                if (name.contains(ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("813EA48782EC")))) {
                    String out = debuggable ? name : ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("982DB68B"));
                    addString(category, out);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same matching as checkRunningProcesses, applied to package names from daily usage stats. A
     * null manager or a null stats list counts as no hit.
     */
    public final boolean checkUsageStats(Context context, boolean filtered) {
        String category = ObfuscatedStrings.decode("852C919B9FE901FD8AF19785E379D2D8555266A5D0300E8B6DE948E5350BFCFB");

        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("992CA28994F41CF299D1")));
        if (usm == null) return false;

        long now = System.currentTimeMillis();
        // The window covers the last 100,000,000 ms, which is 100,000 seconds or about 27.8 hours.
        List<UsageStats> stats = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - 100000000L, now);
        if (stats == null) return false;

        for (UsageStats s : stats) {
            String name = s.getPackageName();
            if (name == null) continue;

            if (filtered) {
                for (String marker : EncodedStrings.keyEmpty) {
                    if (name.contains(marker)) {
                        String out = debuggable ? name : ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("982DB68B"));
                        queueString(category, out);
                        return true;
                    }
                }
            } else {
                for (String marker : EncodedStrings.keyTargets) {
                    if (name.contains(marker)) {
                        String out = debuggable ? name : ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("982DB68B"));
                        addString(category, out);
                        return true;
                    }
                }
                if (name.contains(ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("813EA48782EC")))) {
                    String out = debuggable ? name : ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("982DB68B"));
                    addString(category, out);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * On success, the command string itself is recorded as the finding.
     */
    public final boolean checkCommand(String cmd) {
        boolean ok = commandSucceeds(cmd);
        if (ok) addString(ObfuscatedStrings.decode("8F3EADAB89E20BE699C7A1BAFC7BD0D342"), cmd);
        return ok;
    }

    /**
     * Success means exec2 returned a non-null value. Any exception counts as failure and returns
     * false.
     */
    public final boolean commandSucceeds(String cmd) {
        try {
            return ShellExec.exec2(cmd) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The output is trimmed before it is matched, so a trailing newline does not affect it. A hit
     * records a fixed string instead of the output.
     */
    public final boolean checkRoProperty() {
        String val = ShellExec.runCommand(ObfuscatedStrings.decode("8B3AB79E83E818B39FCDCCB1F474C4DA414061BAE6"));
        if (val != null && ValueMatcher.matches("DD", val.trim())) {
            addString(ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("8F37A68D9AD71AFC9DC790A1E852D4DF534664B7E1280A")), ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("982DB68B")));
            return true;
        }
        return false;
    }

    /**
     * Runs three fixed commands and searches each non-null output for markers, and the first hit
     * ends the search. In debuggable mode the finding joins the command and the marker with a
     * separator; otherwise it is the command alone.
     */
    public final boolean checkSystemProperties(boolean filtered) {
        String category = ObfuscatedStrings.decode("852C919B9FE901FD8AF19785E379D2D8555266A5D317");
        String[] sources = {ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("9C2C")), ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("9C2CE3C3B0")), ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("9C2CE3C394"))};
        for (String src : sources) {
            String content = ShellExec.runCommand(src);
            if (content != null) {
                if (filtered) {
                    for (String marker : EncodedStrings.keyEmpty) {
                        if (content.contains(marker)) {
                            String out = debuggable ? src + ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("CC")) + marker : src;
                            queueString(category, out);
                            return true;
                        }
                    }
                } else {
                    for (String marker : EncodedStrings.keyTargets) {
                        if (content.contains(marker)) {
                            String out = debuggable ? src + ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("CC")) + marker : src;
                            addString(category, out);
                            return true;
                        }
                    }
                    if (content.contains(ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("813EA48782EC")))) {
                        String out = debuggable ? src + ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("CC")) + ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("813EA48782EC")) : src;
                        addString(category, out);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Uses exact equals with no trim, unlike checkRoProperty, so any trailing whitespace in the
     * output prevents a match. The finding records the property and the expected value with a
     * separator between them.
     */
    public final boolean checkProperty(String prop, String expected) {
        String out = ShellExec.runCommand(ObfuscatedStrings.decode("8B3AB79E83E818B3") + prop);
        boolean match = out != null && out.equals(expected);
        if (match) addString(ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("852C909782F30DFEBDD08DA5F464C5C4635076B7EF1000")), prop + ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("CC65E3")) + expected);
        return match;
    }

    /**
     * Any non-null output counts as a hit, whatever its content. The first base that produces
     * output is recorded together with the suffix.
     */
    public final boolean checkPropertyWithSuffix(String suffix) {
        for (String base : EncodedStrings.keyFlags) {
            String cmd = base + ObfuscatedStrings.decode("CC") + suffix;
            String out = ShellExec.runCommand(cmd);
            if (out != null) {
                addString(ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("8F3EADAB89E20BE699C7A1BAFC7BD0D3427470BFED23389777C741")), base + ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("CC")) + suffix);
                return true;
            }
        }
        return false;
    }

    /**
     * || short-circuits, so the probes after the first match do not run and only that one is
     * recorded. This differs from the |= chain in scan.
     */
    public final boolean checkBuildProperties() {
        return checkProperty(ObfuscatedStrings.decode("8531AA9ADFF41EF0C3CF83B2F865DAE2564770"), ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("9F2BAC9E81E20C"))) || checkProperty(ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("8531AA9ADFF41EF0C3CF83B2F865DAE2564770B2")), ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("9F2BAC9E81E20C"))) || checkProperty(ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("8531AA9ADFF41EF0C3CF83B2F865DAE2554471A0EA270A")), ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("9F2BAC9E81E20C"))) || checkProperty(ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("9C3AB19D98F41CBD80C385BCE27D9FD54F4566")), ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("DD")));
    }
}
