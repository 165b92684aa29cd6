package app.codeg.android.feature.settings

import app.codeg.android.core.model.CodexAuthMode
import kotlin.Unit

/**
 * Bound reference to setCodexAuthMode; invoke casts the receiver to AgentsViewModel, so any other
 * receiver throws ClassCastException.
 */
internal class CodexSectionSetAuthMode(
    private val receiver: Any,
) :
    Function1<CodexAuthMode, Unit> {
    override fun invoke(p0: CodexAuthMode) {
        (this.receiver as AgentsViewModel).setCodexAuthMode(p0)
    }
}
