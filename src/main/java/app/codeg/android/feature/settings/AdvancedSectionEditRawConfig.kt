package app.codeg.android.feature.settings

import kotlin.Unit

/**
 * Bound reference to editRawConfig; a receiver that is not an AgentsViewModel fails in invoke.
 */
internal class AdvancedSectionEditRawConfig(
    private val receiver: Any,
) :
    Function1<String, Unit> {
    override fun invoke(p0: String) {
        (this.receiver as AgentsViewModel).editRawConfig(p0)
    }
}
