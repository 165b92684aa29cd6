package app.codeg.android.feature.activity

import app.codeg.android.feature.sessions.SessionRowItem

/** The two Activity sections: live conversations, and others updated in the last day. */
enum class ActivityKind { RUNNING, RECENT }

data class ActivitySection(
    val key: String,
    val kind: ActivityKind,
    val rows: List<SessionRowItem>,
)
