/*
 * Zero-argument callback that passes its stored agent to onSelect when invoked.
 */
package app.codeg.android.feature.sessiondetail

import app.codeg.android.core.model.AgentType

internal class SelectAgentAction(
    private val onSelect: (AgentType) -> Unit,
    private val agent: AgentType,
) : () -> Unit {
    override fun invoke() {
        onSelect(agent)
    }
}
