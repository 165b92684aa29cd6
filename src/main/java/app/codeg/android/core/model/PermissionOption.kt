package app.codeg.android.core.model

import kotlinx.serialization.Serializable

/** A single permission option offered for a tool call. */
@Serializable
data class PermissionOption(
    val optionId: String,
    val name: String,
    /** Option kind; kinds starting with `reject` reject the request. */
    val kind: String,
) {
    /**
     * Case-insensitive, so "Reject_once" and "REJECT" both count as rejecting.
     */
    val isReject: Boolean get() = kind.lowercase().startsWith("reject")
}
