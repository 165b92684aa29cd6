package app.codeg.android.feature.sessiondetail

import app.codeg.android.core.model.QuickMessage

/** Inserts a quick message into the draft, then dismisses. */
internal class QuickMessageInsertAction(
    private val onInsert: (transform: (String) -> String) -> Unit,
    private val onDismiss: () -> Unit,
    private val qm: QuickMessage,
) : () -> Unit {
    override fun invoke() {
        // onInsert gets a transform, not text, so it supplies the draft; insertion runs before
        // dismissal.
        onInsert { draft -> ComposeInsert.appendMessage(qm.content, draft) }
        onDismiss()
    }
}
