// Stand-in for the host SDK: its shared executors.
package com.bytedance.ttgame.tob.common.host.framework.network

import java.util.concurrent.Executor
import java.util.concurrent.Executors

class AppExecutors private constructor() {
    private val diskIO = Executors.newSingleThreadExecutor { task -> Thread(task, "disk-io").apply { isDaemon = true } }

    /** Runs tasks in order on one thread of its own, off the caller's. */
    fun diskIO(): Executor = diskIO

    companion object {
        private val instance = AppExecutors()

        fun getInstance(): AppExecutors = instance
    }
}
