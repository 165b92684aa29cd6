package app.codeg.android.feature.sessiondetail

import android.content.ContentResolver
import android.net.Uri
import kotlinx.coroutines.flow.update

// Per-message attachment cap, checked against the live list for every URI.
private const val MAX_ATTACHMENTS = 10

// Budget for the combined base64 length of all attachments on a message.
private const val MAX_TOTAL_BASE64_LENGTH = 1_733_333

/**
 * Appends picked images one by one and counts each one rejected for the count cap, the base64
 * budget, or failed preparation.
 */
internal class AddAttachmentsAction(
    val uris: List<Uri>,
    val model: SessionDetailViewModel,
    val resolver: ContentResolver,
) {
    suspend fun run() {
        var added = 0
        var skipped = 0
        for (uri in uris) {
            // Re-read the live list each iteration.
            if (model._ui.value.attachments.size >= MAX_ATTACHMENTS) {
                skipped++
                continue
            }
            // A null result means the URI could not be prepared; it is skipped like an over-limit
            // one.
            val attachment = AttachmentPrep.fromUri(uri, resolver)
            if (attachment == null) {
                skipped++
                continue
            }
            // Check the total budget against the live list at append time.
            val total =
                model._ui.value.attachments.sumOf { it.base64.length } + attachment.base64.length
            // Skipping one oversized image does not stop the loop, so a smaller image later in the
            // list can still fit the budget.
            if (total > MAX_TOTAL_BASE64_LENGTH) {
                skipped++
                continue
            }
            model._ui.update { s -> s.copy(attachments = s.attachments + attachment) }
            added++
        }
        // The message is set only when something was skipped; a fully successful add leaves
        // notice as it was.
        if (skipped > 0) {
            model._ui.update {
                it.copy(
                    notice =
                        "Added $added image(s); $skipped skipped (too large or over the limit).",
                )
            }
        }
    }

}
