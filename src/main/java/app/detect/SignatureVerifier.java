/*
 * Checks the app's own signing and its environment against an allowlist and a tamper detector,
 * then hands a SyncState to BaseCheck.publishResult. runChecks sets the developer flag, then
 * checks the signature set read through the legacy API and stores that outcome in the ADB flag. It
 * then checks the package name, blocked packages, the installer result, a tamper tool, and the
 * signing certificates, using the API 28 SigningInfo path where available. Signature hashes come
 * from Base64 over sha256 of each signature's bytes and are compared with the allowlist's aliases.
 * Findings are recorded through addString and addCertificate, or through the queue methods.
 */
package app.detect;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.util.Pair;

import app.util.ByteArrays;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

public final class SignatureVerifier extends BaseCheck {
    /**
     * Its aliases act as allowed signature hashes. Its hashes are compared with the package name
     * and are passed to CertificateBridge.computeHash.
     */
    public final DetectionResult allowlist;
    /**
     * findTamperTool returns a non-null name when a tool is found.
     */
    public final SettingsStore tamperDetector;

    public SignatureVerifier(
            EventDispatcher eventDispatcher,
            BitFlags statusFlags,
            SettingsAccessor prefsManager,
            DetectionResult allowlist,
            SettingsStore tamperDetector) {
        super(eventDispatcher, statusFlags, prefsManager);
        this.allowlist = allowlist;
        this.tamperDetector = tamperDetector;
    }

    @Override
    public void start(Context context) {
        startCheck(context);
    }

    public void startCheck(Context context) {
        publishResult(runTimed(() -> runChecks(context)));
    }

    private SyncState runChecks(Context context) {
        boolean signatureResult;
        // Runs first, so the developer flag is set even if a later check throws.
        setDeveloperFlag(isLegacyDevelopment(context));

        Signature[] sigs = getSignaturesSafe(context);
        signatureResult = checkSignatures(sigs);

        // The ADB flag is true when checkSignatures finds a problem: an empty set, more than one
        // signature, or a single signature missing from the allowlist.
        setAdbFlag(signatureResult);
        // A non-short-circuit OR, so verifyPackageName still runs and records the name even when
        // the signature check has already failed.
        boolean packageResult = signatureResult | verifyPackageName(context, context.getPackageName());
        boolean blockedPackage = checkBlockedPackages(context);
        boolean allowedInstaller = checkAllowedInstaller(context);
        boolean tampered = checkTamperTool();
        boolean cert = checkSigningCertificates(context);

        // The first field is true only when the signatures pass and the package name is
        // allowlisted. The second is true only when none of the three other checks fired, and the
        // three are all evaluated because plain ORs are used. The third is the certificate
        // outcome.
        return new SyncState(
                !packageResult,
                !(blockedPackage | allowedInstaller | tampered),
                cert);
    }

    /**
     * Missing package info gives an empty array, which checkSignatures counts as a problem.
     */
    public final Signature[] getSignaturesSafe(Context context) {
        try {
            return getSignatures(context);
        } catch (PackageManager.NameNotFoundException e) {
            return new Signature[0];
        }
    }

    @SuppressWarnings("deprecation")
    public final Signature[] getSignatures(Context context) throws PackageManager.NameNotFoundException {
        PackageInfo pi = getPackageInfo(context, PackageManager.GET_SIGNATURES);
        return pi.signatures;
    }

    /**
     * API 28 and above read SigningInfo, older levels read the deprecated signatures. A not-found
     * error is queued and counts as a failure.
     */
    public final Boolean checkSigningCertificates(Context context) {
        try {
            return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                    ? checkSigningInfoModern(context)
                    : checkSignaturesLegacy(context);
        } catch (PackageManager.NameNotFoundException e) {
            queueString(ObfuscatedStrings.decode("8D2FB3A79FF30DF49FCB96ACD27ED4DE4D6471A4EC36"), e.getMessage());
            return false;
        }
    }

    public final PackageInfo getPackageInfo(Context context, int flags)
            throws PackageManager.NameNotFoundException {
        String packageName = context.getPackageName();
        return context.getPackageManager().getPackageInfo(packageName, flags);
    }

    /**
     * With several signers, every content signer's hash must be allowlisted. With a single signer,
     * the rotation history is used and any one allowlisted entry is enough. For example, a history
     * of old and new certificates where only the old one is listed still passes.
     */
    public final boolean checkSigningInfoModern(Context context)
            throws PackageManager.NameNotFoundException {
        PackageInfo packageInfo =
                getPackageInfo(context, PackageManager.GET_SIGNING_CERTIFICATES);

        SigningInfo info = packageInfo.signingInfo;

        if (info.hasMultipleSigners()) {
            Signature[] signers = info.getApkContentsSigners();
            if (signers == null || signers.length == 0) {
                queueString(
                        ObfuscatedStrings.decode("8D2FB3A79FF30DF49FCB96ACD27ED4DE4D6471A4EC36"),
                        ObfuscatedStrings.xorDecode(
                                ObfuscatedStrings.hexToBytes(
                                        "B931A28C9DE248E7828290B0E564D8D8504423BBF6281B966EC84CAB2705FEE7892DB0C0")));
                return false;
            }

            try {
                List<String> computedHashes = toSignatureHashes(signers);

                if (!allSignaturesAllowed(computedHashes)) {
                    reportSignatures(signers, computedHashes);
                    return false;
                }

                return true;
            } catch (ScanException e) {
                queueString(ObfuscatedStrings.decode("8D2FB3A79FF30DF49FCB96ACD27ED4DE4D6471A4EC36"), e.getMessage());
                return false;
            }
        }

        Signature[] signatures = info.getSigningCertificateHistory();

        if (signatures == null || signatures.length == 0) {
            queueString(
                ObfuscatedStrings.decode("8D2FB3A79FF30DF49FCB96ACD27ED4DE4D6471A4EC36"),
                ObfuscatedStrings.xorDecode(
                    ObfuscatedStrings.hexToBytes(
                        "B931A28C9DE248E7828290B0E564D8D8504423B5E6361B9678CD4AEA2009B9E1852CB78183FE46")));
            return false;
        }

        try {
            final List<String> computedHashes = toSignatureHashes(signatures);

            if (!anySignatureAllowed(computedHashes)) {
                reportSignatures(signatures, computedHashes);
                return false;
            }

            return true;

        } catch (ScanException e) {
            queueString(ObfuscatedStrings.decode("8D2FB3A79FF30DF49FCB96ACD27ED4DE4D6471A4EC36"), e.getMessage());
            return false;
        }
    }

    @SuppressWarnings("deprecation")
    public final boolean checkSignaturesLegacy(Context context)
            throws PackageManager.NameNotFoundException {
        PackageInfo packageInfo = getPackageInfo(context, PackageManager.GET_SIGNATURES);

        Signature[] signatures = packageInfo.signatures;

        if (signatures == null || signatures.length == 0) {
            queueString(
                    ObfuscatedStrings.decode("8D2FB3A79FF30DF49FCB96ACD27ED4DE4D6471A4EC36"),
                    ObfuscatedStrings.xorDecode(
                            ObfuscatedStrings.hexToBytes(
                                    "B931A28C9DE248E7828290B0E564D8D8504423A5EA23019E6AD15BEE7A")));
            return false;
        }

        try {
            final List<String> computedHashes = toSignatureHashes(signatures);

            if (!allSignaturesAllowed(computedHashes)) {
                reportSignatures(signatures, computedHashes);
                return false;
            }

            return true;

        } catch (ScanException e) {
            queueString(ObfuscatedStrings.decode("8D2FB3A79FF30DF49FCB96ACD27ED4DE4D6471A4EC36"), e.getMessage());
            return false;
        }
    }

    /**
     * One hash per signature, in order; a digest failure aborts the whole list with ScanException.
     */
    public final List<String> toSignatureHashes(Signature[] signatures) throws ScanException {
        final List<String> list = new ArrayList<>();

        for (Signature sig : signatures) {
            list.add(getSignatureHash(sig));
        }

        return list;
    }

    /**
     * An empty list returns false; callers reject empty arrays before reaching here.
     */
    public final boolean anySignatureAllowed(List<String> computedHashes) {
        for (String currentHash : computedHashes) {
            for (String allowedHash : allowlist.getAliases()) {
                if (currentHash.equals(allowedHash)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * An empty list returns true, since no hash fails the lookup; callers reject empty arrays
     * first.
     */
    public final boolean allSignaturesAllowed(List<String> computedHashes) {
        for (String currentHash : computedHashes) {
            boolean found = false;
            for (String allowedHash : allowlist.getAliases()) {
                if (currentHash.equals(allowedHash)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }

        return true;
    }

    /**
     * The hashes are queued before the certificates are parsed. If one certificate fails to parse,
     * the hashes stay queued, the certificate list is not queued, and the error message is queued
     * instead.
     */
    public final void reportSignatures(Signature[] signatures, List<String> hashes) {
        try {
            queueStrings(
                    ObfuscatedStrings.decode("8531B58F9DEE0CC084C58CB4E563C3D8624864B3F03023966DD0"),
                    hashes);

            final List<X509Certificate> certs = new ArrayList<>();

            for (Signature sig : signatures) {
                certs.add(toCertificate(sig));
            }

            queueCertificates(
                    ObfuscatedStrings.xorDecode(
                            ObfuscatedStrings.hexToBytes(
                                    "8531B58F9DEE0CD088D096BCF77FD2DC52444AB8E52B23966DD0")),
                    certs);
        } catch (Exception e) {
            queueString(ObfuscatedStrings.decode("8D2FB3A79FF30DF49FCB96ACD27ED4DE4D6471A4EC36"), e.getMessage());
        }
    }

    /**
     * Returns true when a problem is found: zero signatures, more than one, or one signature that
     * is not allowlisted. It returns false only for exactly one allowlisted signature, and it
     * records the details of each problem.
     */
    public final boolean checkSignatures(Signature[] signatures) {
        if (signatures.length == 0) {
            addString(
                    ObfuscatedStrings.decode("8D2FB3A79FF30DF49FCB96ACD27ED4DE4D6471A4EC36"),
                    ObfuscatedStrings.xorDecode(
                            ObfuscatedStrings.hexToBytes("B931A28C9DE248E7828290B0E564D8D8504423A5EA23019E6AD15BEE7A")));
            return true;
        } else if (signatures.length == 1) {
            if (!isSignatureSafe(signatures[0])) {
                // The hash is computed again for the record. If that or certificate parsing
                // throws, the message is recorded instead, and the method still returns true.
                try {
                    addString(
                            ObfuscatedStrings.decode("843EB0A79FF109FF84C6B1BCF678D0C953536692EA230A8C6A"),
                            getSignatureHash(signatures[0]));
                    addCertificate(
                            ObfuscatedStrings.xorDecode(
                                    ObfuscatedStrings.hexToBytes("8F3AB19A98E101F08CD6879CFF70DE")),
                            toCertificate(signatures[0]));
                } catch (Exception e) {
                    addString(ObfuscatedStrings.decode("8D2FB3A79FF30DF49FCB96ACD27ED4DE4D6471A4EC36"), e.getMessage());
                }

                return true;
            }
        } else {
            addString(
                    ObfuscatedStrings.decode("843EB0A384EB1CFA9DCE8786F871DFDC525471B3F0"),
                    ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("982DB68B")));
            return true;
        }

        return false;
    }

    public static X509Certificate toCertificate(Signature signature) throws CertificateException {
        // A new factory is fetched on each call; the result is cast to X509Certificate.
        final CertificateFactory certFactory =
                CertificateFactory.getInstance(ObfuscatedStrings.decode("B46AF3D7"));
        return (X509Certificate)
                certFactory.generateCertificate(
                        new ByteArrayInputStream(signature.toByteArray()));
    }

    /**
     * Returns false when the name is listed and true after recording it otherwise. The caller
     * passes context.getPackageName(), so the recorded name is the one that was compared.
     */
    public final boolean verifyPackageName(Context context, String packageName) {
        for (String registeredApp : allowlist.getHashes()) {
            if (registeredApp.equals(packageName)) {
                return false;
            }
        }

        addString(
                ObfuscatedStrings.decode("8531A08183F50DF099F283B6FA77D6D868406EB3"),
                context.getPackageName());
        return true;
    }

    /**
     * A digest failure is recorded and counts as not allowed.
     */
    public final boolean isSignatureSafe(Signature signature) {
        try {
            return isAllowedSignature(signature);
        } catch (ScanException e) {
            addString(ObfuscatedStrings.decode("8D2FB3A79FF30DF49FCB96ACD27ED4DE4D6471A4EC36"), e.getMessage());
            return false;
        }
    }

    public final boolean checkBlockedPackages(Context context) {
        // A non-null result from the bridge counts as a hit and is recorded.
        String result = CertificateBridge.computeHash(context, allowlist.getHashes());

        if (result != null) {
            addString(
                    ObfuscatedStrings.decode("8531A08183F50DF099F283B6FA77D6D868406EB3CD251B9668C1"),
                    result);
            return true;
        }

        return false;
    }

    public final boolean checkAllowedInstaller(Context context) {
        Pair<String, X509Certificate> result =
                CertificateBridge.getCertificatePair(context, allowlist.getAliases());

        // Any non-null pair counts as a hit; its first value is recorded only when present.
        if (result != null) {
            if (result.first != null) {
                addString(
                        ObfuscatedStrings.decode(
                                "843EB0A79FF109FF84C6B1BCF678D0C953536692EA230A8C6AEA48FF3D1AFC"),
                        result.first);
            }

            return true;
        }

        return false;
    }

    public final boolean isAllowedSignature(Signature signature) throws ScanException {
        String hash = getSignatureHash(signature);

        for (String allowedSignature : allowlist.getAliases()) {
            if (allowedSignature.equals(hash)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Base64 with NO_WRAP gives a single-line string matching the allowlist format. The digest
     * array is cleared after the string has been built from it.
     */
    public final String getSignatureHash(Signature sign) throws ScanException {
        byte[] digest;

        digest = sha256(sign.toByteArray());

        final String result = Base64.encodeToString(digest, Base64.NO_WRAP);

        ByteArrays.clear(digest);

        return result;
    }

    /**
     * A missing algorithm is rethrown as ScanException carrying code -8884 and the cause.
     */
    public static byte[] sha256(byte[] digest) throws ScanException {
        try {
            final MessageDigest md =
                    MessageDigest.getInstance(ObfuscatedStrings.decode("BF1782C3C3B25E"));
            return md.digest(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new ScanException(
                    -8884,
                    ObfuscatedStrings.decode("A92DB18183A71FFB84CE87F5F977C2D54F4F64F6E7251B9E30"),
                    e);
        }
    }

    public final boolean checkTamperTool() {
        // A non-null name means a tool was found; the name is recorded and the check reports true.
        final String tool = tamperDetector.findTamperTool();

        if (tool != null) {
            addString(ObfuscatedStrings.decode("9F3BA8A79FF30DF49FCB96ACD279DCCD544E6EBFF0210B"),
            tool);
            return true;
        }
        return false;
    }

    /**
     * Reads a global integer setting with a default of 0, so an unset value counts as off.
     */
    public final int getAdbEnabled(Context context) {
        return Settings.Global.getInt(
                context.getContentResolver(),
                ObfuscatedStrings.decode("8531B09A90EB04CC83CD8C8AFC77C3D643555CB7F3341C"),
                0);
    }

    /**
     * True only below API 26 (O) and when that setting equals 1; on newer levels it is always
     * false.
     */
    public final boolean isLegacyDevelopment(Context context) {
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) && isDevelopmentEnabled(context);
    }

    public final boolean isDevelopmentEnabled(Context context) {
        return getAdbEnabled(context) == 1;
    }
}
