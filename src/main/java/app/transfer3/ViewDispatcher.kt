package app.transfer3

import C.T_2
import D0.L_2
import J0.a_2
import J0.y_2
import K.w0
import R1.f_2
import android.view.FocusFinder
import android.view.KeyCharacterMap
import android.view.KeyEvent
import androidx.lifecycle.viewModelScope
import b0.b_2
import b0.d_2
import d0.I_2
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import m0.c_2
import v0.t_2
import y.c0_2

/**
 * Several bound single-argument function references sharing one class; [kind] selects the target.
 */
class ViewDispatcher(private val receiver: Any, private val kind: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0, 1, 2, 3, 4, 5 -> {
                (receiver as MainViewModel).navigate(p1 as TransferStatusHandler)
                Unit
            }
            6 -> {
                val flag = p1 as Boolean
                val vm = receiver as MainViewModel
                vm.viewModelScope.launch { vm.setReceiveFlag(flag) }
                Unit
            }
            // Registers a listener only once.
            7 -> {
                val queue = (receiver as t_2).v0_3
                @Suppress("UNCHECKED_CAST")
                val callback = p1 as () -> Unit
                if (!queue.i(callback)) {
                    queue.b(callback)
                }
                Unit
            }
            // Moves focus to the next Android view in the given direction.
            8 -> {
                val event = (p1 as b_2).a
                val view = receiver as t_2
                var moved = false
                if (!b_2.a(event, 7) && !b_2.a(event, 8)) {
                    val direction = d_2.J(event)?.toInt()
                        ?: throw IllegalStateException("Invalid focus direction")
                    val previousRect = view.v()?.let { I_2.A(it) }
                    val next = if (previousRect == null) {
                        FocusFinder.getInstance().findNextFocus(view, view.findFocus(), direction)
                    } else {
                        FocusFinder.getInstance().findNextFocusFromRect(view, previousRect, direction)
                    }
                    if (next != null) {
                        moved = d_2.E(
                            next,
                            direction,
                            previousRect,
                        )
                    }
                }
                moved
            }
            // Key handling for a text field: typed characters first, then mapped key commands.
            else -> {
                val event = (p1 as m0.b_2).a
                val processor = receiver as c0_2
                val startName = if (event.action == KeyEvent.ACTION_DOWN && !Character.isISOControl(event.unicodeChar)) {
                    // Combine a pending dead key with the following character.
                    val combiner = processor.i
                    val unicodeChar = event.unicodeChar
                    val codePoint: Int? = if ((unicodeChar and Int.MIN_VALUE) != 0) {
                        combiner.a = unicodeChar and 0x7fffffff
                        null
                    } else {
                        val deadChar = combiner.a
                        if (deadChar != null) {
                            combiner.a = null
                            val combined = KeyCharacterMap.getDeadChar(deadChar, unicodeChar)
                            if (combined == 0) unicodeChar else combined
                        } else {
                            unicodeChar
                        }
                    }
                    codePoint?.let { a_2(StringBuilder().appendCodePoint(it).toString(), 1) }
                } else {
                    null
                }
                if (startName != null) {
                    if (processor.d) {
                        processor.a(listOf(startName))
                        processor.f.a = null
                        true
                    } else {
                        false
                    }
                } else if (f_2.G(c_2.F(event), 2)) {
                    val command = processor.j.R(event)
                    if (command == 0) {
                        false
                    } else {
                        // Commands that only move the cursor or selection do not edit the text.
                        val editsText = when (command) {
                            in 1..17, in 26..43 -> false
                            in 18..25, in 44..48 -> true
                            else -> throw NullPointerException()
                        }
                        if (!editsText || processor.d) {
                            val eventHandler = Ref.BooleanRef()
                            eventHandler.element = true
                            val action = w0(command, processor, eventHandler)
                            val factory = processor.a.d()
                            val commandState = T_2(processor.c, processor.g, factory, processor.f)
                            action.invoke(commandState)
                            if (!L_2.a(commandState.f, processor.c.b) || commandState.g != processor.c.a) {
                                val committedName = commandState.f
                                processor.k.invoke(
                                    y_2.a(processor.c, commandState.g, committedName, 4)
                                )
                            }
                            processor.h?.f = true
                            eventHandler.element
                        } else {
                            false
                        }
                    }
                } else {
                    false
                }
            }
        }
    }
}
