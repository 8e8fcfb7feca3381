package app.transfer.ui

import K.X0_2
import K.f0_2
import K.q_2
import app.server.SpeedTestResult

/**
 * Variant 0 shows the download average and peak. Any other value shows the upload pair.
 */
class SpeedStatsContent(speedTestState: f0_2, variant: Int) : b2.o_2 {
    @JvmField val variant: Int = variant
    @JvmField val speedTestState: X0_2 = speedTestState

    override fun invoke(scope: Any?, composerParam: Any?, changedParam: Any?): Any {
        val unit = M1.C_2.a
        val rowScope = s.S_2.a
        val modifier = W.n_2.b
        when (variant) {
            0 -> {
                val composer = composerParam as q_2
                val changed = (changedParam as Number).toInt()
                // When the 0x11 bits of changed are exactly 16 and composer.A() is true, the row
                // is not built on this pass.
                if ((changed and 0x11) == 16 && composer.A()) {
                    composer.P()
                } else {
                    val rowPolicy = s.P_2.a(s.i_2(8f), W.b_2.k, composer, 6)
                    val rowKey = composer.P
                    val rowLocals = composer.n()
                    val rowModifier = W.a_2.d(composer, modifier)
                    val nodeFactory = u0.i_2.b
                    // The row is built only when composer.a_3 is a K.e_2. Otherwise K.d_2.A() runs
                    // and a NullPointerException is thrown.
                    if (composer.a_3 !is K.e_2) {
                        K.d_2.A()
                        throw NullPointerException()
                    }
                    composer.Y()
                    if (composer.O) {
                        composer.m(nodeFactory)
                    } else {
                        composer.h0()
                    }
                    K.d_2.M(composer, u0.i_2.e, rowPolicy)
                    K.d_2.M(composer, u0.i_2.d, rowLocals)
                    val setCompositeKeyHash = u0.i_2.f
                    if (composer.O || composer.K() != rowKey) {
                        androidx.lifecycle.V_2.w(rowKey, composer, rowKey, setCompositeKeyHash)
                    }
                    K.d_2.M(composer, u0.i_2.c, rowModifier)
                    // 字节/秒换算为 MB/s
                    val avgMb = (speedTestState.value as SpeedTestResult).downloadAvgBps / 1_048_576.0
                    val downloadColor = SpeedTestScreen.downloadColor
                    // Both items get rowScope.a(modifier, true), so they share the row width
                    // equally. This branch passes true and the upload branch passes false.
                    SpeedTestScreen.SpeedStatItem("下行平均", avgMb, downloadColor, true, rowScope.a(modifier, true),
                        composer, 3462)
                    SpeedTestScreen.SpeedStatItem("下行峰值",
                        (speedTestState.value as SpeedTestResult).downloadPeakBps / 1_048_576.0, downloadColor, true,
                        rowScope.a(modifier, true), composer, 3462)
                    composer.r(true)
                }
                return unit
            }
            else -> {
                // Same layout steps as variant 0, but it reads the upload fields and uploadColor.
                val composer = composerParam as q_2
                val changed = (changedParam as Number).toInt()
                if ((changed and 0x11) == 16 && composer.A()) {
                    composer.P()
                } else {
                    val rowPolicy = s.P_2.a(s.i_2(8f), W.b_2.k, composer, 6)
                    val rowKey = composer.P
                    val rowLocals = composer.n()
                    val rowModifier = W.a_2.d(composer, modifier)
                    val nodeFactory = u0.i_2.b
                    if (composer.a_3 !is K.e_2) {
                        K.d_2.A()
                        throw NullPointerException()
                    }
                    composer.Y()
                    if (composer.O) {
                        composer.m(nodeFactory)
                    } else {
                        composer.h0()
                    }
                    K.d_2.M(composer, u0.i_2.e, rowPolicy)
                    K.d_2.M(composer, u0.i_2.d, rowLocals)
                    val setCompositeKeyHash = u0.i_2.f
                    if (composer.O || composer.K() != rowKey) {
                        androidx.lifecycle.V_2.w(rowKey, composer, rowKey, setCompositeKeyHash)
                    }
                    K.d_2.M(composer, u0.i_2.c, rowModifier)
                    // Same 2^20 divisor as the download row, so both directions use the same unit.
                    val avgMb = (speedTestState.value as SpeedTestResult).uploadAvgBps / 1_048_576.0
                    val uploadColor = SpeedTestScreen.uploadColor
                    SpeedTestScreen.SpeedStatItem("上行平均", avgMb, uploadColor, false, rowScope.a(modifier, true),
                        composer, 3462)
                    SpeedTestScreen.SpeedStatItem("上行峰值",
                        (speedTestState.value as SpeedTestResult).uploadPeakBps / 1_048_576.0, uploadColor, false,
                        rowScope.a(modifier, true), composer, 3462)
                    composer.r(true)
                }
                return unit
            }
        }
    }
}
