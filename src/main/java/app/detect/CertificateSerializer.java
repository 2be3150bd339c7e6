/*
 * Turns an X509Certificate into a JSONObject whose keys are the string constants declared below.
 * certificateToJson drives the conversion. Distinguished names go in as text and the serial number
 * as its BigInteger. Alternative names pass through the two AltNamesJson wrappers into listToJson,
 * and unique-ID bit arrays pass through encodeBooleans. The key constants are decoded once, when
 * the class initializes, and every instance shares them.
 */
package app.detect;

import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class CertificateSerializer implements JsonCallback {
   /**
    * The seven key constants are decoded from hex at class initialization. issuerDnKey applies
    * decode to the hex text itself, while the other six apply xorDecode to the output of
    * hexToBytes.
    */
   public static final String issuerAltNamesKey = ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("852CB09B94F529FF99C790BBF062D8CB436F62BBE637"));
   public static final String issuerDnKey = ObfuscatedStrings.decode("852CB09B94F5");
   public static final String issuerUniqueIdKey = ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("852CB09B94F521F7"));
   public static final String serialNumberKey = ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("9F3AB18790EB"));
   public static final String subjectAltNamesKey = ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("9F2AA18494E41CD281D687A7FF77C5D450444DB7EE211C"));
   public static final String subjectDnKey = ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("9F2AA18494E41C"));
   public static final String subjectUniqueIdKey = ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("9F2AA18494E41CDA89"));

   /**
    * Builds one string by appending, for each element in array order, the decoded piece for true
    * or the one for false. result is refreshed from the builder before each bounds test, so the
    * loop exits holding the full text. A null array gives null and an empty array gives the empty
    * string. For {true, false}, the result is the true piece followed by the false piece.
    */
   public final String encodeBooleans(boolean[] values) {
      String result;
      if (values == null) {
         result = null;
      } else {
         StringBuilder builder = new StringBuilder();
         int index = 0;

         while (true) {
            result = builder.toString();
            if (index >= values.length) {
               break;
            }

            builder.append(ObfuscatedStrings.decode(values[index] ? "DD" : "DC"));
            ++index;
         }
      }

      return result;
   }

   /**
    * Any exception from reading the extension, such as CertificateParsingException, is caught and
    * yields an empty array, the same result as a certificate without the extension.
    */
   public final JSONArray issuerAltNamesJson(X509Certificate certificate) {
      try {
         return this.listToJson(certificate.getIssuerAlternativeNames());
      } catch (Exception e) {
         return new JSONArray();
      }
   }

   /**
    * Stores the List.toString() text of each entry. For certificate alternative names, each entry
    * is a two-element list of type number and value, so an entry might read "[2, example.com]". A
    * null collection, which X509Certificate returns when the extension is absent, gives an empty
    * array.
    */
   public final JSONArray listToJson(Collection<List<?>> collection) {
      JSONArray array = new JSONArray();
      if (collection != null) {
         Iterator<List<?>> iterator = collection.iterator();

         while(iterator.hasNext()) {
            List<?> list = iterator.next();
            array.put(list.toString());
         }
      }

      return array;
   }

   public final JSONArray subjectAltNamesJson(X509Certificate certificate) {
      try {
         return this.listToJson(certificate.getSubjectAlternativeNames());
      } catch (Exception e) {
         return new JSONArray();
      }
   }

   /**
    * A null certificate throws NullPointerException. When a unique ID is absent, encodeBooleans
    * returns null, and org.json's put with a null value removes the key, so those two keys appear
    * only when the certificate carries them.
    */
   public JSONObject certificateToJson(X509Certificate certificate) throws JSONException {
      JSONObject json = new JSONObject();
      json.put(issuerDnKey, certificate.getIssuerDN().getName());
      json.put(issuerAltNamesKey, this.issuerAltNamesJson(certificate));
      json.put(issuerUniqueIdKey, this.encodeBooleans(certificate.getIssuerUniqueID()));
      json.put(serialNumberKey, certificate.getSerialNumber());
      json.put(subjectDnKey, certificate.getSubjectDN().getName());
      json.put(subjectAltNamesKey, this.subjectAltNamesJson(certificate));
      json.put(subjectUniqueIdKey, this.encodeBooleans(certificate.getSubjectUniqueID()));
      return json;
   }
}
