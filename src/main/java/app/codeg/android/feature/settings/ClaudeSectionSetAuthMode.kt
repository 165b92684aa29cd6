package app.codeg.android.feature.settings

import app.codeg.android.core.model.ClaudeAuthMode
import kotlin.Unit

/**
 * Bound reference to setClaudeAuthMode; invoke casts the receiver to AgentsViewModel, so any other
 * receiver throws ClassCastException.
 */
internal class ClaudeSectionSetAuthMode(
    private val receiver: Any,
) :
    Function1<ClaudeAuthMode, Unit> {
    override fun invoke(p0: ClaudeAuthMode) {
        (this.receiver as AgentsViewModel).setClaudeAuthMode(p0)
    }
}
