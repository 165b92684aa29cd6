/*
 * Serializable pairing of an integer channel id with a qrcode string; both fields are required
 * when decoding.
 */
package app.codeg.android.core.model

import kotlinx.serialization.Serializable

@Serializable
data class WeixinCheckBody(val channelId: Int, val qrcode: String)
