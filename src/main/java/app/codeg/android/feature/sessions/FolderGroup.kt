/*
 * Pairs one folder with its conversation summaries.
 */
package app.codeg.android.feature.sessions

import app.codeg.android.core.model.ConversationSummary
import app.codeg.android.core.model.FolderDetail

internal data class FolderGroup(
    val folder: FolderDetail,
    val conversations: List<ConversationSummary>,
)
