package app.codeg.android.feature.settings

import app.codeg.android.core.model.QuickMessage

/**
 * What the editor dialog is currently showing.
 *
 * [message] is an existing message to edit, or `null` when there is none.
 */
internal data class EditorTarget(val message: QuickMessage?)
