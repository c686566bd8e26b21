/*
 * Holds fixed composable lambdas, one or two per nested object named after the composable they
 * call, so each lambda is built once and can be reused instead of recreated. Each lambda renders
 * its composable with fixed sample arguments or with none. The objects share no state.
 */
package com.fenvorio.appsbf.ui.page.gists

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

// NOTE: Top level singleton classes for compose Lambda!
internal object ComposableSingletons {
    internal object GistsFactoryUserBar {

        /**
         * The four colors are spread evenly down the height, so blue fades to white over the top
         * third and the lower two thirds stay white; content is stacked from the top and centered
         * horizontally.
         */
        val lambda1: @Composable () -> Unit = {
            Column(
                modifier = Modifier
                    .background(
                        Brush.verticalGradient(
                            listOf(
                                Color(0xFF2DAEFD),
                                Color.White,
                                Color.White,
                                Color.White,
                            )
                        )
                    )
                    .fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The name is three joined literals forming one long string. The arguments after
                // it are positional and bind by their order in GistsFactoryUserBar's parameter
                // list, so reordering that list silently changes what they mean.
                GistsFactoryUserBar(
                    factoryName = "熊猫玩具工厂熊猫玩具工厂" +
                            "熊猫玩具工厂熊猫玩具工厂" +
                            "熊猫玩具工厂",
                    null,
                    3300,
                    true,
                    false,
                    true,
                    true,
                    "99年",
                    true
                )
            }
        }
    }

    internal object DeregisteredPage {
        /**
         * The empty trailing lambda makes any action DeregisteredStep1 reports do nothing here.
         */
        val lambda1: @Composable () -> Unit = {
            // 第一步
            DeregisteredStep1 {

            }
        }
        val lambda2: @Composable () -> Unit = {
            // 第二步
            DeregisteredStep2()
        }
    }

    internal object GistsCustomShortcutPageRowTitle {
        val lambda1: @Composable () -> Unit = {
            GistsCustomShortcutPageRowTitle(title = "金融", miner = "银行业务")
        }
    }

    internal object GistsCustomShortcutPage {
        val lambda1: @Composable () -> Unit = {
            GistsCustomShortcutPage()
        }
    }

    internal object GistsFactoryBusinessPanel {
        val lambda1: @Composable () -> Unit = {
            GistsFactoryBusinessPanel()
        }
    }

    internal object GistsHomePageBox {
        /**
         * Both are emitted one after the other with no wrapping layout, so how they are placed
         * depends on the caller's layout.
         */
        val lambda1: @Composable () -> Unit = {
            GistsHomePageBoxAddButton()
            GistsHomePageBox()
        }
    }
}
