package com.valneno.camera

import android.app.Application
import android.content.ComponentName
import android.content.pm.PackageManager
import unnamed.AdContextProvider
import unnamed.SdkConfig

/**
 * @Description 应用入口：启动广告 SDK，并给 ModulePlugin 准备上下文和启动入口
 */
class CameraApp : Application() {

    override fun onCreate() {
        super.onCreate()
        AdContextProvider.init(this, SdkConfig(APP_ID, CHANNEL_ID))
        ModulePlugin.appContext = this
        ModulePlugin.packageManager = packageManager
        ModulePlugin.componentName = currentLauncher()
    }

    /**
     * The launcher component in use: the alias once setAppIcon has enabled it, else MainActivity.
     */
    private fun currentLauncher(): ComponentName {
        val alias = ComponentName(this, "$packageName.MainActivityAlias")
        return if (packageManager.getComponentEnabledSetting(alias) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
            alias
        } else {
            ComponentName(this, MainActivity::class.java)
        }
    }

    private companion object {
        const val APP_ID = "valneno_camera"

        const val CHANNEL_ID = "official"
    }
}
