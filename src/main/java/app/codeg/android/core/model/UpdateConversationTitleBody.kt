/*
 * Serializable payload pairing a conversation's integer id with a new title string.
 */
package app.codeg.android.core.model

import kotlinx.serialization.Serializable

@Serializable
data class UpdateConversationTitleBody(val conversationId: Int, val title: String)
