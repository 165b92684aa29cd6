/*
 * Holds what a stream learns about a connection when it attaches. The data nests as snapshot, then
 * config options, then each option's kind, whose choosable values sit loose in options or inside
 * named groups. Pending requests and turn events stay raw JsonObjects, so whoever consumes them
 * reads their fields; this decoding does not. Every field except ids and names has a default, so a
 * snapshot can arrive nearly empty and still decode.
 */
package app.codeg.android.core.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * A connection's state when a stream attaches: the last event's [eventSeq], whether a turn is in
 * flight with the events of that turn so far, the agent's modes and config options, the requests
 * the agent is blocked on (raw wire objects) and the slash commands it offers.
 */
@Serializable
data class SessionSnapshot(
    val eventSeq: Long? = null,
    val inFlight: Boolean = false,
    val turnEvents: List<JsonObject> = emptyList(),
    val modes: SessionModeState? = null,
    val configOptions: List<SessionConfigOption> = emptyList(),
    val pendingPermission: JsonObject? = null,
    val pendingQuestion: JsonObject? = null,
    val pendingPlanApproval: JsonObject? = null,
    val availableCommands: List<AvailableCommandInfo> = emptyList(),
)

/** One config option of an agent session (a model, a reasoning effort, …). */
@Serializable
data class SessionConfigOption(
    val id: String,
    val name: String,
    val description: String? = null,
    val kind: SessionConfigKind = SessionConfigKind(),
)

/** A select slot: its current value and the values to choose from, loose or in named groups. */
@Serializable
data class SessionConfigKind(
    val currentValue: String? = null,
    val options: List<SessionConfigValue> = emptyList(),
    val groups: List<SessionConfigGroup> = emptyList(),
)

/**
 * One choosable value of a select slot. [name] is empty and [description] null when the server
 * sends neither.
 */
@Serializable
data class SessionConfigValue(
    val value: String,
    val name: String = "",
    val description: String? = null,
)

/**
 * A named group of values. A kind may hold values both loose in its options and inside groups, so
 * a full list of choices needs both.
 */
@Serializable
data class SessionConfigGroup(
    val name: String,
    val options: List<SessionConfigValue> = emptyList(),
)
