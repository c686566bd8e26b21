/*
 * Holds two composable lambdas that each render PassDialog with a different fixed tip string.
 */
package com.fenvorio.appsbf.ui.widget

import androidx.compose.runtime.Composable

internal object ComposableSingletonsPassDialogKt {

    internal val `lambda-1`: @Composable () -> Unit = @Composable {
        PassDialog(tip = "您尚未拥有关联的星桥展位")
    }

    /**
     * Same dialog as lambda-1; only the tip text differs.
     */
    internal val `lambda-2`: @Composable () -> Unit = @Composable {
        PassDialog(tip = "您关联的星桥展位已过期， 请续期后再进行出入证操作")
    }
}
