/*
 * Draws one bound-factory card with a circular logo, the factory name, number and bind time, and
 * an unbind button laid over its top end. Limited factories are shown at 30% opacity, and tapping
 * such a card pushes TipLimit into limitedFactoryDialogVisibilitySubject. Tapping unbind pushes
 * info.bindId into factoryUnbindIdPublish. The card keeps no state of its own and leaves both
 * reactions to whatever subscribes to those shared subjects. Every dimension is multiplied by
 * U.ratio, so the layout scales as a whole.
 */
package com.fenvorio.appsbf.ui.page.factory

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import coil.compose.AsyncImage
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U
import com.fenvorio.applib.ui.LocalSbfTypography
import com.fenvorio.applib.ui.shadow2
import com.fenvorio.appsbf.R
import com.fenvorio.appsbf.ui.factoryUnbindIdPublish
import com.fenvorio.appsbf.ui.widget.LimitedFactoryDialogState
import com.fenvorio.appsbf.ui.widget.limitedFactoryDialogVisibilitySubject

@Composable
fun BindFactoryBox(info: BindFactoryBoxInfo) {
    val sbfTypography = LocalSbfTypography.current

    // Keyed on info, so passing a different info object recomputes the flag instead of reusing the
    // one remembered from the earlier item.
    val isGray by remember(info) {
        derivedStateOf {
            info.isLimitedFactory
        }
    }

    // Both branches share the same padding, size and white rounded background. Only the limited
    // branch adds alpha and a click handler, so a normal card's body does not respond to taps.
    // Alpha comes first so the background fades along with the content.
    val mod by remember(isGray) {
        derivedStateOf {
            if (isGray) {
                Modifier
                    .alpha(0.3f)
                    .padding(horizontal = (10 * U.ratio).dp, vertical = (5 * U.ratio).dp)
                    .size(width = (355 * U.ratio).dp, height = (100 * U.ratio).dp)
                    .background(color = Color.White, shape = RoundedCornerShape((5 * U.ratio).dp))
                    .clickable {
                        // Only signals the shared subject; deciding what dialog appears is up to
                        // its observers.
                        limitedFactoryDialogVisibilitySubject.onNext(LimitedFactoryDialogState.TipLimit)
                    }
            } else {
                Modifier
                    .padding(horizontal = (10 * U.ratio).dp, vertical = (5 * U.ratio).dp)
                    .size(width = (355 * U.ratio).dp, height = (100 * U.ratio).dp)
                    .background(color = Color.White, shape = RoundedCornerShape((5 * U.ratio).dp))
            }
        }
    }


    // The unbind button is a sibling of the Row rather than a child, so the card's alpha does not
    // reach it. It stays fully opaque and clickable on limited cards, and zIndex keeps it drawn
    // above the Row.
    Box(modifier = Modifier.fillMaxWidth(),contentAlignment = Alignment.Center) {
        Row (
            modifier = mod,
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            // With U.ratio = 1 the card's inner height is 100 dp. Here 20 + 60 + 20 = 100, so the
            // logo fills the height exactly. Horizontally it uses 15 + 60 + 20 = 95 of the 355 dp,
            // and the weighted text box gets the rest.
            Box(
                modifier = Modifier
                    .padding(
                        start = (15 * U.ratio).dp,
                        end = (20 * U.ratio).dp,
                        top = (20 * U.ratio).dp,
                        bottom = (20 * U.ratio).dp
                    )
                    .size((60 * U.ratio).dp)
                    .shadow2(
                        cornersRadius = (35 * U.ratio).dp,
                        offsetY = (5 * U.ratio).dp,
                        shadowBlurRadius = (4 * U.ratio).dp
                    ),
                contentAlignment = Alignment.Center
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .clip(CircleShape)
                        .background(Color.White),
                    contentAlignment = Alignment.Center
                ) {
                    // A null logo falls back to the bundled drawable at 43 units. Otherwise Coil
                    // loads the model and FillBounds stretches it to the full circle, ignoring its
                    // aspect ratio.
                    if (info.logo == null) {
                        Image(
                            painter = painterResource(id = R.drawable.ic_bi_home),
                            contentDescription = "not image",
                            modifier = Modifier.size((43 * U.ratio).dp)
                        )
                    } else {
                        AsyncImage(
                            model = info.logo,
                            contentDescription = "logo",
                            modifier = Modifier.fillMaxSize(),
                            alignment = Alignment.Center,
                            contentScale = ContentScale.FillBounds
                        )
                    }
                }

            }

            // content
            Box(
                modifier = Modifier
                    .weight(1f)
                    .padding(
                        top = (15 * U.ratio).dp,
                        end = (15 * U.ratio).dp
                    ),
                contentAlignment = Alignment.TopStart
            ) {
                Column(
                    modifier = Modifier
                        .padding(
                            top = (5.5f * U.ratio).dp,
                        ),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // A null name shows as empty. softWrap off plus the 165-unit width cap keeps
                    // the name on one line and ends long names with an ellipsis.
                    Text(
                        info.name ?: "",
                        color = sbfTypography.boxPrimary.color,
                        fontSize = sbfTypography.boxPrimary.fontSize,
                        fontWeight = sbfTypography.boxPrimary.fontWeight,
                        overflow = TextOverflow.Ellipsis,
                        softWrap = false,
                        modifier = Modifier
                            .widthIn(max = (165 * U.ratio).dp)
                    )
                    // A null number still shows the label, just with nothing after it.
                    Text(
                        "工厂编号：${info.number ?: ""}",
                        color = sbfTypography.boxSecondary.color,
                        fontSize = sbfTypography.boxSecondary.fontSize,
                        modifier = Modifier
                            .padding(top = (8 * U.ratio).dp, bottom = (4 * U.ratio).dp)
                    )
                    // bindTime is interpolated as it is, with no fallback applied here.
                    Text(
                        "注册时间：${info.bindTime}",
                        color = sbfTypography.boxSecondary.color,
                        fontSize = sbfTypography.boxSecondary.fontSize
                    )
                }
            }
        }
        // Aligned to the outer full-width Box's top-end corner, inset 25 from the top and 20 from
        // the end. Its position therefore follows that Box's width, not the card's edge.
        Box(
            modifier = Modifier
                .zIndex(14f)
                .padding(
                    top = (25 * U.ratio).dp,
                    end = (20 * U.ratio).dp
                )
                .align(Alignment.TopEnd)
                .size(
                    width = (70 * U.ratio).dp,
                    height = (24 * U.ratio).dp
                )
                .border(
                    width = (0.5f * U.ratio).dp,
                    color = Color(0xFF04A3FC),
                    shape = RoundedCornerShape((50 * U.ratio).dp)
                )
                .clickable {
                    // Emits the bind id immediately; nothing in this card asks for confirmation
                    // first.
                    factoryUnbindIdPublish.onNext(info.bindId)
                },
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = "解除绑定",
                color = sbfTypography.boxButton.color,
                fontSize = sbfTypography.boxButton.fontSize,
                fontWeight = sbfTypography.boxButton.fontWeight,
            )
        }
    }

}

/**
 * Relies on BindFactoryBoxInfo being constructible with no arguments, so every field takes its
 * default value.
 */
@Composable
fun BindFactoryBoxPreview() {
    DesignPreview {
        BindFactoryBox(
            BindFactoryBoxInfo()
        )
    }
}
