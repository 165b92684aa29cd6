/*
 * Builds the per-index item content for a lazy row of image attachments. Each call looks up the
 * attachment at that index, decodes its Base64 payload into a bitmap and draws a 60 dp rounded
 * thumbnail with a small close button in the top-end corner. Tapping the button passes the
 * attachment id to onRemove, so removing it from the list is left to the caller.
 */
package app.codeg.android.feature.sessiondetail

import android.graphics.BitmapFactory
import android.util.Base64
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.codeg.android.R
import app.codeg.android.core.designsystem.theme.CodegColors

/**
 * The lambda indexes items directly, so the index must be below items.size or the lookup throws.
 */
internal fun AttachmentStripItemContent(
    items: List<Attachment>,
    colors: CodegColors,
    onRemove: (String) -> Unit
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val attachment = items[index]
    val bitmap = remember(attachment.id) {
        // Keyed on the id, so decoding runs again only when the id changes, not on every
        // recomposition; malformed Base64 throws here and becomes null.
        runCatching {
            val bytes = Base64.decode(attachment.base64, Base64.DEFAULT)
            // decodeByteArray returns null for bytes that are not a decodable image, which also
            // leads to the placeholder.
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)?.asImageBitmap()
        }.getOrNull()
    }
    Box(Modifier.size(60.dp), contentAlignment = Alignment.TopStart) {
        if (bitmap != null) {
            Image(
                bitmap = bitmap,
                contentDescription = stringResource(R.string.sessiondetail_attachment),
                modifier = Modifier
                    .size(60.dp)
                    .clip(RoundedCornerShape(10.dp)),
                contentScale = ContentScale.Crop
            )
        } else {
            // Decode failed: show a placeholder swatch instead.
            Box(
                Modifier
                    .size(60.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(colors.codeSurface)
            )
        }
        // Declared after the thumbnail so it draws on top; RoundedCornerShape(50) is a percentage,
        // making the 18 dp button a circle.
        Box(
            Modifier
                .align(Alignment.TopEnd)
                .padding(2.dp)
                .size(18.dp)
                .clip(RoundedCornerShape(50))
                .background(colors.bg.copy(alpha = 0.7f))
                .clickable { onRemove(attachment.id) },
            contentAlignment = Alignment.Center
        ) {
            Icon(
                Icons.Rounded.Close,
                contentDescription = stringResource(R.string.common_remove),
                modifier = Modifier.size(12.dp),
                tint = colors.textPrimary
            )
        }
    }
}
