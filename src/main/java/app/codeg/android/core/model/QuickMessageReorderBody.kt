/*
 * Serializable list of integer ids, and encoding keeps the list's order.
 */
package app.codeg.android.core.model

import kotlinx.serialization.Serializable

@Serializable
data class QuickMessageReorderBody(val ids: List<Int>)
