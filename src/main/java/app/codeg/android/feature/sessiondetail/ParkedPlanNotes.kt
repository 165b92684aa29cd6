package app.codeg.android.feature.sessiondetail

/**
 * Plan-modify notes parked until the re-plan turn, tagged with the [turnId]
 * they belong to so they are never applied to a different turn.
 */
internal data class ParkedPlanNotes(val turnId: String, val notes: String) {
    /**
     * The parked notes, but only for the turn they were parked for — else null.
     */
    fun notesFor(turnId: String): String? = notes.takeIf { this.turnId == turnId }
}
