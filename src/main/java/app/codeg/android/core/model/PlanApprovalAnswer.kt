package app.codeg.android.core.model

import kotlinx.serialization.Serializable

/**
 * The answer to a plan approval request. `feedback` is optional and
 * defaults to null.
 */
@Serializable
data class PlanApprovalAnswer(
    val decision: PlanApprovalDecision,
    val feedback: String? = null,
)
