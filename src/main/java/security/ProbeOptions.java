package security;

/**
 * What the app asks the protection library to check against: its package name, the hashes of
 * its signing certificates, the watcher's address, the stores it is sold in, and whether this
 * is a production build (a development build leaves several checks off).
 */
public class ProbeOptions {

    public final String packageName;
    public final String[] signingHashes;
    public final String watcherMail;
    public final String[] supportedStores;
    public final boolean isProd;

    public ProbeOptions(String packageName, String[] signingHashes, String watcherMail, String[] supportedStores, boolean isProd) {
        this.packageName = packageName;
        this.signingHashes = signingHashes;
        this.watcherMail = watcherMail;
        this.supportedStores = supportedStores;
        this.isProd = isProd;
    }

    public boolean isEnabled() {
        return isProd;
    }

    public String[] getPackageList() {
        return signingHashes;
    }

    public String[] getSecondaryList() {
        return supportedStores;
    }

    public String getSinglePackage() {
        return packageName;
    }

    public String getWatcherMail() {
        return watcherMail;
    }
}
