/*
 * Holds a name, a tag and extra text together with three string arrays read once from a
 * DetectionData.Signal; the getters return the stored fields as they are.
 */
package app.detect;

public class DetectionResult {
   public final String[] aliases;
   public final String[] hashes;
   public final String name;
   public final String primaryHash;
   public final String[] signers;
   public final String tag;
   public final String extra;

   /**
    * signers falls back to an empty array when the signal returns null. hashes has no such
    * fallback, so a null from getAllPackages makes the length test throw NullPointerException.
    * primaryHash is hashes[0], or null when hashes is empty.
    */
   public DetectionResult(final String name, final DetectionData.Signal device, final String tag, final String extra) {
      this.name = name;
      this.aliases = device.getPrimaryPackages();
      this.tag = tag;
      this.hashes = device.getAllPackages();
      String[] signers = device.getSecondaryPackages();
      if(signers == null) {
         signers = new String[0];
      }

      this.signers = signers;
      this.extra = extra;
      if(this.hashes.length > 0) {
         this.primaryHash = this.hashes[0];
      } else {
         this.primaryHash = null;
      }

   }

   public String[] getAliases() {
      return this.aliases;
   }

   public String[] getHashes() {
      return this.hashes;
   }

   public String[] getSigners() {
      return this.signers;
   }

   public String getExtra() {
      return this.extra;
   }

   public String getName() {
      return this.name;
   }

   public String getPrimaryHash() {
      return this.primaryHash;
   }

   public String getTag() {
      return this.tag;
   }
}
