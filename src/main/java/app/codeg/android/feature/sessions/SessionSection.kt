package app.codeg.android.feature.sessions

import app.codeg.android.core.model.ConversationSummary

/** One section of the Chats list. [key] names it in the collapsed set; [label] is its header text. */
data class SessionSection internal constructor(
    val key: String,
    internal val kind: SectionKind,
    val label: String,
    val conversations: List<ConversationSummary>,
)
