// Stand-in for the host SDK: its logger, written to android.util.Log.
package com.bytedance.ttgame.tob.common.host.framework.alog

import android.util.Log

object ALogger {
    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    fun w(tag: String, msg: String, throwable: Throwable? = null) {
        Log.w(tag, msg, throwable)
    }
}
