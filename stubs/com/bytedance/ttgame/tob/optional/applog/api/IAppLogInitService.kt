// Stand-in for the host SDK: the analytics set-up service, as the plug-in calls it.
package com.bytedance.ttgame.tob.optional.applog.api

interface IAppLogInitService {
    fun setHeaderInfoAllTimes(headerInfo: Map<String, Any>)
}
