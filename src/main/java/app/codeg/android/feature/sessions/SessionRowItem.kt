package app.codeg.android.feature.sessions

import app.codeg.android.core.model.ConversationSummary

/** A conversation row with the name of its folder (null when unknown). */
data class SessionRowItem(
    val summary: ConversationSummary,
    val folderName: String?,
)
