/*
 * Calls super.onCreate first, which injects the activity and prepares its saved-state holder, then
 * sets the Compose content to CodegApp.
 */
package app.codeg.android

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import app.codeg.android.app.CodegApp
import dagger.hilt.android.AndroidEntryPoint

/** 唯一的 Activity：内容全部交给 [CodegApp]。 */
@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { CodegApp() }
    }
}
