/*
 * Wraps each server command the app uses in a suspend method, and every one goes through the
 * private call(). call() posts JSON to the command's URL, throws CodegApiException with the
 * server's error text on a non-2xx status, and otherwise decodes the reply into the method's
 * return type. Commands whose reply is unused decode it as JsonObject and drop it, and those that
 * answer with a bare JSON string read its content. Agent output does not come through these calls:
 * eventStream builds a ws/wss EventStream on the same base URL and token. The internal classes at
 * the end are request bodies that only these methods build.
 */
package app.codeg.android.core.network

import app.codeg.android.core.model.AcpAgentInfo
import app.codeg.android.core.model.AgentSkillItem
import app.codeg.android.core.model.AgentType
import app.codeg.android.core.model.AnswerQuestionBody
import app.codeg.android.core.model.ConversationConnectionInfo
import app.codeg.android.core.model.ConversationDetail
import app.codeg.android.core.model.DescribeAgentOptionsBody
import app.codeg.android.core.model.SessionConfigOption
import app.codeg.android.core.model.SessionModeState
import app.codeg.android.core.model.SetModeBody
import app.codeg.android.core.model.FindConnectionBody
import app.codeg.android.core.model.ImageData
import app.codeg.android.core.model.PlanApprovalAnswer
import app.codeg.android.core.model.RespondPermissionBody
import app.codeg.android.core.model.UpdateConversationTitleBody
import app.codeg.android.core.model.ConversationSummary
import app.codeg.android.core.model.DirectoryEntry
import app.codeg.android.core.model.DirectoryItem
import app.codeg.android.core.model.FilePreviewContent
import app.codeg.android.core.model.AgentUpdateBody
import app.codeg.android.core.model.AppUpdateCheckResult
import app.codeg.android.core.model.CursorAuthStatus
import app.codeg.android.core.model.ExpertListItem
import app.codeg.android.core.model.FolderDetail
import app.codeg.android.core.model.GitAddFilesBody
import app.codeg.android.core.model.GitBranchList
import app.codeg.android.core.model.GitCloneBody
import app.codeg.android.core.model.GitCommitBody
import app.codeg.android.core.model.GitCredentials
import app.codeg.android.core.model.GitFileBody
import app.codeg.android.core.model.GitHubAccountBody
import app.codeg.android.core.model.GitHubTokenValidation
import app.codeg.android.core.model.GitLogResult
import app.codeg.android.core.model.GitNewBranchBody
import app.codeg.android.core.model.GitPullBody
import app.codeg.android.core.model.GitPullResult
import app.codeg.android.core.model.GitPushBody
import app.codeg.android.core.model.GitPushResult
import app.codeg.android.core.model.GitShowDiffBody
import app.codeg.android.core.model.GitStatusBody
import app.codeg.android.core.model.GitStatusEntry
import app.codeg.android.core.model.PathBody
import app.codeg.android.core.model.ReadFilePreviewBody
import app.codeg.android.core.model.ResolveWorktreeFolderBody
import app.codeg.android.core.model.SearchBody
import app.codeg.android.core.model.ValidateGitHubTokenBody
import app.codeg.android.core.model.WorktreeResolution
import app.codeg.android.core.model.ChannelIdOnlyBody
import app.codeg.android.core.model.ChannelMessageLog
import app.codeg.android.core.model.ChannelMessagesBody
import app.codeg.android.core.model.ChannelSaveBody
import app.codeg.android.core.model.ChannelStatusInfo
import app.codeg.android.core.model.ChatChannelInfo
import app.codeg.android.core.model.ChatGlobalSettings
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
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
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

    /**
     * The reply must still decode as a JSON object; it is then discarded. The same pattern serves
     * every Unit command below.
     */
    suspend fun setPinned(id: Int, pinned: Boolean) {
        call<JsonObject>("conversation_set_pinned", PinBody(id, pinned))
    }

    // A conversation: its detail and actions, its connection and the live stream.
    suspend fun conversationDetail(id: Int): ConversationDetail = call("conversation_detail", IdBody(id))

    suspend fun renameConversation(id: Int, title: String) {
        call<JsonObject>("conversation_rename", UpdateConversationTitleBody(id, title))
    }

    /**
     * [status] goes out unchecked. The strings ConversationStatus decodes, such as
     * "pending_review", are its wire values.
     */
    suspend fun setStatus(id: Int, status: String) {
        call<JsonObject>("conversation_set_status", StatusBody(id, status))
    }

    suspend fun deleteConversation(id: Int) {
        call<JsonObject>("conversation_delete", IdBody(id))
    }

    /** Creates an empty conversation of [agentType] in the folder. */
    suspend fun createConversation(folderId: Int?, agentType: AgentType): ConversationSummary =
        call("conversation_create", CreateConversationBody(folderId, agentType))

    /** The connection that runs the conversation's agent, started when there is none. */
    suspend fun findConnection(body: FindConnectionBody): ConversationConnectionInfo = call("connection_find", body)

    /** Sends a prompt (text and images) to the connection; the reply streams on [eventStream]. */
    suspend fun sendPrompt(connectionId: String, text: String, images: List<ImageData>) {
        // [images] may be empty for a text-only prompt. Each image rides inline in the JSON body
        // as a MIME type beside base64 data, so large images make large requests.
        call<JsonObject>("prompt_send", PromptBody(connectionId, text, images))
    }

    /**
     * Aims at the connection, not the conversation, so the caller needs the connection id that
     * findConnection returned.
     */
    suspend fun cancelTurn(connectionId: String) {
        call<JsonObject>("prompt_cancel", ConnectionBody(connectionId))
    }

    suspend fun respondPermission(body: RespondPermissionBody) {
        call<JsonObject>("permission_respond", body)
    }

    suspend fun answerQuestion(body: AnswerQuestionBody) {
        call<JsonObject>("question_answer", body)
    }

    suspend fun dismissQuestion(connectionId: String, questionId: String) {
        call<JsonObject>("question_dismiss", QuestionDismissBody(connectionId, questionId))
    }

    /**
     * The answer goes to the pending approval named by [approvalId] on that connection.
     */
    suspend fun answerPlanApproval(connectionId: String, approvalId: String, answer: PlanApprovalAnswer) {
        call<JsonObject>("plan_approval_answer", PlanApprovalBody(connectionId, approvalId, answer))
    }

    /** The modes and config options [body]'s agent offers, before a session exists. */
    suspend fun describeAgentOptions(body: DescribeAgentOptionsBody): AgentOptions = call("agent_options_describe", body)

    /**
     * Returns the mode state as the server holds it after the change, so the caller can show the
     * server's state instead of what it asked for.
     */
    suspend fun setMode(body: SetModeBody): SessionModeState = call("mode_set", body)

    /** Sets a config option of the connection; the options as they now stand. */
    suspend fun setConfigOption(connectionId: String, configId: String, valueId: String): List<SessionConfigOption> =
        call("config_option_set", ConfigOptionBody(connectionId, configId, valueId))

    fun eventStream(): EventStream =
        EventStream(http, root.replaceFirst("http", "ws") + "/api/stream", token)

    // Folders, files and git.
    /** Subdirectories of [path] on the server's machine; a null path lists its home directory. */
    suspend fun listDirectory(path: String?): List<DirectoryEntry> = call("directory_list", PathBody(path))

    /** Registers an existing directory as a folder. */
    suspend fun addFolder(path: String): FolderDetail = call("folder_add", PathBody(path))

    /** Clones [url] into [parentDir] and registers the clone as a folder. */
    suspend fun cloneRepository(url: String, parentDir: String, username: String?, password: String?): FolderDetail =
        call("git_clone", GitCloneBody(url, parentDir, username, password))

    /** Entries of the directory [dir] (relative, "" for the root) of the folder at [root]. */
    suspend fun listFileTree(root: String, dir: String): List<DirectoryItem> = call("file_tree_list", GitFileBody(root, dir))

    /**
     * [rootPath] is the folder's root and [path] the file within it, the same split as
     * listFileTree.
     */
    suspend fun readFilePreview(rootPath: String, path: String): FilePreviewContent =
        call("read_file_preview", ReadFilePreviewBody(rootPath, path))

    /**
     * Reuses GitFileBody: [path] is the folder root and [file] the entry relative to it, sent
     * under the keys path and file.
     */
    suspend fun deleteFileTreeEntry(path: String, file: String) {
        call<JsonObject>("file_tree_delete", GitFileBody(path, file))
    }

    /**
     * [path] is the repository's directory, as for every git call here.
     */
    suspend fun gitStatus(path: String): List<GitStatusEntry> = call("git_status", GitStatusBody(path))

    /**
     * Stages [files], given as paths relative to the repository.
     */
    suspend fun gitAddFiles(path: String, files: List<String>) {
        call<JsonObject>("git_add_files", GitAddFilesBody(path, files))
    }

    /** Restores [file] to its committed content, in the index and the working tree. */
    suspend fun gitRollbackFile(path: String, file: String) {
        call<JsonObject>("git_rollback_file", GitFileBody(path, file))
    }

    /** The unified diff of [file]'s uncommitted changes. */
    suspend fun gitWorkingDiff(path: String, file: String): String =
        call<JsonPrimitive>("git_working_diff", GitFileBody(path, file)).content

    suspend fun gitCommit(path: String, message: String, files: List<String>) {
        call<JsonObject>("git_commit", GitCommitBody(path, message, files))
    }

    /** The latest 50 commits. */
    suspend fun gitLog(path: String): GitLogResult = call("git_log", PathBody(path))

    /** The unified diff of [commit] (of one [file] when given). */
    suspend fun gitShowDiff(path: String, commit: String, file: String? = null): String =
        call<JsonPrimitive>("git_show_diff", GitShowDiffBody(path, commit, file)).content

    /** The current branch; null on a detached head. */
    suspend fun getGitBranch(path: String): String? = call<JsonPrimitive>("git_branch", PathBody(path)).contentOrNull

    suspend fun gitListBranches(path: String): GitBranchList = call("git_list_branches", PathBody(path))

    /**
     * The branch name travels in GitFileBody's file field, so the JSON holds path and file, where
     * file is the branch.
     */
    suspend fun gitCheckout(path: String, branch: String) {
        call<JsonObject>("git_checkout", GitFileBody(path, branch))
    }

    suspend fun gitNewBranch(path: String, name: String) {
        call<JsonObject>("git_new_branch", GitNewBranchBody(path, name))
    }

    /** Where [branch] of the repository at [repoPath] is checked out as a worktree, if anywhere. */
    suspend fun resolveWorktreeFolder(repoPath: String, branch: String): WorktreeResolution =
        call("git_resolve_worktree_folder", ResolveWorktreeFolderBody(repoPath, branch))

    /**
     * Shares GitPullBody with gitFetch. A null [credentials] means the request carries none.
     */
    suspend fun gitPull(path: String, credentials: GitCredentials?): GitPullResult = call("git_pull", GitPullBody(path, credentials))

    /** Fetches all remotes; the answer is git's own report. */
    suspend fun gitFetch(path: String, credentials: GitCredentials?): String =
        call<JsonPrimitive>("git_fetch", GitPullBody(path, credentials)).content

    /**
     * [folderId] goes with the push when the caller knows which registered folder is pushing.
     */
    suspend fun gitPush(path: String, credentials: GitCredentials?, folderId: Int?): GitPushResult =
        call("git_push", GitPushBody(path, credentials, folderId))

    suspend fun validateGithubToken(serverUrl: String, token: String): GitHubTokenValidation =
        call("validate_github_token", ValidateGitHubTokenBody(serverUrl, token))

    /**
     * Call this after validateGithubToken succeeded, passing the username it returned;
     * GitHubAccountBody is meant for an account whose token was validated.
     */
    suspend fun saveGithubAccount(serverUrl: String, host: String?, username: String, token: String) {
        call<JsonObject>("github_account_save", GitHubAccountBody(serverUrl, host, username, token))
    }

    // Search.
    /** Conversations whose title or messages hold [query]. */
    suspend fun searchConversations(query: String): List<ConversationSummary> = call("conversations_search", SearchBody(query))

    // Settings.
    suspend fun checkAppUpdate(): AppUpdateCheckResult = call("check_app_update")

    suspend fun listAgents(): List<AcpAgentInfo> = call("acp_agents_list")

    /**
     * Returns the agent as the server saved it, which the caller can use in place of its local
     * copy.
     */
    suspend fun updateAgent(body: AgentUpdateBody): AcpAgentInfo = call("acp_agent_update", body)

    suspend fun validatePiCommand(command: String): PiCommandValidation =
        call("pi_validate_command", ValidatePiCommandBody(command))

    suspend fun piConfig(): PiConfigView = call("pi_config_get")

    suspend fun updatePiConfig(body: UpdatePiConfigBody) {
        call<JsonObject>("pi_config_update", body)
    }

    /**
     * install and uninstall send the default empty body and drop the reply; a normal return only
     * means a 2xx status.
     */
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
        // Sends the LocalMcpServer object itself as the body, so its serial form is the wire
        // format.
        call<JsonObject>("mcp_server_save", server)
    }

    suspend fun deleteMcpServer(id: String) {
        call<JsonObject>("mcp_server_delete", McpIdBody(id))
    }

    suspend fun listSkills(agentType: AgentType): List<AgentSkillItem> = call("skills_list", SkillListBody(agentType))

    /**
     * A skill is addressed by agent, [scope] and [skillId] together, and deleteSkill takes the
     * same three values.
     */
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

    /**
     * Sends every field of [settings], not a patch; saveChatGlobalSettings works the same way.
     */
    suspend fun saveGitSettings(settings: GitSettings) {
        call<JsonObject>("git_settings_save", settings)
    }

    suspend fun listGithubAccounts(): List<GitHubAccount> = call("github_accounts_list")

    suspend fun listChatChannels(): List<ChatChannelInfo> = call("chat_channels_list")

    /**
     * One entry per channel, joined to ChatChannelInfo by channelId.
     */
    suspend fun chatChannelStatuses(): List<ChannelStatusInfo> = call("chat_channel_statuses")

    /**
     * Returns the channel as saved, with the id the server gave it when the body's id was null.
     */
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

    /**
     * Outcome shows only as a normal return or a CodegApiException carrying the server's text.
     */
    suspend fun testChatChannel(id: Int) {
        call<JsonObject>("chat_channel_test", ChannelIdOnlyBody(id))
    }

    /**
     * Counterpart of ChannelSaveBody.token: a null token there keeps the saved one, so this call
     * is how a token is cleared.
     */
    suspend fun deleteChatChannelToken(id: Int) {
        call<JsonObject>("chat_channel_token_delete", ChannelIdOnlyBody(id))
    }

    /** The channel's latest [limit] messages, newest first. */
    suspend fun listChatChannelMessages(id: Int, limit: Int): List<ChannelMessageLog> =
        call("chat_channel_messages", ChannelMessagesBody(id, limit))

    /**
     * A channel type with no secretLabel signs in by QR code through these two calls: weixinQrcode
     * fetches a code for the channel, and weixinCheck asks about the code given as [qrcode].
     */
    suspend fun weixinQrcode(channelId: Int): WeixinQrcode = call("weixin_qrcode", ChannelIdOnlyBody(channelId))

    suspend fun weixinCheck(channelId: Int, qrcode: String): WeixinQrStatus = call("weixin_check", WeixinCheckBody(channelId, qrcode))

    suspend fun chatGlobalSettings(): ChatGlobalSettings = call("chat_global_settings_get")

    suspend fun saveChatGlobalSettings(settings: ChatGlobalSettings) {
        call<JsonObject>("chat_global_settings_save", settings)
    }

    // Quick messages.
    suspend fun quickMessagesList(): List<QuickMessage> = call("quick_messages_list")

    /**
     * Create and update both return the message as the server stored it, with its id and
     * sortOrder.
     */
    suspend fun quickMessageCreate(title: String, content: String): QuickMessage =
        call("quick_message_create", QuickMessageCreateBody(title, content))

    suspend fun quickMessageUpdate(id: Int, title: String, content: String): QuickMessage =
        call("quick_message_update", QuickMessageUpdateBody(id, title, content))

    suspend fun quickMessageDelete(id: Int) {
        call<JsonObject>("quick_message_delete", IdBody(id))
    }

    // Model providers.
    suspend fun listModelProviders(): List<ModelProviderInfo> = call("model_providers_list")

    /**
     * Sends a null id, so the server makes a new provider. The key is required here, unlike in
     * updateModelProvider.
     */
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

    /**
     * The inline reified T lets response.body() know the target type at run time. Commands without
     * parameters post the default empty object {}.
     */
    private suspend inline fun <reified T> call(command: String, body: Any = JsonObject(emptyMap())): T {
        val response = http.post("$root/api/$command") {
            // Every command carries the same token that eventStream hands to the stream.
            bearerAuth(token)
            contentType(ContentType.Application.Json)
            setBody(body)
        }
        // isSuccess covers 200 to 299. Any other status reads the body for its error text before
        // throwing, so a 404 with {"error":"no such folder"} throws CodegApiException(404, "no
        // such folder").
        if (!response.status.isSuccess()) throw CodegApiException(response.status.value, errorText(response))
        // A 2xx reply that does not fit T throws the client's decoding exception, not
        // CodegApiException; Throwable.displayMessage still turns either into text.
        return response.body()
    }

    private suspend fun errorText(response: HttpResponse): String {
        // Reads the body once as text; both the JSON attempt and the fallback use this string.
        val text = response.bodyAsText()
        // The !! throws when there is no error key, and parsing throws on text that is not JSON.
        // runCatching maps both cases to the raw text, or to "HTTP 502" for a blank body with
        // status 502.
        return runCatching { Json.parseToJsonElement(text).jsonObject["error"]!!.jsonPrimitive.content }
            .getOrElse { text.ifBlank { "HTTP ${response.status.value}" } }
    }
}

/**
 * The {id} body shared by conversation_detail, conversation_delete, quick_message_delete and
 * model_provider_delete.
 */
@Serializable
internal data class IdBody(val id: Int)

@Serializable
internal data class PinBody(val id: Int, val pinned: Boolean)

@Serializable
internal data class StatusBody(val id: Int, val status: String)

@Serializable
internal data class CreateConversationBody(
    val folderId: Int?,
    @Serializable(with = AgentType.AgentTypeSerializer::class)
    val agentType: AgentType,
)

/**
 * Body for commands that need only the connection, such as prompt_cancel.
 */
@Serializable
internal data class ConnectionBody(val connectionId: String)

/**
 * Built by setConfigOption: [configId] names the option and [valueId] the value chosen for it.
 */
@Serializable
internal data class ConfigOptionBody(val connectionId: String, val configId: String, val valueId: String)

/** An agent's modes and config options, as `agent_options_describe` returns them. */
@Serializable
data class AgentOptions(
    val modes: SessionModeState? = null,
    val configOptions: List<SessionConfigOption> = emptyList(),
)

@Serializable
internal data class PromptBody(val connectionId: String, val text: String, val images: List<ImageData>)

@Serializable
internal data class QuestionDismissBody(val connectionId: String, val questionId: String)

@Serializable
internal data class PlanApprovalBody(val connectionId: String, val approvalId: String, val answer: PlanApprovalAnswer)

/**
 * Shared by create and update: id is null on create and the provider's id on update. A null apiKey
 * is only ever passed on update.
 */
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
