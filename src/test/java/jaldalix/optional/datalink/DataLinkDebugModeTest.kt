/*
 * Checks that with the host's debug flag on, bad parameters throw ParameterErrorException instead
 * of returning false.
 */
package jaldalix.optional.datalink

import com.bytedance.ttgame.tob.common.host.api.exception.ParameterErrorException
import org.json.JSONException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Runs in its own JVM, since DataLinkReporter reads the host's debug flag once. */
@RunWith(RobolectricTestRunner::class)
class DataLinkDebugModeTest {
    @Test
    fun badParamsInDebugModeThrowParameterError() {
        sharedHost.debug = true
        assertThrows(ParameterErrorException::class.java) { dataLink.onAccountRegister("  ") }
        assertThrows(ParameterErrorException::class.java) { dataLink.onPay("u1", null, "o1", 0L) }
        val badJson = assertThrows(ParameterErrorException::class.java) { dataLink.customEvent("e", "{not json") }
        // Malformed JSON keeps the parser's JSONException as the cause.
        assertTrue(badJson.cause is JSONException)
        // Three throwing calls still leave three error events, so each event is sent even though
        // the call throws.
        assertEquals(3, sent("osdk_data_link_param_error").size)
    }
}
