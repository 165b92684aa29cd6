/*
 * Keeps the expert catalogue's load state in one StateFlow and loads it when created. The first
 * load, and any retry after a failed first load, uses the LOADING and FAILED phases for a
 * full-screen view; once LOADED, reloads keep the list and report through refreshing and
 * refreshError instead. The open detail is only local state and needs no request.
 */
package app.codeg.android.feature.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.codeg.android.core.data.ServerRepository
import app.codeg.android.core.model.ExpertListItem
import app.codeg.android.core.network.displayMessage
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * The expert catalogue. [error] is why the first load failed; [refreshError] why a later one did,
 * over the list that stays. [detail] is the expert whose detail is open.
 */
internal data class ExpertsUiState(
    val phase: ExpertsPhase = ExpertsPhase.LOADING,
    val experts: List<ExpertListItem> = emptyList(),
    val refreshing: Boolean = false,
    val error: String? = null,
    val refreshError: String? = null,
    val detail: ExpertListItem? = null,
)

/** 专家目录：按类别浏览、打开详情；刷新失败可重试或关闭提示。 */
@HiltViewModel
class ExpertsViewModel @Inject constructor(
    private val repository: ServerRepository,
) : ViewModel() {
    private val _ui = MutableStateFlow(ExpertsUiState())
    internal val ui: StateFlow<ExpertsUiState> = _ui.asStateFlow()

    init {
        load()
    }

    fun load() {
        // Before any success this shows full-screen loading; after one, the list stays and only
        // the refresh spinner shows.
        _ui.update { if (it.phase == ExpertsPhase.LOADED) it.copy(refreshing = true) else it.copy(phase = ExpertsPhase.LOADING) }
        viewModelScope.launch {
            runCatching { repository.requireClient().listExperts() }
                .onSuccess { list -> _ui.update { it.copy(phase = ExpertsPhase.LOADED, experts = list, refreshing = false, error = null, refreshError = null) } }
                .onFailure { e ->
                    _ui.update {
                        // The phase is read when the failure arrives, so a failed refresh keeps
                        // the list and only sets refreshError.
                        if (it.phase == ExpertsPhase.LOADED) it.copy(refreshing = false, refreshError = e.displayMessage())
                        else it.copy(phase = ExpertsPhase.FAILED, error = e.displayMessage())
                    }
                }
        }
    }

    fun dismissRefreshError() {
        _ui.update { it.copy(refreshError = null) }
    }

    fun openDetail(expert: ExpertListItem) {
        // Keeps the item as it was passed, so a later reload does not change the open dialog.
        _ui.update { it.copy(detail = expert) }
    }

    fun closeDetail() {
        _ui.update { it.copy(detail = null) }
    }
}
