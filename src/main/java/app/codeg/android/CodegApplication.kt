package app.codeg.android

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

/** 应用入口。单例组件由 [Hilt_CodegApplication] 持有。 */
@HiltAndroidApp(Application::class)
class CodegApplication : Hilt_CodegApplication()
