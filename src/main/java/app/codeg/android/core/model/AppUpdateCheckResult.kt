/*
 * Serializable update-check result; each field has a default, so decoding still succeeds when keys
 * are absent.
 */
package app.codeg.android.core.model

import kotlinx.serialization.Serializable

@Serializable
data class AppUpdateCheckResult(
    val currentVersion: String = "",
    val update: AppUpdateInfo? = null,
    val selfUpdateSupported: Boolean = false,
)
