/*
 * Connect step whose signature fits the op parameter of runDetailAction.
 */
package app.codeg.android.feature.settings

import app.codeg.android.core.network.CodegClient

/** Connects the given channel. */
internal suspend fun connectAction(client: CodegClient, id: Int) {
    // Any exception from this call reaches the caller uncaught.
    client.connectChatChannel(id)
}
