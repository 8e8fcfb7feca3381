@file:JvmName("ComposerCalls")

package runtime

import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalMap

/** The compiled forms' group closers: `end(false)` closes a replace group, `end(true)` a node. */
fun Composer.end(node: Boolean) = if (node) endNode() else endReplaceGroup()

fun Composer.endGroup(node: Boolean) = end(node)

fun Composer.r(node: Boolean) = end(node)

fun Composer.isSkipping(): Boolean = skipping

fun Composer.A(): Boolean = skipping

fun Composer.currentCompositionLocalMap(): CompositionLocalMap = currentCompositionLocalMap
