package app.codeg.android.feature.activity

import androidx.lifecycle.ViewModel
import app.codeg.android.core.data.ServerRepository
import app.codeg.android.core.model.ConversationSummary
import app.codeg.android.feature.sessions.SessionRowItem
import dagger.hilt.android.lifecycle.HiltViewModel
import java.time.Duration
import java.time.Instant
import javax.inject.Inject

@HiltViewModel
class ActivityViewModel @Inject constructor(
    private val repository: ServerRepository,
) : ViewModel()

/**
 * The folder name is null when the map has no entry for the session's folder id.
 */
private fun buildRow(folderNames: Map<Int, String>, summary: ConversationSummary): SessionRowItem =
    SessionRowItem(summary, folderNames[summary.folderId])

/**
 * Splits the conversations into the two Activity kinds. A session is [ActivityKind.RUNNING]
 * when its status is live; every other session updated in the last 24h is
 * [ActivityKind.RECENT]. Each section is sorted newest first and left out when empty.
 */
fun buildActivitySections(
    conversations: List<ConversationSummary>,
    folderNames: Map<Int, String>,
): List<ActivitySection> {
    val running = conversations
        .filter { it.status.isLive }
        .sortedByDescending { it.updatedAt }
    // The cutoff is read from the clock on each call, so a session leaves Recent only when the
    // sections are rebuilt. A non-live session older than 24 hours shows in neither section.
    val cutoff = Instant.now().minus(Duration.ofHours(24))
    val recent = conversations
        .filter { !it.status.isLive && it.updatedAt.isAfter(cutoff) }
        .sortedByDescending { it.updatedAt }

    return buildList {
        if (running.isNotEmpty()) {
            add(ActivitySection("running", ActivityKind.RUNNING, running.map { buildRow(folderNames, it) }))
        }
        if (recent.isNotEmpty()) {
            add(ActivitySection("recent", ActivityKind.RECENT, recent.map { buildRow(folderNames, it) }))
        }
    }
}
