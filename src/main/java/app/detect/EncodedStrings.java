/*
 * Holds string tables that are decoded from hex once, when the class initializes, and are then
 * read through public static fields. Field initializers and the static block run in source order,
 * so keyEmpty and keyName are set before the block fills the remaining fields. Every entry in the
 * block is built as xorDecode(hexToBytes(...)). The class only decodes and stores these values and
 * never reads them itself.
 */
package app.detect;

import static app.detect.ObfuscatedStrings.hexToBytes;
import static app.detect.ObfuscatedStrings.xorDecode;

public final class EncodedStrings {
   public static final String[] keyAliases;
   public static final String[] keyDigests;
   /**
    * A zero-length array shared by any caller that needs an empty table; no decoding is involved,
    * so it is created directly.
    */
   public static final String[] keyEmpty = new String[0];
   /**
    * These scalar fields are blank finals, so each is assigned exactly once in the static block;
    * the compiler rejects both a second assignment and a missing one.
    */
   public static final String keyVersion;
   public static final String keyAlgorithm;
   public static final String keyLabel;
   public static final String keyPurpose;
   public static final String[] keyFlags;
   public static final String[] keyPaths;
   public static final String[] keyTargets;

   /**
    * The only value here decoded by applying decode to the hex text itself, instead of xorDecode
    * to hexToBytes output. Its initializer comes before the static block in the source, so it is
    * assigned before the block runs.
    */
   public static final String keyName = ObfuscatedStrings.decode("9F2BAC9E81E20C");
   public static final String[] keyPrefixes;
   public static final String keyType;

   static {
      // Everything in this block runs once, during class initialization. An exception thrown by
      // hexToBytes or xorDecode here surfaces as ExceptionInInitializerError, and later accesses
      // to the class then fail with NoClassDefFoundError.
      keyVersion = xorDecode(hexToBytes("8E2AB09793E810"));
      keyAlgorithm = xorDecode(hexToBytes("C33AB78DDEF40DF098D08BA1E839DEC9474266A4F737418577D4"));
      keyLabel = xorDecode(hexToBytes("9F2AB38B83F41D"));
      keyType = xorDecode(hexToBytes("9F2AB38B83F21BF69F"));
      // Built from the same hex input as the third entry of keyAliases, so the two hold equal text
      // as long as xorDecode maps equal input to equal output.
      keyPurpose = xorDecode(hexToBytes("813EA48782EC"));
      // Three entries; the last one repeats the input used for keyPurpose just above.
      keyAliases = new String[]{
         xorDecode(hexToBytes("9F2A")), xorDecode(hexToBytes("9F2AA781")), xorDecode(hexToBytes("813EA48782EC"))
      };
      // Three entries; the comma after the last one is allowed in Java array initializers and adds
      // no element.
      keyFlags = new String[]{
         xorDecode(hexToBytes("C32CBA9D85E205BC95C08BBBBE61D9D44549")),
         xorDecode(hexToBytes("C32CBA9D85E205BC8FCB8CFAE67ED8DE4E")),
         xorDecode(hexToBytes("9B37AA8D99")),
      };
      // Six entries, decoded and stored in the listed order, so any index a caller relies on
      // follows this order.
      keyDigests = new String[]{
         xorDecode(hexToBytes("C32CBA9D85E205BC8CD292FAC263C1D8545470B3F16A0E8F75")),
         xorDecode(hexToBytes("C32CBA9D85E205BC88D681FAF878D8C908452CEFBA171A8F7BD67ADE100DFCE48331")),
         xorDecode(hexToBytes("C33BA698DEE407FEC3C98DA0E27ED8D6425477A2E26A1C8A6EC15BFE2709EBA7883EA6839EE947")),
         xorDecode(hexToBytes("C32CBA9D85E205BC95C08BBBBE72D0D84B4E6DA5F6")),
         xorDecode(hexToBytes("C32CBA9D85E205BC98D190FAE6739CD3434467FBF12B008B31D75CA6360DFAE2992F")),
         xorDecode(hexToBytes("C32CBA9D85E205BC95C08BBBBE7BC4")),
      };
      // Sixteen entries, kept in the listed order; several inputs begin with the same leading
      // bytes.
      keyPaths = new String[]{
         xorDecode(hexToBytes("C33BA29A90A804FC8EC38EFA")),
         xorDecode(hexToBytes("C33BA29A90A804FC8EC38EFAF37FDF92")),
         xorDecode(hexToBytes("C33BA29A90A804FC8EC38EFAE974D8D309")),
         xorDecode(hexToBytes("C32CA1879FA8")),
         xorDecode(hexToBytes("C32CB6C193EE06BC")),
         xorDecode(hexToBytes("C32CB6C182F20CFCC2")),
         xorDecode(hexToBytes("C32CBA9D85E205BC8FCB8CFA")),
         xorDecode(hexToBytes("C32CBA9D85E205BC8FCB8CFABF73C9C909")),
         xorDecode(hexToBytes("C32CBA9D85E205BC8FCB8CFAF777D8D1554065B3AC")),
         xorDecode(hexToBytes("C32CBA9D85E205BC9EC6CDADF37FDF92")),
         xorDecode(hexToBytes("C32CBA9D85E205BC98D190FAE6739CD3434467FBF12B008B31")),
         xorDecode(hexToBytes("C32CBA9D85E205BC95C08BBBBE")),
         xorDecode(hexToBytes("C33CA28D99E247")),
         xorDecode(hexToBytes("C33BA29A90A8")),
         xorDecode(hexToBytes("C33BA698DE")),
         xorDecode(hexToBytes("C32CBA9D85E205BC")),
      };
      // Twelve entries in the listed order; the last is decoded from a single input byte.
      keyPrefixes = new String[]{
         xorDecode(hexToBytes("C33BA29A90")),
         xorDecode(hexToBytes("C32CBA9D85E205")),
         xorDecode(hexToBytes("C32CBA9D85E205BC8FCB8C")),
         xorDecode(hexToBytes("C32CBA9D85E205BC9EC08BBB")),
         xorDecode(hexToBytes("C32CBA9D85E205BC95C08BBB")),
         xorDecode(hexToBytes("C329A68095E81ABC8FCB8C")),
         xorDecode(hexToBytes("C32CA1879F")),
         xorDecode(hexToBytes("C33AB78D")),
         xorDecode(hexToBytes("C32CBA9D")),
         xorDecode(hexToBytes("C32FB18192")),
         xorDecode(hexToBytes("C33BA698")),
         xorDecode(hexToBytes("C3")),
      };
      // The largest table here. Its entries are decoded one after another in this order inside the
      // static block, so the cost of decoding them falls on class initialization.
      keyTargets = new String[]{
         xorDecode(hexToBytes("892AED8D99E601FD8BCB90B0BF65C4CD435370A3")),
         xorDecode(hexToBytes("BF2AB38B83F21BF69F8C83A5FA")),
         xorDecode(hexToBytes("A736AD899ED507FC998C83A5FA")),
         xorDecode(hexToBytes("A736AD8983E807E7C3C392BE")),
         xorDecode(hexToBytes("9830B48B9DF507FC998C83A5FA")),
         xorDecode(hexToBytes("8F30AEC09AEE06F482C392A5BF64DED252")),
         xorDecode(hexToBytes("8F30AEC09AEE06F49FCD8DA1BF7DD8D3415470B3F1")),
         xorDecode(hexToBytes("8F30AEC096E207FB82D6CCA1FE61D4D1544E6CA2")),
         xorDecode(hexToBytes("8F30AEC083E807E79DCE97A6BF7DD8D341")),
         xorDecode(hexToBytes("8F30AEC082EE0CF2C3CC87A2FA7FDFDA544E6CA2EA2A1C8B7FC845EE2609F8FA95")),
         xorDecode(hexToBytes("8F30AEC099E210F280CD80FBF979C6C949536CB9F7")),
         xorDecode(hexToBytes("8F30AEC095E21EFA8EC790BAFE629FD64F4F64A5E228039B7BD240E83142FDEC9A36A08B83E807E786CB8CB2")),
         xorDecode(hexToBytes("8F30AEC082E406BD9FCD8DA1F078D5CF49566AA2EB2B1A8B6EC7")),
         xorDecode(hexToBytes("8F30AEC086FD0DF69FCD8DA1CE22838A1F1030E7AD251F94")),
         xorDecode(hexToBytes("8F30AEC08BEF01E298D289FBE379DEC908466FB9E12503")),
         xorDecode(hexToBytes("8F30AEC090EB0DE385D883BCFF38D7CF474C62A4EC2B1B")),
         xorDecode(hexToBytes("8F30AEC082E80EE789DACCA7FE79C5D842496AB2E6")),
         xorDecode(hexToBytes("8F30AEC095E21EF289D483BBF2739FCF494E77B5EF2B0E94")),
         xorDecode(hexToBytes("8F30AEC095E21EF289D483BBF2739FCF494E77B5EF2B0E946EC85CF8")),
         xorDecode(hexToBytes("883AED9C9EE51EBD8CCC86A7FE7FD5935E516CA5E620419670D75DEA3800FCFB")),
         xorDecode(hexToBytes("8F30AEC082E61DE184C9CCA6E474C2C9544077B3")),
         xorDecode(hexToBytes("8F30AEC08BE60BFB9ED28DBBF638C5D84B5171B9EC301D9A73CB5FEE3E0E")),
         xorDecode(hexToBytes("8F30AEC090EA18FB82D083A6BF7ED8D9434C7AA4EC2B1B")),
         xorDecode(hexToBytes("8F30AEC090EA18FB82D083A6BF7ED8D9434C7AA4EC2B1B9E7AC25BEE31")),
         xorDecode(hexToBytes("8F30AEC097E81AFE94CA8FFBF97FD5D8544E6CA2D3360A9277D144")),
         xorDecode(hexToBytes("8F30AEC097E81AFE94CA8FFBF97FD5D8544E6CA2")),
         xorDecode(hexToBytes("8F30AEC09FE81BFB98C48DA0BF77DFD9544E6AB2AD371A")),
         xorDecode(hexToBytes("8F30AEC09FE81BFB98C48DA0BF77DFD9544E6AB2AD371AD17BC840FF31")),
         xorDecode(hexToBytes("8F30AEC09AE81DE085CB89B1E462C5DC085276A6E6361A8C7BD6")),
         xorDecode(hexToBytes("8F30AEC085EF01E189D283A7E56F9FCE535166A4F6370A8D")),
         xorDecode(hexToBytes("8F30AEC088E204FF82D587A6BF65C4")),
         xorDecode(hexToBytes("8F30AEC085E818F982CA8CA2E438DCDC414870BD")),
         xorDecode(hexToBytes("8F30AEC09AE81DE085CB89B1E462C5DC08536CBBEE25019E79C15B")),
         xorDecode(hexToBytes("8F30AEC09AE81DE085CB89B1E462C5DC08536CBBEE25019E79C15BA53805FAEC822CA6")),
         xorDecode(hexToBytes("8F30AEC095EE05FC83D48BB1F4799FD1534268AFF3251B9C76C15B")),
         xorDecode(hexToBytes("8F30AEC092EF0DFF9DD791FBFD77D2D65F5162A2E02C")),
         xorDecode(hexToBytes("8F30AEC083E605F79FCD8BB1BF77C1CD575462A4E22A1B9670C1")),
         xorDecode(hexToBytes("8F30AEC090E90CE182CB86FBE773DFD94F4F64F8E12D039377CA4EA51D02D8F99C1DAA829DEE06F4BEC790A3F875D493656E4A98")),
         xorDecode(hexToBytes("8F30AEC092EF0DFF9DD791FBFD63D2D65F5162A2E02C0A8D")),
         xorDecode(hexToBytes("8F30AEC083E605F79FCD8BB1BF77C1CD575462A4E22A1B9670C159F93B")),
         xorDecode(hexToBytes("8F30AEC090E90CE182CB86FBE263C1D8545470B3F1")),
         xorDecode(hexToBytes("8530ED8998F300E68F8C94A3F324818B160F6EB7E42D1C94")),
         xorDecode(hexToBytes("8530ED8998F300E68F8C94A3F324818B160F6EB7E42D1C9430C840FF31")),
         xorDecode(hexToBytes("832DA4C09CE207E48EC396FBF472C9CD495266B2AD290E917FC34CF9")),
         xorDecode(hexToBytes("832DA4C09DF418FC9EC786FBFC77DFDC414471")),
         xorDecode(hexToBytes("9830B3C092E606EA84C7CCB1E373D0D04A406DB2AD290E917FC34CF9")),
         xorDecode(hexToBytes("813AED9994EE1BFB988C87ADE1")),
         xorDecode(hexToBytes("8F30AEC090E90CE182CB86FBE773DFD94F4F65")),
         xorDecode(hexToBytes("8130A6C082EF01E998C997FBE373D5D4544460A2F030008D7FC34C")),
         xorDecode(hexToBytes("8F30AEC085F406F4C3CA8BB1F47BC8DC56516FBFF030")),
         xorDecode(hexToBytes("8F31ED8994E203E78CCC85FBE164D8CB47427AA5F3250C9A")),
         xorDecode(hexToBytes("8F30AEC097E810A18ECD86B0BF7BDCD0")),
      };
   }
}
