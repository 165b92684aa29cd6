/*
 * Adapts a per-attachment content type function to the index-based form that lazy lists take.
 */
package app.codeg.android.feature.sessiondetail

fun AttachmentStripItemContentType(contentType: (Attachment) -> Any?, items: List<Attachment>) =
    { index: Int ->
        contentType(items[index])
    }
