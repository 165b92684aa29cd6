/*
 * Serializable record of a server's id, name and base URL.
 */
package app.codeg.android.core.datastore

import kotlinx.serialization.Serializable

@Serializable
data class ServerProfile(
    val id: String,
    val name: String,
    val baseUrl: String,
)
