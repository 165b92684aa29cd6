/*
 * Stand-in for the self-hosted server that the app talks to, which can't be had here. It is written
 * from the app's own calls: every command is `POST /api/{command}` with a JSON body and the token in
 * `Authorization: Bearer`, answered with JSON, or with `{"error": "..."}` and an error status. It
 * listens on 127.0.0.1 at a free port, accepts only the token it was started with, and keeps its
 * state in memory and in a folder of its own (the workspace). Each area's commands are in the files
 * beside this one.
 */
package app.codeg.stub

import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.server.application.call
import io.ktor.server.cio.CIO
import io.ktor.server.engine.embeddedServer
import io.ktor.server.request.receiveText
import io.ktor.server.response.respondText
import io.ktor.server.routing.post
import io.ktor.server.routing.routing
import io.ktor.server.application.install
import io.ktor.server.websocket.WebSockets
import io.ktor.server.websocket.webSocket
import io.ktor.websocket.close
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import java.io.File
import java.nio.file.Files

/** A refusal that the app sees as the command's error text. */
class StubError(message: String) : Exception(message)

class StubServer(val token: String = "stub-token") : AutoCloseable {
    val name = "Codeg server (stand-in)"
    val version = "0.9.0"

    /** The folder this server works in; removed on [close]. */
    val workspace: File = Files.createTempDirectory("codeg-stub").toFile()

    private val commands = mutableMapOf<String, (JsonObject) -> JsonElement>()

    /** Commands that fail with the given text, so that tests see the app's error paths. */
    val failing = mutableMapOf<String, String>()

    val folders = mutableListOf<StubFolder>()
    val conversations = mutableListOf<StubConversation>()
    val connections = mutableListOf<StubConnection>()

    // State of the folders' git side.
    /** Remotes (absolute paths) that refuse git unless given this user and password or token. */
    val guardedRemotes = mutableMapOf<String, Pair<String, String>>()

    /** GitHub accounts the app saved after checking their tokens. */
    val githubAccounts = mutableListOf<JsonObject>()

    // State of the settings.
    val settings = StubSettings()

    /** Registers what [command] does with its request body. */
    fun command(command: String, handler: (JsonObject) -> JsonElement) {
        commands[command] = handler
    }

    private val engine = embeddedServer(CIO, host = "127.0.0.1", port = 0) {
        install(WebSockets)
        routing {
            webSocket("/api/stream") {
                if (call.request.headers["Authorization"] != "Bearer $token") return@webSocket close()
                serveStream(this)
            }
            post("/api/{command}") {
                val command = call.parameters["command"].orEmpty()
                val (status, reply) = when {
                    call.request.headers["Authorization"] != "Bearer $token" ->
                        HttpStatusCode.Unauthorized to error("Invalid token")
                    command !in commands -> HttpStatusCode.NotFound to error("Unknown command: $command")
                    command in failing -> HttpStatusCode.InternalServerError to error(failing.getValue(command))
                    else -> try {
                        val body = call.receiveText().ifBlank { "{}" }
                        val handler = commands.getValue(command)
                        HttpStatusCode.OK to synchronized(this@StubServer) { handler(Json.parseToJsonElement(body).jsonObject) }
                    } catch (e: StubError) {
                        HttpStatusCode.BadRequest to error(e.message.orEmpty())
                    }
                }
                call.respondText(reply.toString(), ContentType.Application.Json, status)
            }
        }
    }

    /** The address the app is given, e.g. `http://127.0.0.1:41234`. */
    val url: String

    init {
        engine.start(wait = false)
        url = "http://127.0.0.1:" + runBlocking { engine.engine.resolvedConnectors().first().port }
        command("system_info") { buildJsonObject { put("name", name); put("version", version) } }
        installConversations()
        installSessions()
        // Folders, files and git.
        installGit()
        // Search.
        installSearch()

        // Settings.
        installSettings()

    }

    private fun error(text: String) = buildJsonObject { put("error", text) }

    override fun close() {
        engine.stop(100, 500)
        workspace.deleteRecursively()
    }
}
