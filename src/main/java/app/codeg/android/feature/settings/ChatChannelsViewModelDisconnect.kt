/*
 * Disconnect step whose signature fits the op parameter of runDetailAction.
 */
package app.codeg.android.feature.settings

import app.codeg.android.core.network.CodegClient

/** Disconnects the given channel. */
internal suspend fun disconnectAction(client: CodegClient, id: Int) {
    // Any exception from this call reaches the caller uncaught.
    client.disconnectChatChannel(id)
}
