package app.codeg.android.core.model

/** Three-state edit for a nullable text field. */
sealed interface FieldEdit {
    /**
     * Leave the stored value unchanged, unlike Clear, which removes it.
     */
    data object Keep : FieldEdit

    /** Clear the stored value. */
    data object Clear : FieldEdit

    data class Set(val value: String) : FieldEdit
}
