/*
 * Holds the chat channel screens' state in one StateFlow: the channel list and its connection
 * statuses, channels whose enable switch is in flight, a one-off toast, and at most one open
 * channel detail. load fetches channels and statuses together and replaces both, and toggles and
 * saves end by calling it so the list shows the server's values again. Detail actions capture the
 * open channel's id, mark the detail busy and clear its note and error, then hand off to
 * runDetailAction; connect passes poll = true. Detail updates go through updateDetail and check
 * channelId, so results arriving after the detail was closed or switched do not land on the wrong
 * channel.
 */
package app.codeg.android.feature.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import android.content.Context
import app.codeg.android.R
import app.codeg.android.core.data.ServerRepository
import app.codeg.android.core.model.ChannelConnectionStatus
import app.codeg.android.core.model.ChannelMessageLog
import app.codeg.android.core.model.ChannelSaveBody
import app.codeg.android.core.model.ChatChannelInfo
import app.codeg.android.core.model.WeixinQrStatus
import app.codeg.android.core.model.WeixinQrcode
import app.codeg.android.core.network.CodegClient
import app.codeg.android.core.network.displayMessage
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import javax.inject.Inject

/** The open channel's detail: its connection, token, latest messages, and the last action's [note] or [error]. */
data class ChannelDetailState(
    val channelId: Int,
    val status: ChannelConnectionStatus = ChannelConnectionStatus.DISCONNECTED,
    val hasToken: Boolean = false,
    val messages: List<ChannelMessageLog> = emptyList(),
    val busy: Boolean = false,
    val note: String? = null,
    val error: String? = null,
)

/** The channels with their connections; [togglingEnabled] are the ones being switched on or off. */
data class ChatChannelsUiState(
    val channels: List<ChatChannelInfo> = emptyList(),
    val statuses: Map<Int, ChannelConnectionStatus> = emptyMap(),
    val loading: Boolean = true,
    val refreshError: String? = null,
    val togglingEnabled: Set<Int> = emptySet(),
    val toast: String? = null,
    val detail: ChannelDetailState? = null,
)

/** The open editor: [Add] a channel or [Edit] one. */
internal sealed interface ChannelEditorTarget {
    data object Add : ChannelEditorTarget

    data class Edit(val channel: ChatChannelInfo) : ChannelEditorTarget
}

/** 聊天通道：列表与状态、启用、删除、添加与编辑；详情里连接、断开、测试消息、移除令牌与最近消息；微信扫码登录。 */
@HiltViewModel
class ChatChannelsViewModel @Inject constructor(
    private val repository: ServerRepository,
    @ApplicationContext internal val appContext: Context,
) : ViewModel() {
    /**
     * Internal so code elsewhere in the module can update it; screens read it only through the
     * read-only ui.
     */
    internal val _ui = MutableStateFlow(ChatChannelsUiState())
    val ui: StateFlow<ChatChannelsUiState> = _ui.asStateFlow()

    init {
        // Starts loading at once; loading defaults to true, so the screen shows loading until this
        // first result.
        load()
    }

    fun load() {
        viewModelScope.launch {
            // Both requests must succeed: if either throws, the old channels and statuses stay and
            // only refreshError is set.
            runCatching {
                val client = repository.requireClient()
                // Statuses become a map from channelId to status; if one id appears twice,
                // associate keeps the last.
                client.listChatChannels() to client.chatChannelStatuses().associate { it.channelId to it.status }
            }.onSuccess { (channels, statuses) ->
                _ui.update { it.copy(channels = channels, statuses = statuses, loading = false, refreshError = null) }
            }.onFailure { e -> _ui.update { it.copy(loading = false, refreshError = e.displayMessage()) } }
        }
    }

    fun dismissRefreshError() {
        _ui.update { it.copy(refreshError = null) }
    }

    /**
     * A channel with no status entry, such as one created since the last load, reads as
     * DISCONNECTED.
     */
    fun statusFor(channel: ChatChannelInfo): ChannelConnectionStatus = _ui.value.statuses[channel.id] ?: ChannelConnectionStatus.DISCONNECTED

    fun setEnabled(channel: ChatChannelInfo, enabled: Boolean) {
        // Marked before the launch so the switch can show as busy at once. Because it is a set,
        // two overlapping toggles of one channel share one entry, and the first to finish removes
        // it.
        _ui.update { it.copy(togglingEnabled = it.togglingEnabled + channel.id) }
        viewModelScope.launch {
            // Sends the whole channel as saved, with only enabled replaced.
            runCatching { repository.requireClient().saveChatChannel(channel.toBody().copy(enabled = enabled)) }
                .onFailure { e -> _ui.update { it.copy(toast = e.displayMessage()) } }
            // Cleared whether the save worked or not.
            _ui.update { it.copy(togglingEnabled = it.togglingEnabled - channel.id) }
            // Reloads so a refused change shows the server's value again.
            load()
        }
    }

    /** Creates or updates a channel; a null [token] keeps the saved one. Failures reach the caller. */
    suspend fun saveChannel(body: ChannelSaveBody) {
        // If requireClient or the save throws, load is skipped and the exception goes to the
        // caller.
        repository.requireClient().saveChatChannel(body)
        load()
    }

    /** Removes the channel from the list at once; it comes back if the server refuses. */
    fun delete(channel: ChatChannelInfo) {
        // Captured before the removal and passed to deleteChannel so the list can be put back.
        val previous = _ui.value.channels
        // Removes by data-class equality, so only an entry equal in every field goes.
        _ui.update { it.copy(channels = it.channels - channel) }
        // Any exception is caught here, so nothing propagates from this launch.
        viewModelScope.launch { runCatching { deleteChannel(repository.requireClient(), channel, previous) } }
    }

    fun openDetail(channel: ChatChannelInfo) {
        // Replaces any open detail with a fresh one, so messages, notes and errors from an earlier
        // channel never show.
        _ui.update { it.copy(detail = ChannelDetailState(channel.id)) }
        viewModelScope.launch {
            runCatching {
                refreshDetailStatus(channel.id)
                // Asks for the latest 50 messages, after the status refresh has finished.
                val messages = repository.requireClient().listChatChannelMessages(channel.id, 50)
                updateDetail { st -> if (st.channelId == channel.id) st.copy(messages = messages) else st }
            }.onFailure { e -> updateDetail { it.copy(error = e.displayMessage()) } }
        }
    }

    fun closeDetail() {
        // Results of jobs still running are then dropped, because updateDetail changes nothing
        // while no detail is open.
        _ui.update { it.copy(detail = null) }
    }

    fun connect() = detailAction(::connectAction, poll = true, note = null)

    fun disconnect() = detailAction(::disconnectAction, poll = false, note = null)

    /**
     * The note text is read from resources when test is called and shown only after the action
     * runs.
     */
    fun test() = detailAction({ client, id -> client.testChatChannel(id) }, poll = false, note = appContext.getString(R.string.cc_test_message_sent))

    fun removeToken() {
        // With no open detail, nothing is sent.
        val id = _ui.value.detail?.channelId ?: return
        viewModelScope.launch { removeToken(repository.requireClient(), id) }
    }

    /**
     * Exceptions reach the caller; no state here is changed.
     */
    suspend fun weixinQrcode(channelId: Int): WeixinQrcode = repository.requireClient().weixinQrcode(channelId)

    suspend fun weixinCheck(channelId: Int, qrcode: String): WeixinQrStatus = repository.requireClient().weixinCheck(channelId, qrcode)

    private fun detailAction(op: suspend (CodegClient, Int) -> Unit, poll: Boolean, note: String?) {
        // The id is taken now, so closing or switching the detail later does not redirect the
        // running action.
        val id = _ui.value.detail?.channelId ?: return
        updateDetail { it.copy(busy = true, note = null, error = null) }
        viewModelScope.launch { runDetailAction(op, repository.requireClient(), id, poll, note) }
    }

    /** Changes the open detail; nothing while none is open. */
    internal fun updateDetail(change: (ChannelDetailState) -> ChannelDetailState) {
        // A null detail stays null, so the change function is never called then.
        _ui.update { state -> state.copy(detail = state.detail?.let(change)) }
    }

    /** Reads the connections again; the detail of channel [id] takes its status and token state. */
    internal suspend fun refreshDetailStatus(id: Int) {
        val statuses = repository.requireClient().chatChannelStatuses()
        // Replaces the whole status map, so channels missing from the reply read as DISCONNECTED
        // through statusFor.
        _ui.update { it.copy(statuses = statuses.associate { s -> s.channelId to s.status }) }
        // The detail changes only if the reply has this id and the open detail is still this
        // channel.
        statuses.firstOrNull { it.channelId == id }?.let { s ->
            updateDetail { st -> if (st.channelId == id) st.copy(status = s.status, hasToken = s.hasToken) else st }
        }
    }

    /** Polls channel [id] while it is connecting, for a few seconds at most. */
    internal suspend fun pollUntilSettled(id: Int) {
        // At most 10 rounds of 500 ms, about 5 seconds; a status that stays CONNECTING gives 10
        // refreshes and then returns.
        repeat(10) {
            // Reads the map that refreshDetailStatus updates; any other status, or no entry at
            // all, ends the polling.
            if (_ui.value.statuses[id] != ChannelConnectionStatus.CONNECTING) return
            delay(500)
            refreshDetailStatus(id)
        }
    }
}

/**
 * Copies the channel's fields in the order of ChannelSaveBody's constructor parameters.
 */
internal fun ChatChannelInfo.toBody() =
    ChannelSaveBody(id, name, channelType, enabled, dailyReportEnabled, dailyReportTime, configJson)
