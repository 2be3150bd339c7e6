/*
 * Gives Java callers static access to three native calls that each take a Context and a string
 * array. Results, including null, are returned as they come.
 */
package app.detect

import android.content.Context
import android.util.Pair
import com.aheaditec.talsec_security.security.Natives
import java.security.cert.X509Certificate

object CertificateBridge {
    @JvmStatic
    fun getCertificatePair(context: Context, values: Array<String>): Pair<String, X509Certificate>? {
        // Nothing is checked or caught here, so native failures reach the caller.
        return Natives.a.a(context, values)
    }

    @JvmStatic
    fun computeHash(context: Context, values: Array<String>): String? {
        return Natives.a.d(context, values)
    }

    @JvmStatic
    fun computeChecksum(context: Context, values: Array<String>): String? {
        return Natives.a.e(context, values)
    }
}
