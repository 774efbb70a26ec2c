// Stand-in for the host's data service and its analytics server: keeps, in order, and prints what
// the plug-in sends it. The host sets its Context, its debug flag and its cloud flag.
package com.example.ttgame.tob.zeus.datalink.host

import android.content.Context
import com.bytedance.ttgame.tob.common.host.api.GBCommonApi
import com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.common.host.base.api.core.SdkConfig
import com.bytedance.ttgame.tob.optional.applog.api.IAppLogInitService
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

class StandInHost(override var appContext: Context) : ICoreDataService, IAppLogService, IAppLogInitService, GBCommonApi {

    /** One thing that reached the host: an event, a header info, a unique id, a flush. */
    data class Record(val kind: String, val name: String, val params: JSONObject)

    var debug = false
    var cloud = false
    val records: MutableList<Record> = CopyOnWriteArrayList()

    override val config get() = SdkConfig(debug)
    override val isRunningCloud get() = cloud
    override val isCloudGameValue get() = cloud

    private fun keep(kind: String, name: String, params: JSONObject = JSONObject()) {
        records += Record(kind, name, params)
        println("host <- $kind $name $params")
    }

    override fun sendLog(event: String, params: JSONObject) = keep("event", event, params)

    override fun sendLog(isSdkEvent: Boolean, event: String, params: JSONObject) = keep("event", event, params)

    override fun setUserUniqueId(id: String) = keep("unique_id", id)

    override fun setUserUniqueID(id: String) = keep("applog_unique_id", id)

    override fun setHeaderInfo(headerInfo: Map<String, Any>) = keep("header", "setHeaderInfo", JSONObject(headerInfo))

    override fun setHeaderInfoAllTimes(headerInfo: Map<String, Any>) = keep("header", "setHeaderInfoAllTimes", JSONObject(headerInfo))

    override fun onEventRegister(method: String, isSuccess: Boolean) = keep("register", method, JSONObject().put("is_success", isSuccess))

    override fun onEventLogin(method: String, isSuccess: Boolean) = keep("login", method, JSONObject().put("is_success", isSuccess))

    override fun onEventV3(event: String, params: JSONObject, type: Int) = keep("applog_event", event, params)

    override fun flush() = keep("flush", "")
}
