package com.aheaditec.talsec_security.security;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Debug;
import android.util.Base64;
import android.util.Pair;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the protection library's native code (not to be had here): the same checks done
 * in plain Java through PackageManager, files under /proc and /dev, and javax.crypto.
 */
public final class Natives {

    public static final Natives a = new Natives();

    /** Packages of hooking frameworks. */
    public static final String[] HOOK_PACKAGES = {"de.robv.android.xposed.installer", "org.lsposed.manager",
            "io.va.exposed", "org.meowcat.edxposed.manager", "com.saurik.substrate", "me.weishu.exp"};
    /** Words that hooking libraries leave in the process's memory map. */
    public static final String[] HOOK_LIBRARIES = {"frida", "xposed", "substrate", "lsposed", "edxp"};
    /** Files that emulators provide. */
    public static final String[] EMULATOR_FILES = {"/dev/qemu_pipe", "/dev/socket/qemud", "/dev/goldfish_pipe"};

    /**
     * The first signing certificate whose SHA-256 (Base64) is not allowed, with that hash; a pair
     * of nulls when the app has no signing certificate; null when every one is allowed.
     */
    @SuppressWarnings("deprecation")
    public Pair<String, X509Certificate> a(Context context, String[] allowed) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return new Pair<>(null, null);
            }
            List<String> allowedList = Arrays.asList(allowed);
            for (Signature signature : info.signatures) {
                byte[] der = signature.toByteArray();
                String hash = Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(der), Base64.NO_WRAP);
                if (!allowedList.contains(hash)) {
                    X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
                            .generateCertificate(new ByteArrayInputStream(der));
                    return new Pair<>(hash, certificate);
                }
            }
            return null;
        } catch (Exception e) {
            return new Pair<>(null, null);
        }
    }

    /** True when any of the given APKs of hooking frameworks is present. */
    public boolean b(String[] paths) {
        for (String path : paths) {
            if (path != null && new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /** HMAC-SHA256 of input with iv, info and label, keyed by salt (or by input when there is none). */
    public byte[] c(String input, String salt, String iv, String info, String label) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec((salt != null ? salt : input).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            for (String part : new String[]{input, iv, info, label}) {
                if (part != null) {
                    mac.update(part.getBytes(StandardCharsets.UTF_8));
                }
            }
            return mac.doFinal();
        } catch (Exception e) {
            return null;
        }
    }

    /** The app's package name when it is not among the expected ones, else null. */
    public String d(Context context, String[] packages) {
        return Arrays.asList(packages).contains(context.getPackageName()) ? null : context.getPackageName();
    }

    /** The installer when it is not one of the trusted ones ("null" when none is known), else null. */
    @SuppressWarnings("deprecation")
    public String e(Context context, String[] trusted) {
        String installer;
        try {
            installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        } catch (IllegalArgumentException e) {
            installer = null;
        }
        if (installer != null) {
            for (String store : trusted) {
                if (installer.startsWith(store)) {
                    return null;
                }
            }
        }
        return String.valueOf(installer);
    }

    /** True when a hooking library is mapped into this process. */
    public boolean h() {
        String maps = read("/proc/self/maps").toLowerCase();
        for (String library : HOOK_LIBRARIES) {
            if (maps.contains(library)) {
                return true;
            }
        }
        return false;
    }

    public String[] i() {
        return HOOK_PACKAGES;
    }

    /** True when a hooking framework's classes are loaded. */
    public boolean j() {
        for (String name : new String[]{"de.robv.android.xposed.XposedBridge", "com.saurik.substrate.MS"}) {
            try {
                Class.forName(name, false, ClassLoader.getSystemClassLoader());
                return true;
            } catch (ClassNotFoundException ignored) {
            }
        }
        return false;
    }

    /** True when a debugger or a tracer is attached. */
    public boolean k() {
        if (Debug.isDebuggerConnected()) {
            return true;
        }
        for (String line : read("/proc/self/status").split("\n")) {
            if (line.startsWith("TracerPid:")) {
                return !line.substring(10).trim().equals("0");
            }
        }
        return false;
    }

    /** True when an emulator's device files exist. */
    public boolean l() {
        for (String path : EMULATOR_FILES) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    private static String read(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
