/*
 * Builds one shared provider that asks a client from f_2.a for two values, which arrive through
 * callbacks. The getters block until both values are in. The constructor starts both requests, and
 * each callback stores its result and counts the shared latch down. getModel and getProduct read
 * from the first result, and getBrand returns the second. If setting up the requests throws, the
 * latch is drained, so the getters return null at once.
 */
package app.detect

import android.content.Context
import java.util.concurrent.CountDownLatch
import n0.b_2
import n0.e_2
import n0.f_2

class IdentityProvider(context: Context) : DeviceIdentity {
    // Released once both asynchronous callbacks have delivered their results
    private val readyLatch = CountDownLatch(2)
    private var info: b_2? = null
    private var identifier: String? = null

    init {
        connect(context)
    }

    companion object SingletonFactory {
        @Volatile
        private var instance: IdentityProvider? = null

        /**
         * Uses double-checked locking on the volatile field. Only the context from the first call
         * is used, and later contexts are ignored.
         */
        fun obtain(context: Context): IdentityProvider {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) instance = IdentityProvider(context)
                }
            }
            return instance!!
        }
    }

    private fun connect(context: Context) {
        try {
            val client: e_2 = f_2.a(context)

            client.c(e_2.b_2.V_3) { m ->
                info = m
                readyLatch.countDown()
            }

            client.g(e_2.b_2.V_3) { id ->
                identifier = id
                readyLatch.countDown()
            }
        } catch (ignored: Exception) {
            ObfuscatedStrings.decode("A83AB58792E221F788CC96BCF77FD4CF55")
            ObfuscatedStrings.decode("B931A28C9DE248E7828285B0E536D7D4484666A4F33606916AC15BAB3D02EAFD8D31A08BDF")
            // Counts down whatever is left on the latch, so every await returns.
            repeat(readyLatch.count.toInt()) { readyLatch.countDown() }
        }
    }

    override fun getModel(): String? {
        // Once a value is stored the wait is skipped. If only the other callback has arrived, this
        // still waits for the second one.
        if (info == null) {
            readyLatch.await()
        }
        return info?.a()
    }

    override fun getBrand(): String? {
        if (identifier == null) {
            readyLatch.await()
        }
        return identifier
    }

    override fun getProduct(): String? {
        if (info == null) {
            readyLatch.await()
        }
        return info?.b()
    }

    override fun toString(): String {
        return ObfuscatedStrings.decode("CE3BA69898E40DDA8980D8AE9B36919D060123F4E22A0B8D71CD4DC2304EA3AB") +
                (if (getModel() == null) ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("C1")) else getModel()) +
                ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("CE73C9CED1A748B3CD808FB0F57FD0F9544C21ECA1")) +
                (if (getProduct() == null) ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("C1")) else getProduct()) +
                ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("CE73C9CED1A748B3CD8084BCFF71D4CF56536AB8F7125CDD2486")) +
                (if (getBrand() == null) ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("C1")) else getBrand()) +
                ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("CE55"))
    }
}
