package app.codeg.android.feature.sessiondetail

import app.codeg.android.core.model.SessionConfigKind
import app.codeg.android.core.model.SessionConfigOption
import app.codeg.android.core.model.SessionSnapshot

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
    if (inFlight) return PlanFollowUp.PARK
    if (stopReason != null && errorMessage == null) return PlanFollowUp.SEND_NOW
    // No stop reason yet, or a stop with an error, also drops.
    return PlanFollowUp.DROP
}
