/*
 * Serializable pairing of a qrcode id with its image content, both required strings when decoding.
 */
package app.codeg.android.core.model

import kotlinx.serialization.Serializable

@Serializable
data class WeixinQrcode(val qrcodeId: String, val qrcodeImgContent: String)
