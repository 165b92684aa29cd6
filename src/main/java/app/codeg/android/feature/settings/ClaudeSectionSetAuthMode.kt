package app.codeg.android.feature.settings

import app.codeg.android.core.model.ClaudeAuthMode
import kotlin.Unit
import kotlin.jvm.functions.Function1

/**
 * Bound reference to setClaudeAuthMode; invoke casts the receiver to AgentsViewModel, so any other
 * receiver throws ClassCastException.
 */
internal class ClaudeSectionSetAuthMode(
    receiver: Any,
) : kotlin.jvm.internal.FunctionReferenceImpl(
        1,
        receiver,
        AgentsViewModel::class.java,
        "setClaudeAuthMode",
        "setClaudeAuthMode(Lapp/codeg/android/core/model/ClaudeAuthMode;)V",
        0,
    ),
    Function1<ClaudeAuthMode, Unit> {
    override fun invoke(p0: ClaudeAuthMode) {
        (this.receiver as AgentsViewModel).setClaudeAuthMode(p0)
    }
}
