/*
 * The stand-in server's settings (see StubServer.kt), kept in memory. Validating a pi command looks
 * it up for real on PATH (and in the stand-in's own pi folder); skills are files in a folder per
 * agent and scope under the workspace (`skills/<agent>/<scope>/<id>/SKILL.md`); git is detected by
 * running it for real (`git --version`, or the custom path given). What can't be had is a plain
 * stand-in that keeps its state: the update feed (the latest version is [StubSettings.latestVersion]),
 * installing pi (writes a small script into the workspace), Cursor's sign-in, and a chat channel's
 * connection, test message and WeChat QR login (the QR code is confirmed on its third check).
 */
package app.codeg.stub

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.time.Instant
import java.io.File

/** An agent the stand-in can run, with the settings the app saves. */
class StubAgent(val type: String, val name: String, val version: String, val sortOrder: Int) {
    var env: Map<String, String> = emptyMap()
    var authMode: String? = null
    var configJson = ""

    fun toJson(installed: Boolean = true, version: String? = this.version) = buildJsonObject {
        put("agentType", type)
        put("name", name)
        put("installed", installed)
        put("version", version)
        put("sortOrder", sortOrder)
        put("env", JsonObject(env.mapValues { JsonPrimitive(it.value) }))
        put("authMode", authMode)
        put("configJson", configJson)
    }
}

/** A model provider; the key is only ever shown masked. */
class StubProvider(val id: Int, var name: String, var apiUrl: String, var apiKey: String, var agentType: String, var model: String?) {
    fun toJson() = buildJsonObject {
        put("id", id)
        put("name", name)
        put("apiUrl", apiUrl)
        put("apiKeyMasked", if (apiKey.isEmpty()) "" else "••••" + apiKey.takeLast(4))
        put("agentType", agentType)
        put("model", model)
    }
}

/** What the settings commands keep. */
class StubSettings {
    /** The version the update feed offers; an update is reported when it differs from the server's. */
    var latestVersion: String? = null

    val agents = listOf(
        StubAgent("claude_code", "Claude Code", "2.0.1", 0),
        StubAgent("codex", "Codex", "0.46.0", 1),
        StubAgent("cursor", "Cursor", "1.7.0", 2),
        StubAgent("pi", "Pi", "0.5.2", 3),
    )

    /** pi's own config: default provider, model and thinking level, keys by provider, custom providers by id. */
    var piProvider: String? = null
    var piModel: String? = null
    var piThinking: String? = null
    val piKeys = sortedMapOf<String, String>()
    val piCustomProviders = sortedMapOf<String, JsonObject>()

    /** Whether the Cursor CLI is signed in; nothing here can sign it in. */
    var cursorSignedIn = false

    val providers = mutableListOf<StubProvider>()

    /** MCP servers by id, as the app sent them. */
    val mcpServers = linkedMapOf<String, JsonObject>()

    /** The experts catalogue. */
    val experts = listOf(
        expert("planner", "planning", "Planner", "Breaks a task into steps."),
        expert("bug-hunter", "debugging", "Bug hunter", "Finds the cause of a failure."),
        expert("reviewer", "review", "Reviewer", "Reviews a change before it lands."),
        expert("explorer", "discovery", "Explorer", "Maps an unknown code base."),
    )

    val quickMessages = mutableListOf<JsonObject>()

    var gitCustomPath: String? = null

    /** Chat channels as the app saved them (without their tokens), and per channel id its token, status and log. */
    val channels = mutableListOf<JsonObject>()
    val channelTokens = mutableMapOf<Int, String>()
    val channelStatus = mutableMapOf<Int, String>()
    val channelMessages = mutableMapOf<Int, MutableList<JsonObject>>()

    /** How many times each WeChat QR code was checked. */
    val qrChecks = mutableMapOf<String, Int>()

    var chatGlobal: JsonObject = buildJsonObject {
        put("commandPrefix", "/codeg")
        put("autoReplyLanguage", "en")
        put("forwardedEvents", JsonArray(listOf(JsonPrimitive("turn_completed"))))
        put("webhooks", JsonArray(emptyList()))
    }
}

/** Runs `[git] --version` for real; a command that can't run or answers otherwise is no git. */
private fun detectGit(git: String): JsonObject {
    val file = if ('/' in git) File(git) else System.getenv("PATH").orEmpty().split(File.pathSeparator).map { File(it, git) }.firstOrNull { it.canExecute() }
    val out = runCatching {
        val process = ProcessBuilder(git, "--version").redirectErrorStream(true).start()
        process.inputStream.bufferedReader().readText().trim().takeIf { process.waitFor() == 0 }
    }.getOrNull()?.takeIf { it.startsWith("git version") }
    return buildJsonObject {
        put("installed", out != null)
        put("version", out?.removePrefix("git version ")?.trim())
        put("path", file?.absolutePath)
    }
}

private fun expert(id: String, category: String, name: String, description: String) = buildJsonObject {
    put("id", id)
    put("category", category)
    put("metadata", buildJsonObject { put("name", name); put("description", description) })
    put("content", "You are the $name. $description")
}

internal fun JsonObject.str(key: String): String? = this[key]?.jsonPrimitive?.contentOrNull

/** The skill [id]'s file of an agent and scope; a "file" layout keeps it as `<id>.md`. */
private fun StubServer.skillFile(body: JsonObject, id: String = body.str("skillId").orEmpty(), layout: String? = body.str("layout")): File {
    if (id.isBlank() || '/' in id) throw StubError("Invalid skill id")
    val dir = File(workspace, "skills/${body.str("agentType")}/${body.str("scope")}")
    return if (layout == "file" || File(dir, "$id.md").isFile) File(dir, "$id.md") else File(dir, "$id/SKILL.md")
}

/** The folder the stand-in's pi install goes into; it is searched before PATH. */
private val StubServer.piBin get() = File(workspace, "pi/bin")

/** The executable [command] names: a path, or a name looked up in [piBin] and then PATH. */
private fun StubServer.findPi(command: String): File? {
    val dirs = listOf(piBin) + System.getenv("PATH").orEmpty().split(File.pathSeparator).map(::File)
    return (if ('/' in command) listOf(File(command)) else dirs.map { File(it, command) }).firstOrNull { it.isFile && it.canExecute() }
}

/** The first line that [file] prints for `--version`; null when it fails. */
private fun versionOf(file: File): String? = runCatching {
    val process = ProcessBuilder(file.absolutePath, "--version").redirectErrorStream(true).start()
    process.outputStream.close()
    process.inputStream.bufferedReader().readText().lineSequence().first().trim().takeIf { process.waitFor() == 0 && it.isNotEmpty() }
}.getOrNull()

internal fun StubServer.installSettings() {
    command("check_app_update") {
        buildJsonObject {
            put("currentVersion", version)
            val latest = settings.latestVersion
            if (latest == null || latest == version) put("update", JsonNull)
            else put("update", buildJsonObject { put("version", latest); put("body", "Release notes of $latest") })
        }
    }

    command("acp_agents_list") {
        // Pi is installed when its command is found (the stand-in's install or PATH).
        val pi = findPi("pi")
        JsonArray(settings.agents.map { if (it.type == "pi") it.toJson(pi != null, pi?.let(::versionOf)) else it.toJson() })
    }
    command("acp_agent_update") { body ->
        val agent = settings.agents.firstOrNull { it.type == body.str("agentType") } ?: throw StubError("Unknown agent")
        agent.env = body["env"]!!.jsonObject.mapValues { it.value.jsonPrimitive.content }
        agent.authMode = body.str("authMode")
        agent.configJson = body.str("configJson").orEmpty()
        agent.toJson()
    }

    command("pi_validate_command") { body ->
        val file = findPi(body.str("command").orEmpty())
        buildJsonObject {
            put("found", file != null)
            put("resolvedPath", file?.absolutePath)
            put("version", file?.let(::versionOf))
        }
    }
    command("pi_install") {
        File(piBin, "pi").apply { parentFile.mkdirs(); writeText("#!/bin/sh\necho 0.5.2\n"); setExecutable(true) }
        ok()
    }
    command("pi_uninstall") {
        File(piBin, "pi").delete()
        ok()
    }
    command("pi_config_get") {
        buildJsonObject {
            put("defaultProvider", settings.piProvider)
            put("defaultModel", settings.piModel)
            put("defaultThinkingLevel", settings.piThinking)
            put("authProviders", JsonArray(settings.piKeys.keys.map(::JsonPrimitive)))
            put("customProviders", JsonArray(settings.piCustomProviders.values.toList()))
        }
    }
    command("pi_config_update") { body ->
        val provider = body.str("provider")!!
        settings.piProvider = provider
        settings.piModel = body.str("model")
        settings.piThinking = body.str("thinkingLevel")
        body.str("apiKey")?.let { settings.piKeys[provider] = it }
        body.str("customBaseUrl")?.let { url ->
            settings.piCustomProviders[provider] = buildJsonObject { put("id", provider); put("baseUrl", url); put("api", body.str("customApi")) }
        }
        ok()
    }
    command("cursor_auth_status") {
        buildJsonObject {
            put("installed", true)
            put("isAuthenticated", settings.cursorSignedIn)
            put("binaryPath", "/usr/local/bin/cursor-agent")
        }
    }

    command("model_providers_list") { JsonArray(settings.providers.map { it.toJson() }) }
    command("model_provider_create") { body ->
        val id = (settings.providers.maxOfOrNull { it.id } ?: 0) + 1
        StubProvider(id, body.str("name")!!, body.str("apiUrl")!!, body.str("apiKey").orEmpty(), body.str("agentType")!!, body.str("model"))
            .also { settings.providers += it }.toJson()
    }
    command("model_provider_update") { body ->
        val provider = settings.providers.firstOrNull { it.id == body["id"]!!.jsonPrimitive.int } ?: throw StubError("Provider not found")
        provider.name = body.str("name")!!
        provider.apiUrl = body.str("apiUrl")!!
        // No key in the body keeps the saved one.
        body.str("apiKey")?.let { provider.apiKey = it }
        provider.agentType = body.str("agentType")!!
        provider.model = body.str("model")
        provider.toJson()
    }
    command("model_provider_delete") { body ->
        settings.providers.removeAll { it.id == body["id"]!!.jsonPrimitive.int }
        ok()
    }

    command("mcp_servers_list") { JsonArray(settings.mcpServers.values.toList()) }
    command("mcp_server_save") { body ->
        val id = body.str("id").orEmpty()
        if (id.isBlank()) throw StubError("The id is empty")
        if (body["spec"] !is JsonObject) throw StubError("The spec must be a JSON object")
        settings.mcpServers[id] = body
        ok()
    }
    command("mcp_server_delete") { body ->
        settings.mcpServers.remove(body.str("id"))
        ok()
    }

    command("skills_list") { body ->
        JsonArray(
            listOf("global", "project").flatMap { scope ->
                val dir = File(workspace, "skills/${body.str("agentType")}/$scope")
                dir.listFiles().orEmpty().sortedBy { it.name }.mapNotNull { f ->
                    val file = if (f.isDirectory) File(f, "SKILL.md") else f
                    if (!file.isFile) return@mapNotNull null
                    buildJsonObject {
                        put("id", f.name.removeSuffix(".md"))
                        put("scope", scope)
                        put("description", file.readLines().firstOrNull { it.startsWith("description:") }?.substringAfter(':')?.trim().orEmpty())
                        put("layout", if (f.isDirectory) "dir" else "file")
                    }
                }
            },
        )
    }
    command("skill_read") { body ->
        val file = skillFile(body)
        if (!file.isFile) throw StubError("Skill not found")
        buildJsonObject { put("content", file.readText()) }
    }
    command("skill_save") { body ->
        skillFile(body).apply { parentFile.mkdirs(); writeText(body.str("content").orEmpty()) }
        ok()
    }
    command("skill_delete") { body ->
        val file = skillFile(body)
        if (file.name == "SKILL.md") file.parentFile.deleteRecursively() else file.delete()
        ok()
    }

    command("experts_list") { JsonArray(settings.experts) }

    fun quickMessage(body: JsonObject) = settings.quickMessages.indexOfFirst { it["id"]!!.jsonPrimitive.int == body["id"]!!.jsonPrimitive.int }
        .takeIf { it >= 0 } ?: throw StubError("Quick message not found")
    command("quick_messages_list") { JsonArray(settings.quickMessages.sortedBy { it["sortOrder"]!!.jsonPrimitive.int }) }
    command("quick_message_create") { body ->
        val id = (settings.quickMessages.maxOfOrNull { it["id"]!!.jsonPrimitive.int } ?: 0) + 1
        buildJsonObject {
            put("id", id)
            put("title", body.str("title"))
            put("content", body.str("content"))
            put("sortOrder", settings.quickMessages.size)
        }.also { settings.quickMessages += it }
    }
    command("quick_message_update") { body ->
        val index = quickMessage(body)
        JsonObject(settings.quickMessages[index] + mapOf("title" to body["title"]!!, "content" to body["content"]!!))
            .also { settings.quickMessages[index] = it }
    }
    command("quick_message_delete") { body ->
        settings.quickMessages.removeAt(quickMessage(body))
        ok()
    }

    command("git_detect") { detectGit(settings.gitCustomPath ?: "git") }
    command("git_test_path") { body -> detectGit(body.str("path").orEmpty()) }
    command("git_settings_get") { buildJsonObject { put("customPath", settings.gitCustomPath) } }
    command("git_settings_save") { body ->
        settings.gitCustomPath = body.str("customPath")
        ok()
    }
    command("github_accounts_list") {
        JsonArray(
            githubAccounts.mapIndexed { i, a ->
                buildJsonObject {
                    put("username", a.str("username"))
                    put("serverUrl", a.str("serverUrl"))
                    put("isDefault", githubAccounts.indexOfFirst { it.str("serverUrl") == a.str("serverUrl") } == i)
                }
            },
        )
    }

    fun channelId(body: JsonObject): Int {
        val id = body["channelId"]!!.jsonPrimitive.int
        if (settings.channels.none { it["id"]!!.jsonPrimitive.int == id }) throw StubError("Channel $id not found")
        return id
    }
    fun log(id: Int, content: String) {
        settings.channelMessages.getOrPut(id) { mutableListOf() }.add(0, buildJsonObject {
            put("direction", "out")
            put("content", content)
            put("createdAt", Instant.now().toString())
        })
    }
    command("chat_channels_list") { JsonArray(settings.channels) }
    command("chat_channel_statuses") {
        JsonArray(
            settings.channels.map { c ->
                val id = c["id"]!!.jsonPrimitive.int
                buildJsonObject {
                    put("channelId", id)
                    put("status", settings.channelStatus[id] ?: "disconnected")
                    put("hasToken", id in settings.channelTokens)
                }
            },
        )
    }
    command("chat_channel_save") { body ->
        val id = body["id"]?.jsonPrimitive?.int ?: ((settings.channels.maxOfOrNull { it["id"]!!.jsonPrimitive.int } ?: 0) + 1)
        body.str("token")?.let { settings.channelTokens[id] = it }
        val channel = JsonObject(body - "token" + ("id" to JsonPrimitive(id)))
        val index = settings.channels.indexOfFirst { it["id"]!!.jsonPrimitive.int == id }
        if (index >= 0) settings.channels[index] = channel else settings.channels += channel
        channel
    }
    command("chat_channel_delete") { body ->
        val id = channelId(body)
        settings.channels.removeAll { it["id"]!!.jsonPrimitive.int == id }
        ok()
    }
    command("chat_channel_connect") { body ->
        val id = channelId(body)
        if (id !in settings.channelTokens) throw StubError("No token set")
        settings.channelStatus[id] = "connected"
        ok()
    }
    command("chat_channel_disconnect") { body ->
        settings.channelStatus[channelId(body)] = "disconnected"
        ok()
    }
    command("chat_channel_test") { body ->
        val id = channelId(body)
        if (settings.channelStatus[id] != "connected") throw StubError("Not connected")
        log(id, "Test message from Codeg")
        ok()
    }
    command("chat_channel_token_delete") { body ->
        val id = channelId(body)
        settings.channelTokens.remove(id)
        ok()
    }
    command("chat_channel_messages") { body ->
        JsonArray(settings.channelMessages[channelId(body)].orEmpty().take(body["limit"]!!.jsonPrimitive.int))
    }
    command("weixin_qrcode") { body ->
        val id = channelId(body)
        val qr = "qr-$id-${settings.qrChecks.size + 1}"
        settings.qrChecks[qr] = 0
        buildJsonObject { put("qrcodeId", qr); put("qrcodeImgContent", "WEIXIN:$qr") }
    }
    command("weixin_check") { body ->
        val id = channelId(body)
        val qr = body.str("qrcode")!!
        val checks = (settings.qrChecks[qr] ?: throw StubError("Unknown QR code")) + 1
        settings.qrChecks[qr] = checks
        if (checks >= 3) {
            settings.channelTokens[id] = "weixin-session"
            settings.channelStatus[id] = "connected"
        }
        buildJsonObject { put("status", when (checks) { 1 -> "wait"; 2 -> "scaned"; else -> "confirmed" }) }
    }
    command("chat_global_settings_get") { settings.chatGlobal }
    command("chat_global_settings_save") { body ->
        settings.chatGlobal = body
        ok()
    }
}
