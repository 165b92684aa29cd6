package app.codeg.android.core.model

import kotlinx.serialization.Serializable

/**
 * A single plan entry. `status` / `priority` arrive as loosely-validated
 * strings, so normalized enums are exposed for the UI to switch on with an
 * exhaustive `when` instead of repeating string matches.
 */
@Serializable
data class PlanEntry(
    val content: String,
    val priority: String = "medium",
    val status: String = "pending",
) {
    enum class Status { COMPLETED, IN_PROGRESS, PENDING }
    enum class Priority { HIGH, MEDIUM, LOW }

    /**
     * Compared after lowercasing, so "DONE" maps to COMPLETED; any unrecognized or empty status
     * reads as PENDING.
     */
    val normalizedStatus: Status
        get() = when (status.lowercase()) {
            "in_progress", "in-progress", "running", "active" -> Status.IN_PROGRESS
            "completed", "done" -> Status.COMPLETED
            else -> Status.PENDING
        }

    /**
     * Unknown priorities such as "critical" read as MEDIUM, the same as the default.
     */
    val normalizedPriority: Priority
        get() = when (priority.lowercase()) {
            "high", "urgent" -> Priority.HIGH
            "low" -> Priority.LOW
            else -> Priority.MEDIUM
        }
}
