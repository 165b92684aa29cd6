package app.codeg.android.feature.settings

// Default per-item value: nothing for any item.
internal object ChatChannelsItemsNoContentType : (Any?) -> Any? {
    /**
     * Always null, for any item, including null ones.
     */
    override fun invoke(item: Any?): Any? {
        return null
    }
}
