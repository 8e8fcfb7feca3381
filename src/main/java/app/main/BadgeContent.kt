/*
 * Draws a numeric badge in Compose, choosing its body by caseId. Any caseId other than 0 renders a
 * Material3 badge whose content is a remembered lambda built from BadgeContent(count, 0). Case 0
 * then renders count as text inside that badge's row scope. Both cases take the scope, composer
 * and changed flags as untyped arguments and return Unit.
 */
package app.main

import androidx.compose.foundation.layout.BoxScope
import app.compose.ComposeRuntime
import androidx.compose.foundation.layout.RowScope
import app.compose.Material3
import androidx.compose.runtime.Composer

class BadgeContent(
    val count: Int,
    val caseId: Int,
) : Function3<Any?, Any?, Any?, Any?> {

    override operator fun invoke(scopeArg: Any?, composerArg: Any?, changedArg: Any?): Any? = when (caseId) {
        0 -> {
            val scope = scopeArg as RowScope
            val composer = composerArg as Composer
            val flags = (changedArg as Number).toInt()
            // The text is emitted unless the flags masked with 17 equal 16 while the composer is
            // skipping. For example, flags 16 with skipping true goes to skipToGroupEnd, while
            // flags 17 always redraws.
            if ((flags and 17) != 16 || !composer.skipping) {
                Material3.text(
                    count.toString(),
                    null,
                    0L,
                    0L,
                    null,
                    null,
                    null,
                    0L,
                    null,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    null,
                    composer,
                    0,
                    0,
                    131070
                )
            } else {
                composer.skipToGroupEnd()
            }
            Unit
        }

        else -> {
            val scope = scopeArg as BoxScope
            val composer = composerArg as Composer
            val flags = (changedArg as Number).toInt()
            if ((flags and 17) != 16 || !composer.skipping) {
                // The count is not drawn here directly; it reaches the badge through a nested
                // BadgeContent with caseId 0, so both cases carry the same count.
                Material3.badge(
                    null,
                    0L,
                    0L,
                    ComposeRuntime.rememberComposableLambda(-1615214832, BadgeContent(count, 0), composer),
                    composer,
                    3072
                )
            } else {
                composer.skipToGroupEnd()
            }
            Unit
        }
    }

}
