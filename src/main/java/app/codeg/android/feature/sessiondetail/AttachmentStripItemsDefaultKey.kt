package app.codeg.android.feature.sessiondetail

// Default content type for every item: none.
fun AttachmentStripItemsDefaultKey(item: Attachment): Any? =
    null
