package n0;

/**
 * Stand-in for the device-fingerprint library's result: the device model and a hash of its build.
 */
public final class b_2 {
    public final String model;
    public final String hash;

    public b_2(String model, String hash) {
        this.model = model;
        this.hash = hash;
    }

    public String a() {
        return model;
    }

    public String b() {
        return hash;
    }
}
