@file:JvmName("ComposerCalls")

package app.compose

import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalMap

/** The compiled forms' group closer: `endGroup(false)` closes a replace group, `endGroup(true)` a node. */
fun Composer.endGroup(node: Boolean) = if (node) endNode() else endReplaceGroup()

fun Composer.isSkipping(): Boolean = skipping

fun Composer.currentCompositionLocalMap(): CompositionLocalMap = currentCompositionLocalMap
