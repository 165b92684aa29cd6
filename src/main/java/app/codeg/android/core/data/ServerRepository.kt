/*
 * Joins profile storage, token storage and client creation. Profiles and the selection come
 * straight from ServerStore, while tokens move through SecretStore on the io dispatcher.
 * selectedProfile falls back to the first profile when the stored id matches none: profiles [a, b]
 * with id b give b, an unknown id or no id gives a, and an empty list gives null. The client cache
 * is keyed by id, base URL and token, so changing a profile's URL or token yields a new client.
 */
package app.codeg.android.core.data

import app.codeg.android.core.common.DispatcherProvider
import app.codeg.android.core.datastore.ServerProfile
import app.codeg.android.core.datastore.ServerStore
import app.codeg.android.core.network.CodegClient
import app.codeg.android.core.network.CodegClientFactory
import app.codeg.android.core.security.SecretStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.withContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * 服务器方案的唯一入口：方案本身在 [ServerStore]，令牌在 [SecretStore]（以方案 id 为键）。
 * [client] 为每个方案与令牌复用同一个 [CodegClient]。
 */
@Singleton
class ServerRepository @Inject constructor(
    private val serverStore: ServerStore,
    private val secretStore: SecretStore,
    private val clientFactory: CodegClientFactory,
    private val dispatchers: DispatcherProvider,
) {
    val profiles: Flow<List<ServerProfile>> = serverStore.profiles

    /** The selected profile; the first profile while none is selected, null while there are none. */
    val selectedProfile: Flow<ServerProfile?> =
        combine(serverStore.profiles, serverStore.selectedId) { list, id ->
            list.firstOrNull { it.id == id } ?: list.firstOrNull()
        }

    /**
     * One spare buffer slot lets tryEmit succeed without suspending while a collector is still
     * busy. With no collectors, the signal is simply dropped.
     */
    private val changes = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    /** Emits after a change to a conversation made elsewhere, so lists can reload. */
    val conversationsChanged: SharedFlow<Unit> = changes.asSharedFlow()

    private val clients = mutableMapOf<Triple<String, String, String>, CodegClient>()

    fun notifyConversationsChanged() {
        // The result of tryEmit is ignored. A signal that finds the buffer full is lost, while the
        // one already buffered still reaches collectors.
        changes.tryEmit(Unit)
    }

    suspend fun token(profile: ServerProfile): String? =
        withContext(dispatchers.io) { secretStore.get(profile.id) }

    /** The profile's client, or null while it has no token. */
    suspend fun client(profile: ServerProfile): CodegClient? {
        val token = token(profile) ?: return null
        // Locking the plain map means two coroutines asking for the same key get one shared
        // client.
        return synchronized(clients) {
            clients.getOrPut(Triple(profile.id, profile.baseUrl, token)) {
                clientFactory.create(profile.baseUrl, token)
            }
        }
    }

    /** A client for a URL and token that are not saved yet (the editor's connection test). */
    fun clientFor(baseUrl: String, token: String): CodegClient = clientFactory.create(baseUrl, token)

    /** Saves the profile and its token, and selects it. */
    suspend fun save(profile: ServerProfile, token: String) {
        // The token is stored first, so by the time the profile appears in the profiles flow, its
        // token can already be read.
        withContext(dispatchers.io) { secretStore.put(profile.id, token) }
        serverStore.upsert(profile)
        serverStore.select(profile.id)
    }

    suspend fun delete(id: String) {
        serverStore.delete(id)
        // The profile leaves the list before its token is removed, so no listed profile is ever
        // without its token.
        withContext(dispatchers.io) { secretStore.remove(id) }
    }

    suspend fun select(id: String) = serverStore.select(id)
}
