/*
 * Screen state for quick messages; defaults mean empty, idle, no error.
 */
package app.codeg.android.feature.settings

import app.codeg.android.core.model.QuickMessage

data class QuickMessagesUiState(val messages: List<QuickMessage> = emptyList(), val loading: Boolean = false, val error: String? = null)
