/*
 * Serializable settings holding one optional path, null when the field is absent.
 */
package app.codeg.android.core.model

import kotlinx.serialization.Serializable

@Serializable
data class GitSettings(
    val customPath: String? = null,
)
