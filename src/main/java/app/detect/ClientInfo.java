/*
 * Copies three strings from a DeviceIdentity once, at construction, and turns them into a JSON
 * object, leaving out any that are null.
 */
package app.detect;

import org.json.JSONException;
import org.json.JSONObject;

public final class ClientInfo {
  public static final String KEY_NAME = ObfuscatedStrings.decode("8D31A79C9EEE0CDA89");
  public static final String KEY_VERSION = ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("813AA78790C31AFE"));
  public static final String KEY_TOKEN = ObfuscatedStrings.xorDecode(
	  ObfuscatedStrings.hexToBytes("8A36AD8994F518E184CC9683A2"));
  public final String name;
  public final String version;
  public final String token;

  /**
   * The fields take the identity's model, product and brand, in that order; any of them may be
   * null.
   */
  public ClientInfo(DeviceIdentity deviceInfo) {
    this.name = deviceInfo.getModel();
    this.version = deviceInfo.getProduct();
    this.token = deviceInfo.getBrand();
  }

  /**
   * Builds a new object on each call; a null field leaves its key out rather than writing a JSON
   * null, so an identity whose three values are all null yields an empty object.
   */
  public JSONObject toJson() throws JSONException {
    JSONObject json = new JSONObject();

    if (name != null) {
      json.put(KEY_NAME, name);
    }

    if (version != null) {
      json.put(ObfuscatedStrings.decode("813AA78790C31AFE"), version);
    }

    if (token != null) {
      json.put(ObfuscatedStrings.decode("8A36AD8994F518E184CC9683A2"), token);
    }

    return json;
  }
}
