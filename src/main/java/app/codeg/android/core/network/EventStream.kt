package app.codeg.android.core.network

import app.codeg.android.core.model.SessionSnapshot
import io.ktor.client.HttpClient
import io.ktor.client.plugins.websocket.DefaultClientWebSocketSession
import io.ktor.client.plugins.websocket.webSocketSession
import io.ktor.client.request.bearerAuth
import io.ktor.websocket.Frame
import io.ktor.websocket.close
import io.ktor.websocket.readText
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import app.codeg.android.core.model.wire.stringOrNull

/** One frame of the conversation stream. */
sealed interface StreamFrame {
    /** The socket is open; the client attaches next. */
    data object Ready : StreamFrame

    data object Pong : StreamFrame

    /** The connection's state on attach without a sequence to resume from. */
    data class Snapshot(val snapshot: SessionSnapshot) : StreamFrame

    /** The events after the sequence the client resumed from, in order. */
    data class Replay(val events: List<EventEnvelope>) : StreamFrame

    data class Event(val envelope: EventEnvelope) : StreamFrame

    /** The subscription was detached from its connection ([reason] says why). */
    data class Detached(val reason: String?) : StreamFrame

    /** The stream ended; [reason] is null when the socket just closed. */
    data class Closed(val reason: String?) : StreamFrame
}

/** A numbered event of a connection. */
@Serializable
data class EventEnvelope(val seq: Long, val event: JsonObject)

/**
 * 一个 WebSocket 上的会话事件流（`{baseUrl}/api/stream`）。[frames] 收集时打开连接，
 * 结束时（含出错）以 [StreamFrame.Closed] 收尾。
 */
class EventStream internal constructor(
    private val http: HttpClient,
    private val url: String,
    private val token: String,
) {
    private val json = Json { ignoreUnknownKeys = true }
    private var session: DefaultClientWebSocketSession? = null

    val frames: Flow<StreamFrame> = flow {
        val reason = try {
            val socket = http.webSocketSession(url) { bearerAuth(token) }
            session = socket
            var closedReason: String? = null
            for (frame in socket.incoming) {
                if (frame !is Frame.Text) continue
                val parsed = parse(json.parseToJsonElement(frame.readText()).jsonObject)
                if (parsed is StreamFrame.Closed) {
                    closedReason = parsed.reason
                    break
                }
                emit(parsed)
            }
            closedReason
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            e.displayMessage()
        } finally {
            session = null
        }
        emit(StreamFrame.Closed(reason))
    }

    /** Attaches [subscriptionId] to a connection, resuming after [sinceSeq] when given. */
    suspend fun attach(subscriptionId: String, connectionId: String, sinceSeq: Long?) {
        send(buildJsonObject {
            put("type", "attach")
            put("subscriptionId", subscriptionId)
            put("connectionId", connectionId)
            put("sinceSeq", sinceSeq)
        })
    }

    suspend fun close() {
        session?.close()
    }

    private suspend fun send(message: JsonObject) {
        session?.send(Frame.Text(message.toString()))
    }

    private fun parse(obj: JsonObject): StreamFrame = when (stringOrNull(obj, "type")) {
        "ready" -> StreamFrame.Ready
        "pong" -> StreamFrame.Pong
        "snapshot" -> StreamFrame.Snapshot(json.decodeFromJsonElement(obj["snapshot"]!!))
        "replay" -> StreamFrame.Replay(json.decodeFromJsonElement(obj["events"]!!))
        "event" -> StreamFrame.Event(json.decodeFromJsonElement(obj))
        "detached" -> StreamFrame.Detached(stringOrNull(obj, "reason"))
        else -> StreamFrame.Closed(stringOrNull(obj, "reason"))
    }
}
