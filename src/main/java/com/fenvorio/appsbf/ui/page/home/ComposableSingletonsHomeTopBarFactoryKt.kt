/*
 * Holds one composable lambda that stacks three HomeTopBarFactory calls in a Column, each given a
 * hand-built AdminUserFactoriesResponseDatum and two empty callbacks. The three calls differ in
 * logo, number of labels, title length, state and the two Boolean arguments, so a single render
 * shows several combinations one above another. No value is read at run time; every field is fixed
 * here.
 */
package com.fenvorio.appsbf.ui.page.home

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import com.fenvorio.applib.api.AdminUserFactoriesResponseBoot
import com.fenvorio.applib.api.AdminUserFactoriesResponseDatum

internal object ComposableSingletonsHomeTopBarFactoryKt {
    @JvmField
    val `lambda-1`: @Composable () -> Unit = {
        Column {
            // First case: the logo is null, there is one label, state and type are both set to 1,
            // the first Boolean is false and the second true. Both callbacks are empty, so taps do
            // nothing.
            HomeTopBarFactory(
                AdminUserFactoriesResponseDatum(
                    id = 1,
                    title = "晨星商行",
                    logo = null,
                    labels = listOf(
                        AdminUserFactoriesResponseBoot(
                            id = "10001",
                            name = "青禾",
                            code = "ZZ03",
                            createdAt = "2023.3.18"
                        )
                    ),
                    createdAt = "2024.01.02",
                    state = 1,
                    type = 1
                ),
                false,
                {

                },
                true,
                {

                }
            )
            // Second case: a logo string is set and there are three labels, where ids 10001 and
            // 10003 share a name. State is 4, type is left at its default and both Booleans are
            // true.
            HomeTopBarFactory(
                AdminUserFactoriesResponseDatum(
                    id = 1,
                    title = "晨星商行",
                    logo = "https://imgs.example/test/1234.png",
                    labels = listOf(
                        AdminUserFactoriesResponseBoot(
                            id = "10001",
                            name = "青禾",
                            code = "ZZ03",
                            createdAt = "2023.3.18"
                        ),
                        AdminUserFactoriesResponseBoot(
                            id = "10002",
                            name = "百度",
                            code = "ZZ03",
                            createdAt = "2023.3.18"
                        ),
                        AdminUserFactoriesResponseBoot(
                            id = "10003",
                            name = "青禾",
                            code = "ZZ03",
                            createdAt = "2023.3.18"
                        )
                    ),
                    createdAt = "2024.01.02",
                    state = 4
                ),
                true,
                {

                },
                true,
                {

                }
            )
            // Third case: the title is many times longer than in the other two, with one label,
            // state 0, the first Boolean false and type left at its default.
            HomeTopBarFactory(
                AdminUserFactoriesResponseDatum(
                    id = 1,
                    title = "晨星商行星商行星商行星商行星商行星商行星商行星商行星商行星商行星商行星商行星商行",
                    logo = "https://imgs.example/test/1234.png",
                    labels = listOf(
                        AdminUserFactoriesResponseBoot(
                            id = "10001",
                            name = "青禾",
                            code = "ZZ03",
                            createdAt = "2023.3.18"
                        )
                    ),
                    createdAt = "2024.01.02",
                    state = 0
                ),
                false,
                {

                },
                true,
                {

                }
            )
        }
    }
}
