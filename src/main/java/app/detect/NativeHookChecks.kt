/*
 * Static pass-throughs to three native calls that return their results unchanged. Only
 * checkIntegrity takes input, an array of paths.
 */
package app.detect

import com.aheaditec.talsec_security.security.Natives

object NativeHookChecks {
    @JvmStatic
    fun checkIntegrity(paths: Array<String>): Boolean {
        return Natives.a.b(paths)
    }

    @JvmStatic
    fun getSymbols(): Array<String>? {
        return Natives.a.i()
    }

    @JvmStatic
    fun checkEnvironment(): Boolean {
        return Natives.a.j()
    }
}
