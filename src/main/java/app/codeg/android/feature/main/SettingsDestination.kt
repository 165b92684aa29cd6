package app.codeg.android.feature.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import app.codeg.android.feature.settings.SettingsScreen

/** Content of the Settings destination in the shell's navigation graph. */
internal val settingsDestination: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    SettingsScreen()
}
