/*
 * Drives IDataLinkService and IDataLinkInnerService against sharedHost and checks the host's
 * ordered records to see which events, unique ids, header info and analytics calls each report
 * produces. Each test starts with the cloud flag cleared and the records emptied, so its
 * assertions count only its own traffic. The debug flag stays false, so bad parameters return
 * false rather than throw. One test registers IAppLogInitService in the static registry and leaves
 * it there, so later tests in the same JVM see it too.
 */
package jaldalix.optional.datalink

import com.bytedance.ttgame.tob.common.host.api.config.CloudGameInfo
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.bytedance.ttgame.tob.optional.applog.api.IAppLogInitService
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataLinkServiceTest {
    private val host = sharedHost

    /**
     * Only cloud and records are reset here. The debug flag and every ServiceManager registration
     * carry over between tests.
     */
    @Before
    fun resetHost() {
        host.cloud = false
        host.records.clear()
    }

    /**
     * Filters by kind alone, unlike sent. Depending on the kind, name holds an event name, an id
     * or a method name.
     */
    private fun reached(kind: String) = host.records.filter { it.kind == kind }

    @Test
    fun gameActiveSendsActiveEvent() {
        assertTrue(dataLink.onGameActive())
        assertEquals(1, sent("osdk_active").size)
    }

    @Test
    fun accountRegisterSendsUserAndSetsUniqueId() {
        assertTrue(dataLink.onAccountRegister("u1", "phone"))
        assertEquals("u1", sent("osdk_register_account").single().getString("game_user_id"))
        // The user id reaches the host in three ways: as the core unique id, as the analytics
        // unique id, and as a unique_id header field.
        assertEquals(listOf("u1"), reached("unique_id").map { it.name })
        assertEquals(listOf("u1"), reached("applog_unique_id").map { it.name })
        assertEquals("u1", reached("header").single().params.getString("unique_id"))
    }

    @Test
    fun roleRegisterSendsRoleEvent() {
        assertTrue(dataLink.onRoleRegister("u1", "r1"))
        val params = sent("osdk_register_role").single()
        assertEquals("u1", params.getString("game_user_id"))
        assertEquals("r1", params.getString("game_role_id"))
    }

    @Test
    fun accountLoginSendsLastLoginTimeInBothForms() {
        assertTrue(dataLink.onAccountLogin("u1", "phone", 1700000000L))
        // This overload takes no login method but must still produce the same event with the same
        // time field.
        assertTrue(dataLink.onAccountLogin("u1", 1700000001L))
        val params = sent("osdk_login_account")
        assertEquals(listOf(1700000000L, 1700000001L), params.map { it.getLong("game_user_last_login_time") })
        assertEquals("u1", params[1].getString("game_user_id"))
    }

    @Test
    fun roleLoginSendsRoleEvent() {
        assertTrue(dataLink.onRoleLogin("u1", "r1", 1700000000L))
        val params = sent("osdk_login_role").single()
        assertEquals("r1", params.getString("game_role_id"))
        assertEquals(1700000000L, params.getLong("game_role_last_login_time"))
    }

    @Test
    fun paySendsOrderWithNullFieldsAsEmpty() {
        assertTrue(dataLink.onPay("u1", null, "o1", 600L, "wechat", "p1", null, "gems"))
        val params = sent("osdk_active_pay").single()
        assertEquals(1, params.getInt("order_type"))
        assertEquals("o1", params.getString("game_order_id"))
        assertEquals(600L, params.getLong("total_amount"))
        assertEquals("p1", params.getString("product_id"))
        // Null product name and role id arrive as empty strings rather than missing keys, so
        // getString succeeds on them.
        assertEquals("", params.getString("product_name"))
        assertEquals("gems", params.getString("product_desc"))
        assertEquals("", params.getString("game_role_id"))
    }

    @Test
    fun paySpecialSendsPayTypeAndRange() {
        assertTrue(dataLink.onPaySpecial("u1", "r1", null, "gift", 6L, 30L))
        val params = sent("osdk_active_pay_special").single()
        assertEquals("gift", params.getString("pay_type"))
        assertEquals(6L, params.getLong("pay_range_min"))
        assertEquals(30L, params.getLong("pay_range_max"))
        // A null order id, which special payments allow, is sent as an empty string.
        assertEquals("", params.getString("game_order_id"))
    }

    @Test
    fun customEventSendsItsOwnNameAndParams() {
        assertTrue(dataLink.customEvent("level_up", JSONObject().put("level", 3)))
        assertTrue(dataLink.customEvent("level_up", "{\"level\":4}"))
        // A blank JSON string still sends the event, with an empty params object.
        assertTrue(dataLink.customEvent("opened", "  "))
        assertEquals(listOf(3, 4), sent("level_up").map { it.getInt("level") })
        assertEquals(0, sent("opened").single().length())
    }

    @Test
    fun cloudGameInfoGoesToHeaderInfoWithCloudFlag() {
        // Runs before IAppLogInitService is registered and with cloud off. The header goes to
        // setHeaderInfo, and is_cloud_game is false.
        assertTrue(dataLink.updateCloudGameInfo(CloudGameInfo(cloudGameId = "g1")))
        val fallback = reached("header").single()
        assertEquals("setHeaderInfo", fallback.name)
        assertEquals("g1", fallback.params.getString("cloud_game_id"))
        assertFalse(fallback.params.getBoolean("is_cloud_game"))

        // Stays registered for the rest of the JVM, since ServiceManager is static and nothing
        // removes it. Cloud is switched on at the same time.
        ServiceManager.registerService(IAppLogInitService::class.java, host)
        host.cloud = true
        assertTrue(dataLink.updateCloudGameInfo(CloudGameInfo(cloudUserId = "c1")))
        val allTimes = reached("header").last()
        assertEquals("setHeaderInfoAllTimes", allTimes.name)
        assertEquals("c1", allTimes.params.getString("cloud_user_id"))
        assertTrue(allTimes.params.getBoolean("is_cloud_game"))

        // An info with no field set returns false and adds no header record, so the count stays at
        // the two above.
        assertFalse(dataLink.updateCloudGameInfo(CloudGameInfo()))
        assertEquals(2, reached("header").size)
    }

    @Test
    fun innerReportsInCloudModeSendWithExtraInfoAndHostEvents() {
        // With cloud on, the inner service still sends every report, whereas the game-facing calls
        // that the later test makes are dropped.
        host.cloud = true
        val extra = mapOf<String, Any>("channel" to "cg")
        assertTrue(dataLinkInner.onGameActive(extra))
        assertTrue(dataLinkInner.onAccountRegister("u1", "phone", extra))
        assertTrue(dataLinkInner.onAccountLogin("u1", "phone", 5L, extra))
        // Here extraInfo carries order_id, which lands both in the event params and in the
        // purchase analytics event.
        assertTrue(dataLinkInner.onPay("u1", "r1", "o1", 600L, "wechat", "p1", "Gems", null, mapOf("order_id" to "x1")))
        assertTrue(dataLinkInner.onPaySpecial("u1", null, "o2", "gift", 6L, 30L, null, null, null, extra))

        for (event in listOf("osdk_active", "osdk_register_account", "osdk_login_account", "osdk_active_pay_special")) {
            assertEquals(event, "cg", sent(event).single().getString("channel"))
        }
        assertEquals("x1", sent("osdk_active_pay").single().getString("order_id"))
        assertEquals(listOf("phone"), reached("register").map { it.name })
        assertEquals(listOf("phone"), reached("login").map { it.name })
        // single() also proves that onPaySpecial, called above, produced no analytics event; only
        // onPay did.
        val purchase = reached("applog_event").single()
        assertEquals("purchase", purchase.name)
        assertEquals(600L, purchase.params.getLong("currency_amount"))
        assertEquals("o1", purchase.params.getString("cp_order_id"))
        assertEquals("x1", purchase.params.getString("order_id"))
        // No argument feeds out_order_id, so it is sent empty.
        assertEquals("", purchase.params.getString("out_order_id"))
        assertEquals("wechat", purchase.params.getString("payment_channel"))
    }

    @Test
    fun badParamsInReleaseModeReturnFalseAndSendParamError() {
        // Each call breaks one rule: a blank user id, a zero amount, a minimum above the maximum,
        // a negative login time, and unparsable JSON.
        assertFalse(dataLink.onAccountRegister("  "))
        assertFalse(dataLink.onPay("u1", null, "o1", 0L))
        assertFalse(dataLink.onPaySpecial("u1", null, null, "gift", 30L, 6L))
        assertFalse(dataLink.onAccountLogin("u1", -1L))
        assertFalse(dataLink.customEvent("e", "{not json"))
        // One error event per rejected call, in call order, with error_method naming the public
        // method.
        assertEquals(
            listOf("onAccountRegister", "onPay", "onPaySpecial", "onAccountLogin", "customEvent"),
            sent("osdk_data_link_param_error").map { it.getString("error_method") },
        )
        // Rejected calls send nothing besides their error events.
        assertTrue(host.records.none { it.kind == "event" && it.name != "osdk_data_link_param_error" })
    }

    @Test
    fun gameCallsInCloudModeAreDroppedExceptRolesAndCustomEvents() {
        // In cloud mode the active, register, login and pay reports still return true but send
        // nothing and record no analytics register or login. Only role events and custom events
        // get through.
        host.cloud = true
        assertTrue(dataLink.onGameActive())
        assertTrue(dataLink.onAccountRegister("u1", "phone"))
        assertTrue(dataLink.onAccountLogin("u1", "phone", 5L))
        assertTrue(dataLink.onPay("u1", "r1", "o1", 600L))
        assertTrue(dataLink.onPaySpecial("u1", "r1", "o2"))
        assertTrue(dataLink.onRoleRegister("u1", "r1"))
        assertTrue(dataLink.onRoleLogin("u1", "r1", 5L))
        assertTrue(dataLink.customEvent("level_up", JSONObject()))
        assertEquals(
            listOf("osdk_register_role", "osdk_login_role", "level_up"),
            reached("event").map { it.name },
        )
        assertTrue(reached("register").isEmpty() && reached("login").isEmpty())
    }

    @Test
    fun extraInfoOverridesFieldsAndSkipsBlankKeys() {
        // A key that matches a built field replaces it, a blank key is dropped, and any other key
        // is added.
        val extra = mapOf<String, Any>("game_role_id" to "r2", " " to "blank", "level" to 9)
        assertTrue(dataLinkInner.onRoleRegister("u1", "r1", extra))
        val params = sent("osdk_register_role").single()
        assertEquals("r2", params.getString("game_role_id"))
        assertEquals(9, params.getInt("level"))
        assertFalse(params.has(" "))
    }
}
