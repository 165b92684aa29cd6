package app.codeg.android.feature.settings

import app.codeg.android.core.model.AgentType
import app.codeg.android.core.model.ModelProviderInfo

/** Providers are grouped on screen in the order of [supportedAgents]. */
data class ModelProvidersUiState(
    val providers: List<ModelProviderInfo> = emptyList(),
    val loading: Boolean = false,
    val error: String? = null,
    val supportedAgents: List<AgentType> = AgentType.entries,
)

/** The open provider editor; [provider] is the one being edited, null for a new one. */
internal data class ProviderEditorTarget(val provider: ModelProviderInfo?)
