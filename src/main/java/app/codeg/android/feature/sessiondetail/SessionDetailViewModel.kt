/*
 * Drives one conversation screen through a single state flow, which every method changes by
 * copying. load picks the client and, for an existing conversation, reads its detail and connects.
 * The stream collector started by connectStream feeds events into applyEvent, and its end into
 * handleStreamEnded. send adds the user turn and an empty live reply up front, creates the
 * conversation and stream when needed, and waits for attach before posting. turn_end runs
 * finishTurn, which reloads persisted turns and may send notes parked by answerPlanApproval.
 */
package app.codeg.android.feature.sessiondetail

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.codeg.android.R
import app.codeg.android.core.data.ServerRepository
import app.codeg.android.core.datastore.SelectorPrefsStore
import app.codeg.android.core.model.AcpAgentInfo
import app.codeg.android.core.model.AgentType
import app.codeg.android.core.model.AnswerQuestionBody
import app.codeg.android.core.model.AvailableCommandInfo
import app.codeg.android.core.model.ConversationStatus
import app.codeg.android.core.model.DescribeAgentOptionsBody
import app.codeg.android.core.model.ExpertListItem
import app.codeg.android.core.model.FolderDetail
import app.codeg.android.core.model.FindConnectionBody
import app.codeg.android.core.model.FolderVisibility
import app.codeg.android.core.model.GitBranchList
import app.codeg.android.core.model.ImageData
import app.codeg.android.core.model.MessageTurn
import app.codeg.android.core.model.PendingQuestionSnapshot
import app.codeg.android.core.model.PermissionOption
import app.codeg.android.core.model.PlanApprovalAnswer
import app.codeg.android.core.model.PlanApprovalDecision
import app.codeg.android.core.model.PlanEntry
import app.codeg.android.core.model.QuestionAnswer
import app.codeg.android.core.model.QuickMessage
import app.codeg.android.core.model.RespondPermissionBody
import app.codeg.android.core.model.SessionConfigKind
import app.codeg.android.core.model.SessionConfigOption
import app.codeg.android.core.model.SessionSnapshot
import app.codeg.android.core.model.SetModeBody
import app.codeg.android.core.model.TurnBlock
import app.codeg.android.core.model.wire.stringOrNull
import app.codeg.android.core.network.CodegClient
import app.codeg.android.core.network.displayMessage
import app.codeg.android.feature.sessiondetail.interactive.ParsedPermission
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement
import java.util.UUID
import javax.inject.Inject

/**
 * 会话页：载入会话与时间线，连上会话的 agent 连接并订阅事件流，发送、停止、附件，
 * 以及回答 agent 的权限请求、提问与计划审批。`conversation/{id}` 打开已有会话；
 * `conversation_new?folderId=` 是新任务，第一次发送时才创建会话。
 */
@HiltViewModel
class SessionDetailViewModel @Inject constructor(
    internal val repository: ServerRepository,
    private val selectorPrefs: SelectorPrefsStore,
    savedStateHandle: SavedStateHandle,
    @ApplicationContext private val appContext: Context,
) : ViewModel() {
    /**
     * isNew is true exactly when the route has no id. The route's folderId is replaced by the
     * summary's folder once load reads it.
     */
    internal val _ui = MutableStateFlow(
        SessionDetailUiState(
            isNew = savedStateHandle.get<Int>("id") == null,
            // A new task's route gives -1 when it names no folder.
            folderId = savedStateHandle.get<Int>("folderId")?.takeIf { it >= 0 },
        ),
    )
    internal val ui: StateFlow<SessionDetailUiState> = _ui.asStateFlow()

    /**
     * ignoreUnknownKeys lets plan entries, commands, config options and permission options decode
     * even when the wire objects carry extra fields.
     */
    private val json = Json { ignoreUnknownKeys = true }
    /**
     * This is null for a new task until send creates the conversation. Nothing in this class sets
     * it back to null.
     */
    private var conversationId: Int? = savedStateHandle.get<Int>("id")
    /**
     * load sets this. Every action returns early while it is null, so actions taken before load
     * finishes do nothing.
     */
    private var client: CodegClient? = null
    /**
     * connect sets this, from load or from the first send of a new task. send, cancel, the answer
     * methods and applyMode/applyConfig branch on it.
     */
    private var connectionId: String? = null
    /**
     * connectStream cancels the previous collector before starting a new one. handleStreamEnded
     * sets this to null, which makes the next send reattach first.
     */
    private var streamJob: Job? = null

    /** Completes when the current stream has attached (or ended): a prompt waits for it. */
    private var streamAttached: Job? = null
    /**
     * Holds notes from a change request until the turn they were written in ends. finishTurn takes
     * them and either sends them, puts them back or drops them.
     */
    private var parkedNotes: ParkedPlanNotes? = null
    /**
     * This is the last turnId seen on any event. finishTurn reads it as the ended turn, and
     * answerPlanApproval tags parked notes with it.
     */
    private var turnId: String? = null

    /** Identifies this screen's subscription on the stream. */
    internal val subscriptionId: String = UUID.randomUUID().toString()

    /** Bumped for each new stream; frames of an older one are dropped. */
    internal var streamGeneration = 0
    /**
     * The highest sequence number applied. Seeded events use negative numbers, so they never raise
     * it.
     */
    internal var lastSeq = 0L
    /**
     * Counts reattach attempts. handleStreamEnded stops reattaching once this reaches
     * MAX_STREAM_RECONNECTS.
     */
    internal var streamReconnects = 0

    /** Set while reattaching after a dropped stream, until its first replay arrives. */
    internal var pendingReattachSeed = false

    /** The agent that expert prompts are written for: the conversation's. */
    val agentForInsert: AgentType get() = _ui.value.agent

    /**
     * Loading starts as soon as the view model exists. The default state already has loading =
     * true, so the first frame shows the loading state.
     */
    init {
        load()
    }

    fun load() {
        // The old error is cleared and loading set before the coroutine starts, so retry switches
        // the screen back to loading at once.
        _ui.update { it.copy(loading = true, error = null) }
        viewModelScope.launch {
            try {
                // Both failures are thrown with error() and caught below, where they become the
                // error text shown in place of the timeline.
                val profile = repository.selectedProfile.first() ?: error("No server selected")
                val current = repository.client(profile) ?: error("Missing token")
                client = current
                val id = conversationId
                // A new task stops here. There is no conversation to read and no connection until
                // the first send.
                if (id == null) {
                    _ui.update { it.copy(loading = false) }
                    return@launch
                }
                val detail = current.conversationDetail(id)
                // The conversation's own agent and folder replace the defaults. Later connections,
                // option lookups and branch lookups then use them.
                _ui.update {
                    it.copy(
                        loading = false,
                        summary = detail.summary,
                        agent = detail.summary.agentType,
                        folderId = detail.summary.folderId,
                        turns = detail.turns,
                        sessionStats = detail.sessionStats,
                    )
                }
                // The timeline is published before the connection is sought. A failure while
                // connecting still lands in the error field.
                connect(current, id)
            } catch (e: CancellationException) {
                // Cancellation is rethrown, so a cleared view model stops loading instead of
                // reporting it as an error.
                throw e
            } catch (e: Exception) {
                _ui.update { it.copy(loading = false, error = e.displayMessage()) }
            }
        }
    }

    fun retry() = load()

    fun dismissNotice() {
        _ui.update { it.copy(notice = null) }
    }

    fun consumeRestoredDraft() {
        _ui.update { it.copy(restoreDraft = null) }
    }

    // ---- Stream -----------------------------------------------------------------------------

    /** Finds (or starts) the conversation's connection and subscribes to its events. */
    private suspend fun connect(current: CodegClient, id: Int) {
        // The agent comes from state: set from the summary by load, or for a new task by
        // selectAgent before the first send.
        val info = current.findConnection(FindConnectionBody(id, null, _ui.value.agent))
        connectionId = info.connectionId
        // The first attach seeds from the snapshot but is not awaited, so load finishes while the
        // stream is still attaching.
        connectStream(current, info.connectionId, seedOnAttach = true, awaitAttach = false)
    }

    private suspend fun connectStream(current: CodegClient, conn: String, seedOnAttach: Boolean, awaitAttach: Boolean) {
        // The new stream gets its own generation before the old collector is cancelled. Any end
        // report from the old stream then fails the generation check in handleStreamEnded.
        val gen = ++streamGeneration
        streamJob?.cancel()
        val stream = current.eventStream()
        // Each stream gets a fresh deferred. send joins it, so the prompt goes out only after this
        // stream has attached or ended.
        val attached = CompletableDeferred<Unit>()
        streamAttached = attached
        // Collection runs in its own job, so the next connectStream can cancel just this stream.
        streamJob = viewModelScope.launch {
            stream.frames.collect(ConnectStreamCollector(gen, this@SessionDetailViewModel, stream, conn, seedOnAttach, attached, awaitAttach))
        }
        // With awaitAttach this call suspends until attach. handleStreamEnded catches a
        // StreamAttachFailed coming out of this call.
        if (awaitAttach) ConnectStreamAwaitAction(attached).run()
    }

    /**
     * Seeds the live reply from a snapshot's in-flight turn. Refuses (false) a snapshot that
     * arrives for a reattach when the turn has already ended.
     */
    internal fun seedLiveFromSnapshot(snapshot: SessionSnapshot): Boolean {
        // Here the flag stays set. abortIdleReattach is what clears it when a reattach finds the
        // turn already over.
        if (pendingReattachSeed && !snapshot.inFlight) return false
        pendingReattachSeed = false
        if (snapshot.inFlight) {
            // An empty live reply is started before the replay, so the replayed events build
            // segments on a clean reply.
            _ui.update { it.copy(live = LiveReply(), liveFromReattach = true, isInFlight = true) }
            // Seeded events carry no seq: negative ones keep their segments' keys apart and leave lastSeq as it is.
            snapshot.turnEvents.forEachIndexed { i, event -> applyEvent(event, -1L - i) }
        }
        // A first attach with no turn in flight is also accepted, and it leaves the live state
        // untouched.
        return true
    }

    /** Restores what the agent is blocked on, its modes, options and commands from a snapshot. */
    internal fun restorePending(snapshot: SessionSnapshot) {
        // Pending prompts are replaced outright, and a missing one clears the prompt. Modes keep
        // the old value when the snapshot has none, and options and commands keep the old list
        // when the snapshot's list is empty.
        _ui.update { s ->
            s.copy(
                pendingPermission = snapshot.pendingPermission?.let(::permissionOf),
                pendingQuestion = snapshot.pendingQuestion?.let { obj ->
                    PendingQuestionSnapshot.fromWire(obj, json).let { PendingQuestionUi(it.questionId, it.questions) }
                },
                pendingPlanApproval = snapshot.pendingPlanApproval?.let(::planApprovalOf),
                modes = snapshot.modes ?: s.modes,
                configOptions = snapshot.configOptions.ifEmpty { s.configOptions },
                availableCommands = snapshot.availableCommands.ifEmpty { s.availableCommands },
            )
        }
    }

    /** A reattach found the turn over: drop the live part and take the persisted turns. */
    internal fun abortIdleReattach() {
        // The flag is cleared first, so a later snapshot is not judged as a reattach.
        // finishTurn(null) then reconciles without a cancel notice.
        pendingReattachSeed = false
        finishTurn(null)
    }

    /** Applies one live event of the connection. */
    internal fun applyEvent(event: JsonObject, seq: Long) {
        // Only positive sequence numbers can advance this from its start of 0. Negative seeded
        // ones never do.
        if (seq > lastSeq) lastSeq = seq
        val type = stringOrNull(event, "type")
        // Any event that carries turnId updates the current turn, whatever its type, including
        // types the when below ignores.
        stringOrNull(event, "turnId")?.let { turnId = it }
        when (type) {
            "agent_thought_chunk" -> appendText(stringOrNull(event, "text").orEmpty(), seq, thinking = true)
            "agent_message_chunk" -> appendText(stringOrNull(event, "text").orEmpty(), seq, thinking = false)
            "tool_call" -> updateLive { live ->
                val call = LiveToolCallState(
                    id = stringOrNull(event, "toolCallId").orEmpty(),
                    title = stringOrNull(event, "title").orEmpty(),
                    kind = stringOrNull(event, "kind").orEmpty(),
                    status = stringOrNull(event, "status").orEmpty(),
                    rawInput = stringOrNull(event, "rawInput"),
                    rawOutput = "",
                    content = null,
                )
                // A new tool call becomes its own segment, with empty output until an update
                // arrives.
                live.copy(segments = live.segments + LiveSegment.Tool(call))
            }
            "tool_call_update" -> updateLive { live ->
                val id = stringOrNull(event, "toolCallId")
                // Updates match on toolCallId. An id never seen leaves every segment as it is, and
                // a missing status or output keeps the old value.
                live.copy(
                    segments = live.segments.map { segment ->
                        if (segment is LiveSegment.Tool && segment.call.id == id) {
                            LiveSegment.Tool(
                                segment.call.copy(
                                    status = stringOrNull(event, "status") ?: segment.call.status,
                                    rawOutput = stringOrNull(event, "rawOutput") ?: segment.call.rawOutput,
                                ),
                            )
                        } else {
                            segment
                        }
                    },
                )
            }
            "plan" -> updateLive { it.copy(plan = json.decodeFromJsonElement<List<PlanEntry>>(event["entries"]!!)) }
            "permission_request" -> _ui.update { it.copy(pendingPermission = permissionOf(event)) }
            "permission_resolved" -> _ui.update { it.copy(pendingPermission = null) }
            "question" -> _ui.update {
                // The question is replaced whole. Its questionId is what answerQuestion and
                // dismissQuestion send back.
                it.copy(pendingQuestion = PendingQuestionSnapshot.fromWire(event, json).let { q -> PendingQuestionUi(q.questionId, q.questions) })
            }
            "question_resolved" -> _ui.update { it.copy(pendingQuestion = null) }
            "plan_approval" -> _ui.update { it.copy(pendingPlanApproval = planApprovalOf(event)) }
            "plan_approval_resolved" -> _ui.update { it.copy(pendingPlanApproval = null) }
            "available_commands_update" -> _ui.update {
                it.copy(availableCommands = json.decodeFromJsonElement<List<AvailableCommandInfo>>(event["commands"]!!))
            }
            "current_mode_update" -> _ui.update { s -> s.copy(modes = s.modes?.copy(currentModeId = stringOrNull(event, "modeId"))) }
            "config_option_update" -> _ui.update {
                it.copy(configOptions = json.decodeFromJsonElement<List<SessionConfigOption>>(event["configOptions"]!!))
            }
            "turn_end" -> finishTurn(stringOrNull(event, "stopReason"), stringOrNull(event, "error"))
        }
    }

    /** The stream of generation [gen] ended; resume a turn in flight, else settle. */
    internal fun handleStreamEnded(gen: Int, reason: String?) {
        // A stream that a newer connectStream has replaced is ignored. Only the latest stream's
        // end can trigger recovery.
        if (gen != streamGeneration) return
        val current = client ?: return
        val conn = connectionId ?: return
        // A connection that has gone away is not reattached. The notice is shown and the turn is
        // settled from the server.
        if (reason == REASON_CONNECTION_GONE) {
            _ui.update { it.copy(notice = appContext.getString(R.string.live_agent_connection_errored)) }
            finishTurn(null)
            return
        }
        // Idle, or out of retries: the turn is settled only if one was running, and the stream is
        // marked absent.
        if (!_ui.value.isInFlight || streamReconnects >= MAX_STREAM_RECONNECTS) {
            if (_ui.value.isInFlight) finishTurn(null)
            // No stream now: the next prompt attaches again first (see send).
            streamJob = null
            return
        }
        // The backoff grows linearly: the first reattach waits 200 ms, the second 400 ms, and the
        // sixth 1200 ms.
        streamReconnects++
        pendingReattachSeed = true
        // pendingReattachSeed was set above, before relaunching, so the replay snapshot is checked
        // for whether the turn is still running.
        viewModelScope.launch {
            delay(200L * streamReconnects)
            try {
                connectStream(current, conn, seedOnAttach = true, awaitAttach = true)
            } catch (e: StreamAttachFailed) {
                // The retry passes the current generation, which belongs to the stream just
                // created. It therefore recurses through the same rules, with the failure's
                // reason.
                handleStreamEnded(streamGeneration, e.reason)
            }
        }
    }

    /**
     * Consecutive chunks of one kind merge into the last segment, and a change of kind opens a new
     * segment keyed by its seq. For example, thought(5), thought(6), message(7) gives one Thinking
     * segment keyed "5" with both texts, then a Text segment keyed "7".
     */
    private fun appendText(text: String, seq: Long, thinking: Boolean) = updateLive { live ->
        val last = live.segments.lastOrNull()
        val segments = when {
            thinking && last is LiveSegment.Thinking -> live.segments.dropLast(1) + last.copy(text = last.text + text)
            !thinking && last is LiveSegment.Text -> live.segments.dropLast(1) + last.copy(text = last.text + text)
            thinking -> live.segments + LiveSegment.Thinking("$seq", text)
            else -> live.segments + LiveSegment.Text("$seq", text)
        }
        live.copy(segments = segments)
    }

    /**
     * Every live change also marks the turn in flight and clears sendStatus. The first reply event
     * therefore replaces the "Thinking…" line.
     */
    private fun updateLive(change: (LiveReply) -> LiveReply) {
        _ui.update { it.copy(live = change(it.live ?: LiveReply()), isInFlight = true, sendStatus = null) }
    }

    /**
     * The turn is over: takes the persisted turns (retrying while the server has not written the
     * reply yet), clears the live part, and sends or drops notes parked for a re-plan.
     */
    private fun finishTurn(stopReason: String?, error: String? = null) {
        // Without a client or a conversation id, nothing is reconciled and the live state stays as
        // it is.
        val current = client ?: return
        val id = conversationId ?: return
        // The ended turn is captured before launching, because events arriving meanwhile can
        // change turnId.
        val ended = turnId
        // Persisted turns plus unpersisted user turns, plus one for the reply. For example, 4
        // turns and 1 pending user turn expect 6 once the server has written both.
        val expected = _ui.value.turns.size + _ui.value.pendingUserTurns.size + 1
        viewModelScope.launch {
            // Each of the six passes reconciles. A pass that still finds fewer turns than expected
            // then waits 250 ms before the next.
            repeat(RECONCILE_ATTEMPTS) {
                ReconcileAfterMissedLiveAction(current, id, this@SessionDetailViewModel).run()
                if (_ui.value.turns.size >= expected) return@repeat
                delay(250)
            }
            // This clears the live reply, pending user turns, the permission request and the plan
            // approval; a pending question is left as is. The notice becomes the cancel text for
            // "cancelled", else the error, else whatever was already shown.
            _ui.update {
                it.copy(
                    live = null,
                    liveFromReattach = false,
                    isInFlight = false,
                    sendStatus = null,
                    pendingUserTurns = emptyList(),
                    pendingPermission = null,
                    pendingPlanApproval = null,
                    notice = if (stopReason == "cancelled") appContext.getString(R.string.live_cancelled) else error ?: it.notice,
                )
            }
            // Listeners of the conversation list are told to refresh after the turns settle.
            repository.notifyConversationsChanged()
            // The notes are taken and cleared before deciding, so each set is acted on once unless
            // PARK puts it back.
            val parked = parkedNotes ?: return@launch
            parkedNotes = null
            // ended is null when no event carried a turnId. notes is then null, which makes the
            // decision DROP.
            val notes = ended?.let { parked.notesFor(it) }
            // For example, after a change request in turn A, a turn_end for A with a stopReason
            // and no error gives SEND_NOW, and the notes go out as a new message.
            when (planFollowUpAction(notes != null, _ui.value.isInFlight, stopReason, error)) {
                PlanFollowUp.SEND_NOW -> send(notes!!)
                PlanFollowUp.PARK -> parkedNotes = parked
                PlanFollowUp.DROP -> _ui.update { it.copy(notice = appContext.getString(R.string.plan_approval_notes_dropped)) }
            }
        }
    }

    // ---- Sending ----------------------------------------------------------------------------

    /** Sends [text] with the attachments; a new task creates its conversation first. */
    fun send(text: String) {
        // Until load has set the client, a send is ignored.
        val current = client ?: return
        val attachments = _ui.value.attachments
        // Text alone, attachments alone or both can be sent. Only the image attachments are turned
        // into ImageData for the prompt.
        if (text.isBlank() && attachments.isEmpty()) return
        val images = attachments.filter { it.isImage }.map { ImageData(it.mimeType, it.base64) }
        // The random "pending-" id makes each optimistic turn distinct, so the failure path
        // removes exactly this one.
        val pending = MessageTurn(
            id = "pending-${UUID.randomUUID()}",
            role = "user",
            blocks = listOf(TurnBlock("text", text = text)) + images.map { TurnBlock("image", image = it) },
        )
        // The user turn and an empty live reply appear at once with the Thinking status, before
        // any network call.
        _ui.update {
            it.copy(
                pendingUserTurns = it.pendingUserTurns + pending,
                attachments = emptyList(),
                isInFlight = true,
                live = LiveReply(),
                sendStatus = STATUS_THINKING,
                notice = null,
            )
        }
        viewModelScope.launch {
            try {
                // A new task creates its conversation on the first send and stores the id. Later
                // sends skip this step.
                val id = conversationId ?: current.createConversation(_ui.value.folderId, _ui.value.agent).let { summary ->
                    conversationId = summary.id
                    _ui.update { it.copy(summary = summary, isNew = false) }
                    repository.notifyConversationsChanged()
                    summary.id
                }
                // The first connection from this screen: connect, then, if the conversation has no
                // persisted turns, push the saved mode and options before the prompt.
                if (connectionId == null) {
                    connect(current, id)
                    if (_ui.value.turns.isEmpty()) applySavedChoices(current, connectionId!!)
                } else if (streamJob == null) {
                    connectStream(current, connectionId!!, seedOnAttach = true, awaitAttach = true)
                }
                // The reply's events reach only an attached stream.
                streamAttached?.join()
                // This relies on connect, or an earlier load, having set connectionId.
                current.sendPrompt(connectionId!!, text, images)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // The optimistic update is undone: the pending turn is removed, the attachments
                // come back and the text is returned through restoreDraft.
                _ui.update {
                    it.copy(
                        pendingUserTurns = it.pendingUserTurns - pending,
                        attachments = attachments,
                        isInFlight = false,
                        live = null,
                        sendStatus = null,
                        restoreDraft = text,
                        notice = e.displayMessage(),
                    )
                }
            }
        }
    }

    /** Stops the running turn; the turn's end arrives on the stream. */
    fun cancel() {
        // This only asks the server. The state changes when turn_end arrives on the stream, and a
        // failure only shows as the notice.
        val current = client ?: return
        val conn = connectionId ?: return
        viewModelScope.launch {
            runCatching { current.cancelTurn(conn) }.onFailure { e -> _ui.update { it.copy(notice = e.displayMessage()) } }
        }
    }

    fun addAttachments(uris: List<Uri>, resolver: ContentResolver) {
        viewModelScope.launch { AddAttachmentsAction(uris, this@SessionDetailViewModel, resolver).run() }
    }

    fun removeAttachment(id: String) {
        // An unknown id removes nothing.
        _ui.update { s -> s.copy(attachments = s.attachments.filterNot { it.id == id }) }
    }

    // ---- Answering the agent ----------------------------------------------------------------

    fun respondPermission(optionId: String) {
        val current = client ?: return
        val conn = connectionId ?: return
        // The request id is captured now, so the answer refers to the request the user was looking
        // at.
        val pending = _ui.value.pendingPermission ?: return
        viewModelScope.launch {
            // The prompt is cleared only on success. A failure leaves it up and shows the notice,
            // so the user can answer again.
            runCatching { current.respondPermission(RespondPermissionBody(conn, pending.requestId, optionId)) }
                .onSuccess { _ui.update { it.copy(pendingPermission = null) } }
                .onFailure { e -> _ui.update { it.copy(notice = e.displayMessage()) } }
        }
    }

    fun answerQuestion(answer: QuestionAnswer) {
        val current = client ?: return
        val conn = connectionId ?: return
        val pending = _ui.value.pendingQuestion ?: return
        viewModelScope.launch {
            // As with permissions, the question stays up until the server accepts the answer.
            runCatching { current.answerQuestion(AnswerQuestionBody(conn, pending.questionId, answer)) }
                .onSuccess { _ui.update { it.copy(pendingQuestion = null) } }
                .onFailure { e -> _ui.update { it.copy(notice = e.displayMessage()) } }
        }
    }

    fun dismissQuestion() {
        val current = client ?: return
        val conn = connectionId ?: return
        val pending = _ui.value.pendingQuestion ?: return
        viewModelScope.launch {
            // Dismissing clears the question the same way as answering, and only after the server
            // accepts.
            runCatching { current.dismissQuestion(conn, pending.questionId) }
                .onSuccess { _ui.update { it.copy(pendingQuestion = null) } }
                .onFailure { e -> _ui.update { it.copy(notice = e.displayMessage()) } }
        }
    }

    /**
     * Answers the plan. Notes left with a change request are parked for the re-plan turn: they are
     * sent as the next message once this turn has stopped.
     */
    fun answerPlanApproval(decision: PlanApprovalDecision, feedback: String?) {
        val current = client ?: return
        val conn = connectionId ?: return
        val pending = _ui.value.pendingPlanApproval ?: return
        // Notes count only with REQUEST_CHANGES and non-blank feedback. Any other decision
        // discards the feedback.
        val notes = feedback?.takeIf { decision == PlanApprovalDecision.REQUEST_CHANGES && it.isNotBlank() }
        viewModelScope.launch {
            runCatching { current.answerPlanApproval(conn, pending.approvalId, PlanApprovalAnswer(decision)) }
                .onSuccess {
                    // Notes are parked under the current turnId only after the server accepts.
                    // orEmpty gives an empty id when no event has carried one.
                    if (notes != null) parkedNotes = ParkedPlanNotes(turnId.orEmpty(), notes)
                    _ui.update { it.copy(pendingPlanApproval = null) }
                }
                .onFailure { e -> _ui.update { it.copy(notice = e.displayMessage()) } }
        }
    }

    /**
     * Missing fields fall back to defaults: an empty request id, an empty tool-call object to
     * parse, and no options.
     */
    private fun permissionOf(obj: JsonObject) = PendingPermissionUi(
        requestId = stringOrNull(obj, "requestId").orEmpty(),
        parsed = ParsedPermission.parse(obj["toolCall"] as? JsonObject ?: JsonObject(emptyMap())),
        options = obj["options"]?.let { json.decodeFromJsonElement<List<PermissionOption>>(it) }.orEmpty(),
    )

    private fun planApprovalOf(obj: JsonObject) = PendingPlanApprovalUi(
        approvalId = stringOrNull(obj, "approvalId").orEmpty(),
        toolCallId = stringOrNull(obj, "toolCallId").orEmpty(),
        planMarkdown = stringOrNull(obj, "plan").orEmpty(),
    )

    // ---- Agent options and the insert sheet ---------------------------------------------------

    /** The server's quick messages in their order; none when they can't be loaded. */
    internal suspend fun quickMessages(): List<QuickMessage> =
        runCatching { client?.quickMessagesList().orEmpty().sortedBy { it.sortOrder } }.getOrDefault(emptyList())

    /**
     * A failure and a missing client both give an empty list. branches, switchBranch and
     * describeOptions find the folder path through it.
     */
    internal suspend fun folders(): List<FolderDetail> = runCatching { client?.listFolders().orEmpty() }.getOrDefault(emptyList())

    /** The server's experts; none when they can't be loaded. */
    internal suspend fun experts(): List<ExpertListItem> = runCatching { client?.listExperts().orEmpty() }.getOrDefault(emptyList())

    /** The agents the server can run, in their order. */
    internal suspend fun agents(): List<AcpAgentInfo> =
        runCatching { client?.listAgents().orEmpty().sortedWith(acpAgentSortOrder) }.getOrDefault(emptyList())

    /** A new task runs [agent]; a started conversation keeps its own. */
    internal fun selectAgent(agent: AgentType) {
        // This is ignored once the conversation exists, since its agent came from the summary.
        if (_ui.value.isNew) _ui.update { it.copy(agent = agent) }
    }

    /** The branches of the conversation's folder; null when it has none or is no repository. */
    internal suspend fun branches(): GitBranchList? {
        // There is no path when folderId is null or not among the listed folders. A failed branch
        // listing also returns null.
        val path = folders().firstOrNull { it.id == _ui.value.folderId }?.path ?: return null
        return runCatching { client?.gitListBranches(path) }.getOrNull()
    }

    /**
     * Switches the folder to [branch] the worktree-aware way: a branch checked out in another
     * worktree is that worktree's folder (registered first when it is not a folder yet), any other
     * is checked out in the root folder. Returns the id of the folder to open a new task in when it
     * is not this one; a failure shows as the notice.
     */
    internal suspend fun switchBranch(branch: String, isRemote: Boolean): Int? {
        val current = client ?: return null
        val all = folders()
        // Without the current folder in the list, no switch is attempted and null is returned.
        val folder = all.firstOrNull { it.id == _ui.value.folderId } ?: return null
        return try {
            // A remote branch skips the worktree lookup and plans with a null resolution.
            val resolution = if (isRemote) null else current.resolveWorktreeFolder(folder.path, branch)
            when (val plan = FolderVisibility.planBranchSwitch(folder, resolution, all, isRemote)) {
                // Noop means staying in this folder, so nothing is returned.
                FolderVisibility.BranchSwitchPlan.Noop -> null
                is FolderVisibility.BranchSwitchPlan.NavigateRegistered -> plan.folderId
                is FolderVisibility.BranchSwitchPlan.NavigateExternal -> current.addFolder(plan.path).id
                is FolderVisibility.BranchSwitchPlan.CheckoutInRoot -> {
                    current.gitCheckout(plan.root.path, branch)
                    // The root's id is returned only when it differs from this folder. Checking
                    // out inside this very folder returns null and the screen stays.
                    plan.root.id.takeIf { it != folder.id }
                }
            }
        } catch (e: CancellationException) {
            // Cancellation propagates. Any other failure becomes the notice and a null result.
            throw e
        } catch (e: Exception) {
            _ui.update { it.copy(notice = e.displayMessage()) }
            null
        }
    }

    /**
     * The connection's modes and options; before the conversation has one (a new task), the
     * agent's, with the choices last saved for that agent selected.
     */
    internal suspend fun describeOptions(): AgentOptionsData {
        val s = _ui.value
        // An open connection or an existing conversation is answered from state, with no request.
        if (connectionId != null || !s.isNew) return AgentOptionsData(s.modes, s.configOptions)
        val current = client ?: return AgentOptionsData()
        val path = folders().firstOrNull { it.id == s.folderId }?.path
        // A failed lookup gives empty options rather than an error.
        val data = runCatching { current.describeAgentOptions(DescribeAgentOptionsBody(s.agent, path)) }.getOrNull() ?: return AgentOptionsData()
        val prefs = selectorPrefs.prefs(s.agent)
        val saved = prefs.configValues.orEmpty()
        // Saved choices apply only if they are still offered. A saved mode id missing from
        // availableModes, or a saved value outside allSelectValues, leaves the agent's default.
        return AgentOptionsData(
            modes = data.modes?.let { m -> prefs.modeId?.takeIf { id -> m.availableModes.any { it.id == id } }?.let { m.copy(currentModeId = it) } ?: m },
            configOptions = data.configOptions.map { o ->
                saved[o.id]?.takeIf { it in o.kind.allSelectValues() }?.let { o.copy(kind = o.kind.copy(currentValue = it)) } ?: o
            },
        )
    }

    /** Switches the mode (saved for the agent's next sessions); the mode in force, or null when refused. */
    suspend fun applyMode(modeId: String): String? {
        val conn = connectionId
        // Without a connection, nothing is sent. The requested mode is taken as in force and saved
        // for when the conversation starts.
        val result = if (conn == null) {
            modeId
        } else {
            // A refused or failed request returns null before state or prefs change. Otherwise the
            // server's currentModeId is used, not the requested id.
            runCatching { client!!.setMode(SetModeBody(conn, modeId)) }.getOrNull()?.currentModeId ?: return null
        }
        // modes stays null if it was null, because the copy goes through the safe call.
        _ui.update { s -> s.copy(modes = s.modes?.copy(currentModeId = result)) }
        selectorPrefs.saveMode(_ui.value.agent, result)
        return result
    }

    /** Sets a config option (saved for the agent's next sessions); its value in force, or null when refused. */
    suspend fun applyConfig(configId: String, valueId: String): String? {
        val conn = connectionId
        val result = if (conn == null) {
            valueId
        } else {
            // The server replies with the full option list, which replaces state. The value in
            // force is read back from it, and a missing option or value returns null without
            // saving.
            val options = runCatching { client!!.setConfigOption(conn, configId, valueId) }.getOrNull() ?: return null
            _ui.update { it.copy(configOptions = options) }
            options.firstOrNull { it.id == configId }?.kind?.currentValue ?: return null
        }
        selectorPrefs.saveConfig(_ui.value.agent, configId, result)
        return result
    }

    /** A new conversation takes the choices last saved for its agent. */
    private suspend fun applySavedChoices(current: CodegClient, conn: String) {
        val prefs = selectorPrefs.prefs(_ui.value.agent)
        // Each call's failure is swallowed on its own, so one rejected choice does not stop the
        // others.
        prefs.modeId?.let { runCatching { current.setMode(SetModeBody(conn, it)) } }
        prefs.configValues.orEmpty().forEach { (id, value) -> runCatching { current.setConfigOption(conn, id, value) } }
    }

    // ---- Conversation actions ---------------------------------------------------------------

    fun rename(title: String) {
        val current = client ?: return
        val previous = _ui.value.summary ?: return
        // Blank titles are ignored. The trimmed title shows at once, before the server answers.
        val trimmed = title.trim().takeIf { it.isNotEmpty() } ?: return
        _ui.update { it.copy(summary = previous.copy(title = trimmed)) }
        // applyRename gets the summary as it was before the change, alongside the new title.
        viewModelScope.launch { applyRename(current, previous.id, trimmed, previous) }
    }

    fun togglePin() {
        val current = client ?: return
        val summary = _ui.value.summary ?: return
        // The flip shows immediately. The value sent is the negation of the summary read before
        // this update.
        _ui.update { it.copy(summary = summary.copy(isPinned = !summary.isPinned)) }
        viewModelScope.launch { applyPin(current, summary.id, !summary.isPinned, summary) }
    }

    fun setStatus(status: ConversationStatus) {
        val current = client ?: return
        val previous = _ui.value.summary ?: return
        // The new status shows immediately, and applyStatus gets the previous summary with it.
        _ui.update { it.copy(summary = previous.copy(status = status)) }
        viewModelScope.launch { applyStatus(current, previous.id, status, previous) }
    }

    /** Deletes the conversation; [onDeleted] runs once the server has. */
    fun delete(onDeleted: () -> Unit) {
        val current = client ?: return
        // A new task with no conversation yet has nothing to delete, so onDeleted is not called.
        val id = conversationId ?: return
        viewModelScope.launch { DeleteConversationAction(current, id, this@SessionDetailViewModel, onDeleted).run() }
    }
}

/** Status text shown while the agent is thinking. */
private const val STATUS_THINKING = "Thinking…"

/** Number of reconcile attempts. */
internal const val RECONCILE_ATTEMPTS = 6

/** Max live-stream reattach attempts. */
internal const val MAX_STREAM_RECONNECTS = 6

/** Reason string for a connection that has gone away. */
internal const val REASON_CONNECTION_GONE = "connection_gone"

/**
 * Config key that routes to the snapshot's top-level `modes` field rather than to a
 * configOptions entry.
 */
internal const val MODE_KEY = "mode"

/**
 * Union of a select slot's selectable values — top-level [SessionConfigKind.options] plus the
 * values of every option in [SessionConfigKind.groups].
 */
internal fun SessionConfigKind.allSelectValues(): List<String> =
    options.map { it.value } + groups.flatMap { group -> group.options.map { it.value } }

/**
 * Current selection for [key]: the current mode id for [MODE_KEY], otherwise the current value of
 * the configOptions entry with that id, or null if there is none.
 */
internal fun SessionSnapshot.selectionFor(key: String): String? {
    // Mode lives outside configOptions, so this is null when the snapshot has no modes.
    if (key == MODE_KEY) return modes?.currentModeId
    // Null when no option has this id or its current value is null.
    return configOptions.firstOrNull { it.id == key }?.kind?.currentValue
}

/**
 * Maps each option id to its current value, dropping options whose value is null or empty.
 */
internal fun List<SessionConfigOption>.currentValues(): Map<String, String> = associate {it.id to (it.kind.currentValue ?: "") }.filterValues { it.isNotEmpty() }

/**
 * Decides what to do with a plan follow-up: drop it unless it belongs to the same turn, park it
 * while a turn is in flight, and send it now only after a stop without an error.
 */
fun planFollowUpAction(sameTurn: Boolean, inFlight: Boolean, stopReason: String?, errorMessage: String?): PlanFollowUp {
    // Order matters: another turn's follow-up drops even while in flight, and an in-flight turn
    // parks whatever stopReason says.
    if (!sameTurn) return PlanFollowUp.DROP
    // Same turn, still in flight: the notes are kept for the next finishTurn.
    if (inFlight) return PlanFollowUp.PARK
    // For example, same turn, not in flight, stopReason "cancelled" and no error gives SEND_NOW.
    if (stopReason != null && errorMessage == null) return PlanFollowUp.SEND_NOW
    // No stop reason yet, or a stop with an error, also drops.
    return PlanFollowUp.DROP
}
