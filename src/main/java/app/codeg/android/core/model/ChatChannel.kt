/*
 * Describes the chat channels the server runs: the platforms, their connection states, the saved
 * channels, the bodies that save them or fetch their messages, and the settings all channels
 * share. The enums carry their wire names in @SerialName. A channel's platform settings travel as
 * JSON text in configJson. ChannelConfig.parse turns that text into an object, and summary picks
 * the one setting named by the channel type's configKey.
 */
package app.codeg.android.core.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive

/** A chat platform a channel talks to; [secretLabel] names its token, null where it signs in by QR code. */
@Serializable
enum class ChannelType(val label: String, val secretLabel: String?, val configKey: String) {
    @SerialName("telegram") TELEGRAM("Telegram", "Bot token", "chatId"),
    @SerialName("slack") SLACK("Slack", "Bot token", "chatId"),
    @SerialName("discord") DISCORD("Discord", "Bot token", "chatId"),
    @SerialName("feishu") FEISHU("Feishu", "App secret", "appId"),
    @SerialName("weixin") WEIXIN("WeChat", null, "baseUrl"),
}

/**
 * A channel's connection state as the server reports it. ChannelStatusInfo assumes DISCONNECTED
 * when the field is absent.
 */
@Serializable
enum class ChannelConnectionStatus {
    @SerialName("connected") CONNECTED,
    @SerialName("connecting") CONNECTING,
    @SerialName("disconnected") DISCONNECTED,
    @SerialName("error") ERROR,
}

/** A chat channel; [configJson] is its platform settings as a JSON object's text. */
@Serializable
data class ChatChannelInfo(
    val id: Int,
    val name: String,
    val channelType: ChannelType,
    val enabled: Boolean = true,
    val dailyReportEnabled: Boolean = false,
    val dailyReportTime: String? = null,
    val configJson: String = "{}",
)

/** A channel's connection and whether a token is saved for it. */
@Serializable
data class ChannelStatusInfo(
    val channelId: Int,
    val status: ChannelConnectionStatus = ChannelConnectionStatus.DISCONNECTED,
    val hasToken: Boolean = false,
)

/** A message a channel sent or received. */
@Serializable
data class ChannelMessageLog(
    val direction: String = "out",
    val content: String = "",
    val createdAt: String = "",
)

/** Body of `chat_channel_save`: a new channel when [id] is null; a null [token] keeps the saved one. */
@Serializable
data class ChannelSaveBody(
    val id: Int? = null,
    val name: String,
    val channelType: ChannelType,
    val enabled: Boolean,
    val dailyReportEnabled: Boolean,
    val dailyReportTime: String?,
    val configJson: String,
    val token: String? = null,
)

/**
 * Body of chat_channel_messages, built by CodegClient.listChatChannelMessages. [limit] caps how
 * many messages come back.
 */
@Serializable
data class ChannelMessagesBody(val channelId: Int, val limit: Int)

/** A channel's parsed [configJson]; text that is not a JSON object reads as empty. */
class ChannelConfig(private val values: JsonObject) {
    /** The setting that tells the channel apart, shown in its detail; "—" when unset. */
    fun summary(type: ChannelType): String = values[type.configKey]?.jsonPrimitive?.contentOrNull ?: "—"

    companion object {
        /**
         * A JSON array or primitive fails the cast with ClassCastException, and text that is not
         * JSON throws while parsing. runCatching turns both into an empty object, so summary then
         * returns "—". For example, "[1]" parses to an empty config.
         */
        fun parse(configJson: String): ChannelConfig =
            ChannelConfig(runCatching { Json.parseToJsonElement(configJson) as JsonObject }.getOrElse { JsonObject(emptyMap()) })
    }
}

/** The languages channels can reply in: code to label. */
object ChatLanguageCatalog {
    val options: List<Pair<String, String>> = listOf("en" to "English", "zh" to "中文", "ja" to "日本語", "es" to "Español")
}

/** The settings all channels share. */
@Serializable
data class ChatGlobalSettings(
    val commandPrefix: String,
    val autoReplyLanguage: String,
    val forwardedEvents: List<String>,
    val webhooks: List<WebhookConfig>,
)
