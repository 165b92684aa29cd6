package app.codeg.android.core.model

import kotlinx.serialization.Serializable

/**
 * Body of the form `{ "channelId": N }`.
 */
@Serializable
data class ChannelIdOnlyBody(val channelId: Int)
