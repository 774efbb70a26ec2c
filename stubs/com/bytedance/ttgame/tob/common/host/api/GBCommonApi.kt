// Stand-in for the host SDK: its common API, as the plug-in calls it.
package com.bytedance.ttgame.tob.common.host.api

interface GBCommonApi {
    val isRunningCloud: Boolean
}
