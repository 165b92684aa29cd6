package app.codeg.android.feature.sessiondetail

import app.codeg.android.core.model.AgentType
import app.codeg.android.core.model.AvailableCommandInfo
import app.codeg.android.core.model.ConversationSummary
import app.codeg.android.core.model.MessageTurn
import app.codeg.android.core.model.SessionConfigOption
import app.codeg.android.core.model.SessionModeState
import app.codeg.android.core.model.SessionStats

/**
 * The conversation screen's state. [error] is a failed load (shown in place of the timeline while
 * nothing is shown); [notice] is a dismissible message above the compose bar. [live] is the reply
 * in flight; [pendingUserTurns] are sent turns the server has not persisted yet.
 */
internal data class SessionDetailUiState(
    val loading: Boolean = true,
    val error: String? = null,
    val notice: String? = null,
    val isNew: Boolean = false,
    val folderId: Int? = null,
    val summary: ConversationSummary? = null,
    val agent: AgentType = AgentType.CLAUDE_CODE,
    val turns: List<MessageTurn> = emptyList(),
    val pendingUserTurns: List<MessageTurn> = emptyList(),
    val sessionStats: SessionStats? = null,
    val live: LiveReply? = null,
    val liveFromReattach: Boolean = false,
    val isInFlight: Boolean = false,
    val sendStatus: String? = null,
    val restoreDraft: String? = null,
    val attachments: List<Attachment> = emptyList(),
    val pendingPermission: PendingPermissionUi? = null,
    val pendingQuestion: PendingQuestionUi? = null,
    val pendingPlanApproval: PendingPlanApprovalUi? = null,
    val availableCommands: List<AvailableCommandInfo> = emptyList(),
    val modes: SessionModeState? = null,
    val configOptions: List<SessionConfigOption> = emptyList(),
)
