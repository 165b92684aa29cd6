/*
 * Loads the global chat settings once when created and keeps an editable copy in one StateFlow.
 * The reply language and forwarded events change only locally through their setters and are sent
 * when their save method runs; prefix and webhook edits are applied and sent in one step. Every
 * save sends the whole settings object as it then stands, so unsaved local edits in other sections
 * go along too. saving is true while a request runs and error holds the last failure.
 */
package app.codeg.android.feature.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.codeg.android.core.data.ServerRepository
import app.codeg.android.core.model.ChatGlobalSettings
import app.codeg.android.core.model.WebhookConfig
import app.codeg.android.core.network.displayMessage
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * The global chat settings as edited: the reply language and the forwarded events are saved by
 * their section's button, the prefix and webhooks at once.
 */
data class ChatGlobalUiState(
    val loading: Boolean = true,
    val commandPrefix: String = "",
    val autoReplyLanguage: String = "",
    val forwardedEvents: Set<String> = emptySet(),
    val webhooks: List<WebhookConfig> = emptyList(),
    val saving: Boolean = false,
    val error: String? = null,
)

/** 全局聊天设置：命令前缀、回复语言、转发的事件与 webhook。 */
@HiltViewModel
class ChatGlobalSettingsViewModel @Inject constructor(
    private val repository: ServerRepository,
) : ViewModel() {
    private val _ui = MutableStateFlow(ChatGlobalUiState())
    val ui: StateFlow<ChatGlobalUiState> = _ui.asStateFlow()

    init {
        viewModelScope.launch {
            runCatching { repository.requireClient().chatGlobalSettings() }
                .onSuccess { s -> _ui.value = ChatGlobalUiState(false, s.commandPrefix, s.autoReplyLanguage, s.forwardedEvents.toSet(), s.webhooks) }
                .onFailure { e -> _ui.update { it.copy(loading = false, error = e.displayMessage()) } }
        }
    }

    /**
     * Trimmed before saving, so " /" is stored as "/".
     */
    fun saveCommandPrefix(prefix: String) = save { it.copy(commandPrefix = prefix.trim()) }

    fun setAutoReplyLanguage(language: String) {
        _ui.update { it.copy(autoReplyLanguage = language) }
    }

    /**
     * The identity change sends the language already set by setAutoReplyLanguage.
     */
    fun saveAutoReplyLanguage() = save { it }

    fun setForwardedEventChecked(kind: String, checked: Boolean) {
        // Checking a kind that is already in the set changes nothing.
        _ui.update { it.copy(forwardedEvents = if (checked) it.forwardedEvents + kind else it.forwardedEvents - kind) }
    }

    fun saveForwardedEvents() = save { it }

    fun addWebhook(url: String) = save { it.copy(webhooks = it.webhooks + WebhookConfig(url.trim(), true)) }

    fun toggleWebhook(webhook: WebhookConfig) =
        save { s -> s.copy(webhooks = s.webhooks.map { if (it == webhook) it.copy(enabled = !it.enabled) else it }) }

    fun deleteWebhook(webhook: WebhookConfig) = save { it.copy(webhooks = it.webhooks - webhook) }

    /** Applies [change] and saves all the settings as they then stand. */
    private fun save(change: (ChatGlobalUiState) -> ChatGlobalUiState) {
        // The changed state is shown at once, before the server answers.
        val next = change(_ui.value).copy(saving = true, error = null)
        _ui.value = next
        viewModelScope.launch {
            runCatching {
                repository.requireClient().saveChatGlobalSettings(
                    ChatGlobalSettings(next.commandPrefix, next.autoReplyLanguage, next.forwardedEvents.toList(), next.webhooks),
                )
            }.onFailure { e -> _ui.update { it.copy(error = e.displayMessage()) } }
            // Cleared either way; with overlapping saves, the first to finish clears it.
            _ui.update { it.copy(saving = false) }
        }
    }
}
