/*
 * Serializable value pairing a base URL with an API key, both non-null strings.
 */
package app.codeg.android.core.model

import kotlinx.serialization.Serializable

@Serializable
data class FetchKimiModelsBody(val baseUrl: String, val apiKey: String)
