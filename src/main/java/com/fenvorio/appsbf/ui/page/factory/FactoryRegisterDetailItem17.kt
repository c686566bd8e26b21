package com.fenvorio.appsbf.ui.page.factory

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.fenvorio.appsbf.R
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.ui.U

internal class FactoryRegisterDetailItem17(
    private val isCheckedDisclaimer: MutableState<Boolean>,
    private val clientState: ClientState,
){

    @Composable
    fun LazyItemScope.Content() {
        // `width` comes before `fillMaxWidth`, so the row is fixed at 320 × ratio dp; for example,
        // a ratio of 1.5 gives 480 dp.
        Row(
            modifier = Modifier
                .width((320 * U.ratio).dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The end padding sits outside the 14 × ratio dp circle because it is applied before
            // `border` and `size`; `clickable` comes last, so only the circle reacts to taps.
            Box(
                modifier = Modifier
                    .padding(end = (10 * U.ratio).dp)
                    .border(
                        width = (1 * U.ratio).dp,
                        color = Color(0xffd2d2d2),
                        shape = CircleShape,
                    )
                    .size((14 * U.ratio).dp)
                    .clickable { isCheckedDisclaimer.value = !isCheckedDisclaimer.value },
                contentAlignment = Alignment.Center
            ) {
                // When unchecked, only the grey outline is drawn; when checked, the image fills
                // the whole circle.
                if (isCheckedDisclaimer.value) {
                    Image(
                        painter = painterResource(R.drawable.ic_checkbox_yes),
                        contentDescription = "yes",
                        modifier = Modifier
                            .size((14 * U.ratio).dp)
                    )
                }
            }
            Text(
                text = "我已阅读并同意",
                color = Color(0xff999999),
                fontSize = (13 * U.ratio).sp,
            )
            Text(
                text = "《免责声明》",
                modifier = Modifier.clickable { OpenDisclaimerAction(clientState)() },
                color = Color(0xff04a3fc),
                fontSize = (13 * U.ratio).sp,
            )
            Text(
                text = "《隐私协议》",
                modifier = Modifier.clickable { OpenPrivacyAction(clientState)() },
                color = Color(0xff04a3fc),
                fontSize = (13 * U.ratio).sp,
            )
        }
    }
}
