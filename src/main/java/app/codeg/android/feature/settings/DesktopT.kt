/*
 * Maps four fixed keys in the desktop app's dotted form to this app's string resources and reads
 * them in composition.
 */
package app.codeg.android.feature.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.codeg.android.R

/** Texts named by the desktop app's keys, read from this app's strings. */
internal object DesktopT {
    private val ids = mapOf(
        "modelProviders.agentSectionTitle" to R.string.providers_agent,
        "modelProviders.deleteConfirmTitle" to R.string.common_delete,
        "modelProviders.saveChanges" to R.string.common_save,
        "toolHooks.cancel" to R.string.common_cancel,
    )

    @Composable
    fun of(key: String): String = stringResource(ids.getValue(key))
}
