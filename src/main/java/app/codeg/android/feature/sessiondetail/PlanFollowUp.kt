package app.codeg.android.feature.sessiondetail

/**
 * What to do with a plan question's leftover annotation once its turn settles.
 */
enum class PlanFollowUp {
    /** Hold the annotation for the re-plan turn. */
    PARK,

    /** Send it now as an ordinary follow-up turn. */
    SEND_NOW,

    /** Discard it. */
    DROP,
}
