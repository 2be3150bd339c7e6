package n0;

import java.util.function.Consumer;

/**
 * Stand-in for the device-fingerprint client: c delivers the device's fingerprint, g its id.
 */
public interface e_2 {

    enum b_2 { V_3 }

    void c(b_2 version, Consumer<n0.b_2> callback);

    void g(b_2 version, Consumer<String> callback);
}
