/*
 * Builds one StandInHost on first use and registers it under the core data, analytics and common
 * API interfaces, along with both data link services. It also gives tests getters that fetch those
 * services from ServiceManager and a filter over sent events. Tests must touch sharedHost before
 * dataLink or dataLinkInner, because the getters do not trigger the lazy set-up and getService
 * returns null for an unregistered type.
 */
package jaldalix.optional.datalink

import com.bytedance.ttgame.tob.common.host.api.GBCommonApi
import com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.bytedance.ttgame.tob.optional.datalink.api.IDataLinkService
import com.bytedance.ttgame.tob.optional.datalink.api.inner.IDataLinkInnerService
import com.bytedance.ttgame.tob.optional.datalink.impl.DataLinkInnerService
import com.bytedance.ttgame.tob.optional.datalink.impl.DataLinkService
import com.example.ttgame.tob.zeus.datalink.host.StandInHost
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment

/**
 * DataLinkReporter looks its services up once per JVM, so every test of a class shares one host,
 * registered as the host SDK does. IAppLogInitService is left to the test that needs it.
 */
val sharedHost: StandInHost by lazy {
    StandInHost(RuntimeEnvironment.getApplication()).also { host ->
        ServiceManager.registerService(ICoreDataService::class.java, host)
        ServiceManager.registerService(IAppLogService::class.java, host)
        ServiceManager.registerService(GBCommonApi::class.java, host)
        ServiceManager.registerService(IDataLinkService::class.java, DataLinkService())
        ServiceManager.registerService(IDataLinkInnerService::class.java, DataLinkInnerService())
    }
}

/**
 * A getter, so each access repeats the registry lookup rather than holding one instance.
 */
val dataLink: IDataLinkService get() = ServiceManager.getService(IDataLinkService::class.java)

val dataLinkInner: IDataLinkInnerService get() = ServiceManager.getService(IDataLinkInnerService::class.java)

/**
 * Keeps only records of kind event, leaving out unique ids, headers and analytics calls, and
 * returns their params in the order they were sent.
 */
fun sent(name: String): List<JSONObject> = sharedHost.records.filter { it.kind == "event" && it.name == name }.map { it.params }
