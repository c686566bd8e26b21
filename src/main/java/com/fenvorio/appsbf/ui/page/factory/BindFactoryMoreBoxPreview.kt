/*
 * Renders four BindFactoryMoreBox cards in a full-width Column for the Compose preview. Each card
 * changes one or two of canEdit, avatar, activing and beAdmin. The other fields stay fixed, with
 * pageID 0, so any visual difference comes from those flags.
 */
package com.fenvorio.appsbf.ui.page.factory

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview

@Preview
@Composable
fun BindFactoryMoreBoxPreview() {
    Column(modifier = Modifier.fillMaxWidth()) {

        // This is the baseline card: editable, not activing, and with avatar and beAdmin left at
        // their declared defaults.
        BindFactoryMoreBox(
            BindFactoryMoreBoxInfo(
                pageID = 0,
                factoryName = "熊猫玩具厂",
                factoryID = "100001",
                mobile = "13800000000",
                bindTime = "2022-10-10 17:10:10",
                activing = false,
            ),
            canEdit = true
        )

        // This is the only card given an avatar URL, and it also turns editing off.
        BindFactoryMoreBox(
            BindFactoryMoreBoxInfo(
                pageID = 0,
                factoryName = "熊猫玩具厂",
                factoryID = "100001",
                mobile = "13800000000",
                bindTime = "2022-10-10 17:10:10",
                activing = false,
                avatar = "https://imgs.example/factory/brand/sample/avatar.png",
            ),
            canEdit = false
        )

        // This card matches the baseline except that activing is true.
        BindFactoryMoreBox(
            BindFactoryMoreBoxInfo(
                pageID = 0,
                factoryName = "熊猫玩具厂",
                factoryID = "100001",
                mobile = "13800000000",
                bindTime = "2022-10-10 17:10:10",
                activing = true,
            ),
            canEdit = true
        )

        // This is the only card that sets beAdmin, combined with canEdit false.
        BindFactoryMoreBox(
            BindFactoryMoreBoxInfo(
                pageID = 0,
                factoryName = "熊猫玩具厂",
                factoryID = "100001",
                mobile = "13800000000",
                bindTime = "2022-10-10 17:10:10",
                activing = false,
                beAdmin = true,
            ),
            canEdit = false
        )
    }
}
