package app.codeg.android.feature.projects

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Composable lambdas of the project list screen, created once and shared
 * across every composition.
 */
internal object `ComposableSingletons$ProjectListScreenKt` {
	/**
	 * The integer is the group key the runtime uses for this lambda's content, and false creates
	 * it untracked. The cast exposes it as a function of the Composer and an Int of change flags.
	 * The other five lambdas follow the same pattern.
	 */
	internal val lambda_1: Function2<Composer, Int, Unit> = composableLambdaInstance(-1897225425,
		false, `ComposableSingletons$ProjectListScreenKt$1`.INSTANCE) as Function2<Composer, Int, Unit>

	internal val lambda_2: Function2<Composer, Int, Unit> = composableLambdaInstance(-839570882,
		false, `ComposableSingletons$ProjectListScreenKt$2`.INSTANCE) as Function2<Composer, Int, Unit>

	internal val lambda_3: Function2<Composer, Int, Unit> = composableLambdaInstance(1195669201,
		false, `ComposableSingletons$ProjectListScreenKt$3`.INSTANCE) as Function2<Composer, Int, Unit>

	internal val lambda_4: Function2<Composer, Int, Unit> = composableLambdaInstance(-220323026,
		false, `ComposableSingletons$ProjectListScreenKt$4`.INSTANCE) as Function2<Composer, Int, Unit>

	internal val lambda_5: Function2<Composer, Int, Unit> = composableLambdaInstance(1364085498,
		false, `ComposableSingletons$ProjectListScreenKt$5`.INSTANCE) as Function2<Composer, Int, Unit>

	internal val lambda_6: Function2<Composer, Int, Unit> = composableLambdaInstance(2100188183,
		false, `ComposableSingletons$ProjectListScreenKt$6`.INSTANCE) as Function2<Composer, Int, Unit>
}
