/*
 * Read-only view of a device's model, brand and product strings.
 */
package app.detect;

public interface DeviceIdentity {
    String getModel();
    String getBrand();
    String getProduct();
}
