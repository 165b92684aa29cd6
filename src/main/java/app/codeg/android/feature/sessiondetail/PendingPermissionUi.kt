package app.codeg.android.feature.sessiondetail

import app.codeg.android.core.model.PermissionOption
import app.codeg.android.feature.sessiondetail.interactive.ParsedPermission

/**
 * A permission request the agent is blocked on, with its parsed details and
 * the options the user can answer with.
 */
data class PendingPermissionUi(
    val requestId: String,
    val parsed: ParsedPermission,
    val options: List<PermissionOption>,
)
