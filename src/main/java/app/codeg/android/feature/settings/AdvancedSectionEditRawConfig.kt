package app.codeg.android.feature.settings

import kotlin.Unit
import kotlin.jvm.functions.Function1

/**
 * Bound reference to editRawConfig; a receiver that is not an AgentsViewModel fails in invoke.
 */
internal class AdvancedSectionEditRawConfig(
    receiver: Any,
) : kotlin.jvm.internal.FunctionReferenceImpl(
        1,
        receiver,
        AgentsViewModel::class.java,
        "editRawConfig",
        "editRawConfig(Ljava/lang/String;)V",
        0,
    ),
    Function1<String, Unit> {
    override fun invoke(p0: String) {
        (this.receiver as AgentsViewModel).editRawConfig(p0)
    }
}
