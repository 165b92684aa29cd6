/*
 * Serializable app update record; only version is required, and a missing body decodes as empty, a
 * missing date as null.
 */
package app.codeg.android.core.model

import kotlinx.serialization.Serializable

@Serializable
data class AppUpdateInfo(
    val version: String,
    val body: String = "",
    val date: String? = null,
)
