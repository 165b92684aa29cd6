package app.codeg.android.feature.sessiondetail

/**
 * A plan approval request the agent is blocked on, carrying the plan as
 * markdown. Parallel to [PendingPermissionUi].
 */
data class PendingPlanApprovalUi(
    val approvalId: String,
    val toolCallId: String,
    val planMarkdown: String,
)
