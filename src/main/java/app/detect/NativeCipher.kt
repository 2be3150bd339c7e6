/*
 * Passes the input and four nullable strings to one native call and returns its bytes as they
 * come.
 */
package app.detect

import com.aheaditec.talsec_security.security.Natives

object NativeCipher {
    @JvmStatic
    fun deriveKeyBytes(input: String, salt: String?, iv: String?, info: String?, label: String?): ByteArray? {
        return Natives.a.c(input, salt, iv, info, label)
    }
}
