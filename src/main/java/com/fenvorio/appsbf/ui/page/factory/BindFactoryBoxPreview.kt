/*
 * Renders five BindFactoryBox cards stacked in a full-width Column, so the card can be inspected
 * in the Compose preview. Every card shares the same name format, ID, create time and
 * approveStatus 0, and only nickname and activing vary.
 */
package com.fenvorio.appsbf.ui.page.factory

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview

@Preview
@Composable
fun BindFactoryBoxPreview() {
    Column(modifier = Modifier.fillMaxWidth()) {

        // Nickname is an empty string rather than null, and activing is left at its declared
        // default.
        BindFactoryBox(
            BindFactoryBoxInfo(
                factoryName = "熊猫玩具厂",
                factoryID = "100001",
                createTime = "2022-10-10 17:10:10",
                approveStatus = 0,
                nickname = "",
                )
        )

        // This is the only card that sets activing to true, and it pairs that with a null
        // nickname.
        BindFactoryBox(
            BindFactoryBoxInfo(
                factoryName = "示例电子制品厂",
                factoryID = "100001",
                createTime = "2022-10-10 17:10:10",
                approveStatus = 0,
                nickname = null,
                activing = true
            )
        )

        // This card has a null nickname with activing at its default, which sets it against the
        // empty-string case above.
        BindFactoryBox(
            BindFactoryBoxInfo(
                factoryName = "熊猫玩具厂",
                factoryID = "100001",
                createTime = "2022-10-10 17:10:10",
                approveStatus = 0,
                nickname = null
            )
        )

        BindFactoryBox(
            BindFactoryBoxInfo(
                factoryName = "熊猫玩具厂",
                factoryID = "100001",
                createTime = "2022-10-10 17:10:10",
                approveStatus = 0,
                nickname = ""
            )
        )

        // These arguments repeat the previous card exactly.
        BindFactoryBox(
            BindFactoryBoxInfo(
                factoryName = "熊猫玩具厂",
                factoryID = "100001",
                createTime = "2022-10-10 17:10:10",
                approveStatus = 0,
                nickname = ""
            )
        )
    }
}
