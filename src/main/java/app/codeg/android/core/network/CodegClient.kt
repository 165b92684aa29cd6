package app.codeg.android.core.network

import app.codeg.android.core.model.AcpAgentInfo
import app.codeg.android.core.model.AgentSkillItem
import app.codeg.android.core.model.AgentType
import app.codeg.android.core.model.AgentUpdateBody
import app.codeg.android.core.model.AppUpdateCheckResult
import app.codeg.android.core.model.ChannelIdOnlyBody
import app.codeg.android.core.model.ChannelMessageLog
import app.codeg.android.core.model.ChannelMessagesBody
import app.codeg.android.core.model.ChannelSaveBody
import app.codeg.android.core.model.ChannelStatusInfo
import app.codeg.android.core.model.ChatChannelInfo
import app.codeg.android.core.model.ChatGlobalSettings
import app.codeg.android.core.model.ConversationSummary
import app.codeg.android.core.model.CursorAuthStatus
import app.codeg.android.core.model.ExpertListItem
import app.codeg.android.core.model.FolderDetail
import app.codeg.android.core.model.GitDetectResult
import app.codeg.android.core.model.GitHubAccount
import app.codeg.android.core.model.GitPathBody
import app.codeg.android.core.model.GitSettings
import app.codeg.android.core.model.LocalMcpServer
import app.codeg.android.core.model.McpIdBody
import app.codeg.android.core.model.ModelProviderInfo
import app.codeg.android.core.model.PiCommandValidation
import app.codeg.android.core.model.PiConfigView
import app.codeg.android.core.model.QuickMessage
import app.codeg.android.core.model.QuickMessageCreateBody
import app.codeg.android.core.model.QuickMessageUpdateBody
import app.codeg.android.core.model.SkillContent
import app.codeg.android.core.model.SkillDeleteBody
import app.codeg.android.core.model.SkillListBody
import app.codeg.android.core.model.SkillReadBody
import app.codeg.android.core.model.SkillSaveBody
import app.codeg.android.core.model.UpdatePiConfigBody
import app.codeg.android.core.model.ValidatePiCommandBody
import app.codeg.android.core.model.WeixinCheckBody
import app.codeg.android.core.model.WeixinQrStatus
import app.codeg.android.core.model.WeixinQrcode
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * 一个服务器方案的 API 客户端。每个命令都是 `POST {baseUrl}/api/{command}`，JSON 请求体，
 * 令牌放在 `Authorization: Bearer` 头里；失败时服务器回 `{"error": "..."}`。
 */
class CodegClient(
    private val http: HttpClient,
    val baseUrl: String,
    private val token: String,
) {
    private val root = baseUrl.trim().trimEnd('/')

    /** The server's name and version; the connection test of the server editor. */
    suspend fun systemInfo(): SystemInfo = call("system_info")

    // Conversations and folders.
    suspend fun listConversations(): List<ConversationSummary> = call("conversations_list")

    suspend fun listFolders(): List<FolderDetail> = call("folders_list")

    suspend fun setPinned(id: Int, pinned: Boolean) {
        call<JsonObject>("conversation_set_pinned", PinBody(id, pinned))
    }

    // Folders, files and git.

    // Search.

    // Settings.
    suspend fun checkAppUpdate(): AppUpdateCheckResult = call("check_app_update")

    suspend fun listAgents(): List<AcpAgentInfo> = call("acp_agents_list")

    suspend fun updateAgent(body: AgentUpdateBody): AcpAgentInfo = call("acp_agent_update", body)

    suspend fun validatePiCommand(command: String): PiCommandValidation =
        call("pi_validate_command", ValidatePiCommandBody(command))

    suspend fun piConfig(): PiConfigView = call("pi_config_get")

    suspend fun updatePiConfig(body: UpdatePiConfigBody) {
        call<JsonObject>("pi_config_update", body)
    }

    suspend fun installPi() {
        call<JsonObject>("pi_install")
    }

    suspend fun uninstallPi() {
        call<JsonObject>("pi_uninstall")
    }

    suspend fun cursorAuthStatus(): CursorAuthStatus = call("cursor_auth_status")

    suspend fun listMcpServers(): List<LocalMcpServer> = call("mcp_servers_list")

    /** Adds the server, or replaces the one with the same id. */
    suspend fun saveMcpServer(server: LocalMcpServer) {
        call<JsonObject>("mcp_server_save", server)
    }

    suspend fun deleteMcpServer(id: String) {
        call<JsonObject>("mcp_server_delete", McpIdBody(id))
    }

    suspend fun listSkills(agentType: AgentType): List<AgentSkillItem> = call("skills_list", SkillListBody(agentType))

    suspend fun readSkill(agentType: AgentType, scope: String, skillId: String): SkillContent =
        call("skill_read", SkillReadBody(agentType, scope, skillId))

    suspend fun saveSkill(body: SkillSaveBody) {
        call<JsonObject>("skill_save", body)
    }

    suspend fun deleteSkill(agentType: AgentType, scope: String, skillId: String) {
        call<JsonObject>("skill_delete", SkillDeleteBody(agentType, scope, skillId))
    }

    suspend fun listExperts(): List<ExpertListItem> = call("experts_list")

    suspend fun detectGit(): GitDetectResult = call("git_detect")

    /** Runs the git at [path] to see whether it works. */
    suspend fun testGitPath(path: String): GitDetectResult = call("git_test_path", GitPathBody(path))

    suspend fun gitSettings(): GitSettings = call("git_settings_get")

    suspend fun saveGitSettings(settings: GitSettings) {
        call<JsonObject>("git_settings_save", settings)
    }

    suspend fun listGithubAccounts(): List<GitHubAccount> = call("github_accounts_list")

    suspend fun listChatChannels(): List<ChatChannelInfo> = call("chat_channels_list")

    suspend fun chatChannelStatuses(): List<ChannelStatusInfo> = call("chat_channel_statuses")

    suspend fun saveChatChannel(body: ChannelSaveBody): ChatChannelInfo = call("chat_channel_save", body)

    suspend fun deleteChatChannel(id: Int) {
        call<JsonObject>("chat_channel_delete", ChannelIdOnlyBody(id))
    }

    suspend fun connectChatChannel(id: Int) {
        call<JsonObject>("chat_channel_connect", ChannelIdOnlyBody(id))
    }

    suspend fun disconnectChatChannel(id: Int) {
        call<JsonObject>("chat_channel_disconnect", ChannelIdOnlyBody(id))
    }

    suspend fun testChatChannel(id: Int) {
        call<JsonObject>("chat_channel_test", ChannelIdOnlyBody(id))
    }

    suspend fun deleteChatChannelToken(id: Int) {
        call<JsonObject>("chat_channel_token_delete", ChannelIdOnlyBody(id))
    }

    /** The channel's latest [limit] messages, newest first. */
    suspend fun listChatChannelMessages(id: Int, limit: Int): List<ChannelMessageLog> =
        call("chat_channel_messages", ChannelMessagesBody(id, limit))

    suspend fun weixinQrcode(channelId: Int): WeixinQrcode = call("weixin_qrcode", ChannelIdOnlyBody(channelId))

    suspend fun weixinCheck(channelId: Int, qrcode: String): WeixinQrStatus = call("weixin_check", WeixinCheckBody(channelId, qrcode))

    suspend fun chatGlobalSettings(): ChatGlobalSettings = call("chat_global_settings_get")

    suspend fun saveChatGlobalSettings(settings: ChatGlobalSettings) {
        call<JsonObject>("chat_global_settings_save", settings)
    }

    // Quick messages.
    suspend fun quickMessagesList(): List<QuickMessage> = call("quick_messages_list")

    suspend fun quickMessageCreate(title: String, content: String): QuickMessage =
        call("quick_message_create", QuickMessageCreateBody(title, content))

    suspend fun quickMessageUpdate(id: Int, title: String, content: String): QuickMessage =
        call("quick_message_update", QuickMessageUpdateBody(id, title, content))

    suspend fun quickMessageDelete(id: Int) {
        call<JsonObject>("quick_message_delete", IdBody(id))
    }

    // Model providers.
    suspend fun listModelProviders(): List<ModelProviderInfo> = call("model_providers_list")

    suspend fun createModelProvider(
        name: String,
        apiUrl: String,
        apiKey: String,
        agentType: AgentType,
        model: String?,
    ): ModelProviderInfo = call("model_provider_create", ModelProviderBody(null, name, apiUrl, apiKey, agentType, model))

    /** A null [apiKey] keeps the saved key. */
    suspend fun updateModelProvider(
        providerId: Int,
        name: String,
        apiUrl: String,
        apiKey: String?,
        agentType: AgentType,
        model: String?,
    ): ModelProviderInfo = call("model_provider_update", ModelProviderBody(providerId, name, apiUrl, apiKey, agentType, model))

    suspend fun deleteModelProvider(id: Int) {
        call<JsonObject>("model_provider_delete", IdBody(id))
    }

    private suspend inline fun <reified T> call(command: String, body: Any = JsonObject(emptyMap())): T {
        val response = http.post("$root/api/$command") {
            bearerAuth(token)
            contentType(ContentType.Application.Json)
            setBody(body)
        }
        if (!response.status.isSuccess()) throw CodegApiException(response.status.value, errorText(response))
        return response.body()
    }

    private suspend fun errorText(response: HttpResponse): String {
        val text = response.bodyAsText()
        return runCatching { Json.parseToJsonElement(text).jsonObject["error"]!!.jsonPrimitive.content }
            .getOrElse { text.ifBlank { "HTTP ${response.status.value}" } }
    }
}

@Serializable
internal data class IdBody(val id: Int)

@Serializable
internal data class PinBody(val id: Int, val pinned: Boolean)

@Serializable
internal data class ModelProviderBody(
    val id: Int? = null,
    val name: String,
    val apiUrl: String,
    val apiKey: String? = null,
    @Serializable(with = AgentType.AgentTypeSerializer::class)
    val agentType: AgentType,
    val model: String? = null,
)

/** The server's answer to `system_info`. */
@Serializable
data class SystemInfo(
    val name: String = "",
    val version: String = "",
)

/** A request the server answered with an error status; [message] is the server's error text. */
class CodegApiException(val status: Int, message: String) : Exception(message)

/** 给用户看的错误文本：服务器的错误原文，否则异常消息，否则异常类名。 */
fun Throwable.displayMessage(): String =
    message?.takeIf { it.isNotBlank() } ?: cause?.displayMessage() ?: javaClass.simpleName
