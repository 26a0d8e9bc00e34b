package com.zalritia.app

import com.zalritia.app.data.network.ConnectionConfig
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class OnXApplication : Hilt_OnXApplication() {
    @Inject
    lateinit var connectionConfig: ConnectionConfig

    /** Lives as long as the process; runs the start-up load of the saved settings. */
    private val appScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onCreate() {
        super.onCreate()
        appScope.launch { connectionConfig.load() }
    }
}
