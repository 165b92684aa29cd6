/*
 * Serializable value pairing a path string with a content string, both required.
 */
package app.codeg.android.core.model

import kotlinx.serialization.Serializable

@Serializable
data class FilePreviewContent(val path: String, val content: String)
