/*
 * Wires one StandInHost into ServiceManager under all four host interfaces and registers
 * DataLinkService and DataLinkInnerService beside it. It then drives the game-facing
 * IDataLinkService through an activation, a login and two payments, printing each Boolean result.
 * Registration has to come first, because the game's handle is fetched from ServiceManager, whose
 * getService returns null for a type that is not yet registered. Unlike SharedHost, it also
 * registers IAppLogInitService.
 */
package jaldalix.optional.datalink

import com.bytedance.ttgame.tob.common.host.api.GBCommonApi
import com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.bytedance.ttgame.tob.optional.applog.api.IAppLogInitService
import com.bytedance.ttgame.tob.optional.datalink.api.IDataLinkService
import com.bytedance.ttgame.tob.optional.datalink.api.inner.IDataLinkInnerService
import com.bytedance.ttgame.tob.optional.datalink.impl.DataLinkInnerService
import com.bytedance.ttgame.tob.optional.datalink.impl.DataLinkService
import com.example.ttgame.tob.zeus.datalink.host.StandInHost
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Plays the host's part: registers its data and analytics services and the two data link
 * services, then reports through IDataLinkService as a game would.
 */
@RunWith(RobolectricTestRunner::class)
class DataLinkExample {
    @Test
    fun run() {
        // One object answers for all four host interfaces, so every event, header and unique id it
        // receives lands in one ordered records list and is printed.
        val host = StandInHost(RuntimeEnvironment.getApplication())
        ServiceManager.registerService(ICoreDataService::class.java, host)
        ServiceManager.registerService(IAppLogService::class.java, host)
        ServiceManager.registerService(IAppLogInitService::class.java, host)
        ServiceManager.registerService(GBCommonApi::class.java, host)
        ServiceManager.registerService(IDataLinkService::class.java, DataLinkService())
        ServiceManager.registerService(IDataLinkInnerService::class.java, DataLinkInnerService())

        val game = ServiceManager.getService(IDataLinkService::class.java)
        // The debug flag stays false here, so a rejected report shows up as a printed false rather
        // than a thrown error.
        println("game: onGameActive() = ${game.onGameActive()}")
        println("game: onAccountLogin(player-42, phone, 1700000000) = ${game.onAccountLogin("player-42", "phone", 1700000000L)}")
        println("game: onPay(player-42, role-7, order-1001, 600, wechat, gems_60, 60 Gems, A pouch of gems) = " +
            game.onPay("player-42", "role-7", "order-1001", 600L, "wechat", "gems_60", "60 Gems", "A pouch of gems"))
        // A zero total amount. DataLinkServiceTest expects this overload to return false and to
        // send an osdk_data_link_param_error event instead of a payment.
        println("game: onPay(player-42, role-7, order-1002, 0) = ${game.onPay("player-42", "role-7", "order-1002", 0L)}")
        Thread.sleep(200) // lets the host's disk IO thread print its flushes
    }
}
