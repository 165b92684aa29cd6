/*
 * Holds an account ID with a token, serializable through kotlinx.serialization.
 */
package app.codeg.android.core.model

import kotlinx.serialization.Serializable

@Serializable
data class AccountTokenBody(val accountId: String, val token: String)
