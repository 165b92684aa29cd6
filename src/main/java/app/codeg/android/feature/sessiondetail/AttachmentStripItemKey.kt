/*
 * Adapts a per-attachment key function into an index-based lookup over the given items.
 */
package app.codeg.android.feature.sessiondetail

fun AttachmentStripItemKey(key: (Attachment) -> Any, items: List<Attachment>) =
    { index: Int ->
        key(items[index])
    }
