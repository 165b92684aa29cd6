/*
 * Holds a server URL and a token as two strings, which kotlinx.serialization can encode and
 * decode.
 */
package app.codeg.android.core.model

import kotlinx.serialization.Serializable

@Serializable
data class ValidateGitHubTokenBody(
    val serverUrl: String,
    val token: String,
)
