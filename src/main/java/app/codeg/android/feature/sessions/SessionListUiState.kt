package app.codeg.android.feature.sessions

import app.codeg.android.core.model.ConversationSummary
import app.codeg.android.core.model.FolderDetail

/**
 * The Chats tab's state. [missingToken] is set when the selected server has no token; [error] holds
 * display text of the last failed load or pin.
 */
data class SessionListUiState(
    val conversations: List<ConversationSummary> = emptyList(),
    val folders: List<FolderDetail> = emptyList(),
    val loading: Boolean = true,
    val refreshing: Boolean = false,
    val loaded: Boolean = false,
    val missingToken: Boolean = false,
    val error: String? = null,
)
