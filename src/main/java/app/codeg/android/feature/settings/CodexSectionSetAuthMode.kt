package app.codeg.android.feature.settings

import app.codeg.android.core.model.CodexAuthMode
import kotlin.Unit
import kotlin.jvm.functions.Function1

/**
 * Bound reference to setCodexAuthMode; invoke casts the receiver to AgentsViewModel, so any other
 * receiver throws ClassCastException.
 */
internal class CodexSectionSetAuthMode(
    receiver: Any,
) : kotlin.jvm.internal.FunctionReferenceImpl(
        1,
        receiver,
        AgentsViewModel::class.java,
        "setCodexAuthMode",
        "setCodexAuthMode(Lapp/codeg/android/core/model/CodexAuthMode;)V",
        0,
    ),
    Function1<CodexAuthMode, Unit> {
    override fun invoke(p0: CodexAuthMode) {
        (this.receiver as AgentsViewModel).setCodexAuthMode(p0)
    }
}
