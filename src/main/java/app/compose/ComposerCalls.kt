@file:JvmName("ComposerCalls")

package app.compose

import androidx.compose.runtime.Composer

/**
 * The compiled forms' group closer: `endGroup(false)` closes a replace group (endReplaceGroup), `endGroup(true)` a
 * node (endNode).
 */
fun Composer.endGroup(node: Boolean) = if (node) endNode() else endReplaceGroup()

/** Composer.skipping as the compiled forms call it. */
fun Composer.isSkipping(): Boolean = skipping
