/*
 * Shows one toy as a swipeable card, with a checkbox mode, status badges, and edit, hide/show and
 * delete buttons that slide in from the right. A single Animatable offset holds the horizontal
 * shift. Drag deltas move it within [initialValue, 0], and when a drag ends it animates to fully
 * open or fully closed. The parent's isExtended flag drives the same offset and gets the result
 * back through onExtended. A custom Layout places the card and the button row side by side, both
 * shifted by that offset, and clips whatever falls outside the card's fixed size.
 */
package com.fenvorio.appsbf.ui.page.toy

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.rememberScrollableState
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import coil.compose.AsyncImage
import com.fenvorio.appsbf.R
import com.fenvorio.applib.api.ToyListResponseListItem
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * Preview with one checked and one unchecked card in checkbox mode, then every sample in normal
 * mode, so the recommended badge (item 1) and the discontinued badge (item 4) both appear.
 */
@Preview
@Composable
fun MyToysBoxPreview() {
    // Only isRecommendedToy on the first item and isStop on the fourth differ, so each badge
    // branch gets one sample.
    val info = listOf(
        ToyListResponseListItem(
            1,
            "100001",
            "熊猫玩具娃娃熊猫娃熊猫...",
            39.9,
            updatedTime = "2022-10-22 10:10:10",
            picture = "https://imgs.example/test/120x120-1.jpg",
            isRecommendedToy = 1,
        ),
        ToyListResponseListItem(
            2,
            "100001",
            "熊猫玩具娃娃熊猫娃熊猫...",
            39.9,
            updatedTime = "2022-10-22 10:10:10",
            picture = "https://imgs.example/test/120x120-2.jpg",
        ),
        ToyListResponseListItem(
            3,
            "100001",
            "熊猫玩具娃娃熊猫娃熊猫...",
            39.9,
            updatedTime = "2022-10-22 10:10:10",
            picture = "https://imgs.example/test/120x120-2.jpg",
        ),
        ToyListResponseListItem(
            4,
            "100001",
            "熊猫玩具娃娃熊猫娃熊猫...",
            39.9,
            isStop = 1,
            updatedTime = "2022-10-22 10:10:10",
            picture = "https://imgs.example/test/120x120-2.jpg",
        )
    )
    // DesignPreview wraps the cards; its behaviour comes from the imported library and is not
    // shown here.
    DesignPreview {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // canCheck = true turns on the checkbox column and turns off swiping, so this card
            // only shows the selected state.
            MyToysBox(
                tab = "展示中",
                info = info[0],
                canCheck = true,
                isChecked = true,
                onExtended = { },
            )
            // Same as above but unchecked: the circle becomes white with a grey border, and the
            // white tick vanishes against it.
            MyToysBox(
                tab = "展示中",
                info = info[1],
                canCheck = true,
                isChecked = false,
                onExtended = { },
            )
            // No canCheck here, so these cards can be swiped. onExtended is a no-op and isExtended
            // stays false, so nothing from outside reopens them.
            for (i in info) {
                MyToysBox(
                    tab = "展示中",
                    info = i,
                    onExtended = { },
                )
            }
        }
    }
}


/**
 * Draws one toy row. tab picks how far the row can open and which middle button appears ("展示中"
 * gives 隐藏, "隐藏中" gives 展示, any other tab gives none). In checkbox mode a tap toggles selection
 * and swiping is off; otherwise a tap calls onClick. onClickButton receives the tapped button's
 * label ("编辑", "隐藏", "展示" or "删除") as its action key.
 */
@Composable
fun MyToysBox(
    tab:String,
    info: ToyListResponseListItem,
    canCheck: Boolean = false, // 是否显示左侧的"多选框"按钮
    isChecked: Boolean = false, // 左侧的"多选框"按钮是否被选中
    isExtended: Boolean = false, // 根据这个变量展开隐藏编辑删除
    onExtended: (Boolean) -> Unit, // 展开隐藏编辑删除
    onChecked: ((Boolean) -> Unit)? = null, // 更改左侧"多选框"的选择回调
    onClick: (() -> Unit)? = null, // 不使用多选框时，点击这个"框"的回调
    onClickButton: ((String)->Unit)?=null
    ) {

    // Client state is used for two things below: the isExaminer() check that hides the recommended
    // badge, and launchMain, which resets the offset when a button is tapped.
    val state = LocalClientState.current
    // The scroll callback below is not a suspend function, so it needs this scope to launch
    // offset.snapTo.
    val scope = rememberCoroutineScope()
    // Each action button is 60 * U.ratio wide, so 120 matches the two buttons shown on the draft
    // tab and 180 matches the three shown on the "展示中"/"隐藏中" tabs.
    val shift = if(tab=="草稿箱") U.ratio * 120f else U.ratio * 180f
    // Negative because opening moves the content left. It is the fully open offset, in the same
    // units as the x passed to placeRelative. Example: U.ratio 1 and U.density 3 give shift 180
    // and initialValue -540.
    val initialValue = -(shift * U.density)
    // Starts at 0, which means closed. The second argument is the visibility threshold, so
    // animations settle once they are within 1 unit of the target.
    val offset = remember { Animatable(0f, 1f) }
    // Handles drag deltas. It reports the delta as consumed only when the new offset stays inside
    // [initialValue, 0]. A delta that would overshoot is refused entirely rather than clamped.
    // Example with initialValue -540: offset -530 plus delta -20 gives -550, which is out of
    // range, so the callback returns 0 and the offset stays at -530.
    val scrollState = rememberScrollableState { delta ->
        val newOffset = offset.value + delta
        if (newOffset in initialValue..0f) {
            // The snap runs as a coroutine, so offset.value changes after the callback returns,
            // not inside it.
            scope.launch { offset.snapTo(newOffset) }
            delta
        } else {
            0f
        }
    }

    //展开收起编辑删除
    LaunchedEffect(key1 = isExtended){
        // Lets the parent open or close the row, for example to close the other rows when one
        // opens. The animation takes 144 ms.
        offset.animateTo(targetValue = if(isExtended) initialValue else 0f, animationSpec = tween(144))
    }
    //缓慢嗖回到某个位置
    LaunchedEffect(key1 = scrollState.isScrollInProgress){
        // Runs when a drag ends, and also once on first composition, when no drag is in progress.
        // That first run sees offset 0, targets 0 and so reports onExtended(false).
        if(!scrollState.isScrollInProgress){
            // The row snaps open once it has been dragged past a third of the open distance.
            // Example with initialValue -540 (threshold -180): a release at -100 closes to 0, and
            // a release at -300 opens to -540.
            val target = if (offset.value > initialValue / 3) 0f else initialValue
            // Reports the chosen state before animating, so the parent can update isExtended. If
            // that value changes, the effect above animates toward the same target.
            onExtended(target < 0f)
            offset.animateTo(target, animationSpec = tween(144))
        }
    }

    // Keyed on info, so the flag is recomputed for a new item. A null field counts as 0, and any
    // positive value means recommended.
    val isRecommendedToy by remember(info) { derivedStateOf { (info.isRecommendedToy ?: 0) > 0 } }
    // Same rule for the discontinued flag: a null value or 0 is false, and a positive value is
    // true.
    val isStop by remember(info) { derivedStateOf { (info.isStop ?: 0) > 0 } }

    // Children are, in order, the card Box and the button Row. The measurePolicy depends on that
    // order: the card is placed first and the buttons start at its right edge.
    Layout(
        content = {
            Box (
                modifier = Modifier.width((U.ratio * 355).dp),
            contentAlignment = Alignment.TopEnd){

                // zIndex 10 keeps the badge above the card Column (zIndex 1). The outer Box's
                // TopEnd alignment pins the badge to the card's top-right corner.
                Box(modifier = Modifier.zIndex(10f), contentAlignment = Alignment.CenterEnd) {

                    // 右上方标签
                    if (isRecommendedToy&&!state.isExaminer()) {
                        // The orange gradient tag appears only for recommended items, and only
                        // when isExaminer() is false. In that case no other badge shows either,
                        // because the discontinued badge requires the item to be not recommended.
                        Row(
                            modifier = Modifier
                                .size((70 * U.ratio).dp, (20 * U.ratio).dp)
                                .background(
                                    brush = Brush.horizontalGradient(
                                        listOf(Color(0xFFFF5B27), Color(0xFFFFA126))
                                    ),
                                    shape = RoundedCornerShape(
                                        bottomStart = (4 * U.ratio).dp
                                    )
                                )
                                .padding(horizontal = (7 * U.ratio).dp),
                            horizontalArrangement = Arrangement.SpaceAround,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Icon(
                                painter = painterResource(id = R.drawable.ic_like2),
                                contentDescription = "推荐产品",
                                modifier = Modifier
                                    .size(
                                        (10.09f * U.ratio).dp,
                                        (10.04f * U.ratio).dp
                                    ),
                                tint = Color.White,
                            )
                            Text(
                                text = "推荐产品",
                                modifier = Modifier.zIndex(2f),
                                color = Color.White,
                                fontSize = (10 * U.ratio).sp
                            )
                        }
                    }
                    // A recommended item never shows this badge, so the two badges cannot appear
                    // together.
                    if (!isRecommendedToy&&isStop) {
                        Row(
                            modifier = Modifier
                                .size((66 * U.ratio).dp, (21 * U.ratio).dp)
                                .background(
                                    color = Color(0xFFFFE2E2)
                                ),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Layers white and pink spacers with opposite rounded corners to draw
                            // a curved edge on the left side of the pink tag.
                            Row(
                                horizontalArrangement = Arrangement.Center,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Spacer(
                                    modifier = Modifier
                                        .size((10.5f * U.ratio).dp, (21 * U.ratio).dp)
                                        .background(
                                            color = Color.White,
                                            shape = RoundedCornerShape(
                                                topEnd = (10.5f * U.ratio).dp
                                            )
                                        )
                                )
                                // The white background behind the pink spacer fills the corner
                                // that its bottomStart rounding cuts away.
                                Box(
                                    modifier = Modifier.background(Color.White),
                                    contentAlignment = Alignment.Center
                                ) {
                                    Spacer(
                                        modifier = Modifier
                                            .size((10.5f * U.ratio).dp, (21 * U.ratio).dp)
                                            .background(
                                                color = Color(0xFFFFE2E2),
                                                shape = RoundedCornerShape(
                                                    bottomStart = (5 * U.ratio).dp
                                                )
                                            )
                                    )
                                }
                            }
                            // weight(1f) gives the text all the tag width left over after the
                            // fixed 10.5-wide decoration.
                            Row(
                                modifier = Modifier.weight(1f),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.Top
                            ) {
                                Text("已停产",
                                    color = Color(0xFFEB3C3C),
                                    fontSize = (12 * U.ratio).sp,
                                    fontWeight = FontWeight.Medium)
                            }
                        }
                    }
                }

                // The card body sits under the badge in z order and fills the 355-wide Box.
                Column(modifier = Modifier
                    .zIndex(1f)
                    .fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start) {

                    // The lambda is remembered with isChecked as a key. Without that key it would
                    // keep an old isChecked and keep sending the same toggle value.
                    Row(modifier = Modifier.clickable(
                        onClick = remember<() -> Unit>(canCheck, onClick, onChecked, isChecked) {
                            {
                                // Outside checkbox mode only onClick fires. In checkbox mode only
                                // onChecked fires with the inverted state, and onClick is ignored.
                                if (!canCheck) {
                                    onClick?.invoke()
                                } else {
                                    if (onChecked != null) {
                                        onChecked(!isChecked)
                                    }
                                }
                            }
                        }
                    ),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top) {

                        // 选中框
                        if (canCheck) {
                            // The checked state fills and outlines the circle in the same blue.
                            // Unchecked is white with a grey border.
                            val innerColor = if (isChecked) Color(0xFF04A3FC) else Color.White
                            val borderColor = if (isChecked) Color(0xFF04A3FC) else Color(0xFF999999)

                            // This column is taller than the card, so the circle is centred in the
                            // column rather than in the visible area.
                            Box(
                                modifier = Modifier
                                    .size(35.dp * U.ratio, 140.dp * U.ratio),
                                contentAlignment = Alignment.Center
                            ) {
                                Box(
                                    modifier = Modifier
                                        .size((16 * U.ratio).dp)
                                        .border(
                                            (1 * U.ratio).dp,
                                            borderColor,
                                            RoundedCornerShape((8 * U.ratio).dp)
                                        )
                                        .background(
                                            innerColor,
                                            RoundedCornerShape((8 * U.ratio).dp)
                                        ),
                                    contentAlignment = Alignment.Center
                                ) {
                                    // The tick is always drawn white, so it shows only on the blue
                                    // checked fill.
                                    Icon(
                                        painter = painterResource(id = R.drawable.ic_done),
                                        contentDescription = "done",
                                        modifier = Modifier.size((10.69f * U.ratio).dp),
                                        tint = Color.White
                                    )
                                }
                            }
                        }
                        // In checkbox mode the left padding is dropped, because the 35-wide
                        // checkbox column already separates the image from the edge.
                        Box(
                            modifier = Modifier
                                .padding(
                                    start = if(canCheck) 0.dp else (15 * U.ratio).dp,
                                    top = (15 * U.ratio).dp,
                                    end = (15 * U.ratio).dp,
                                    bottom = (15 * U.ratio).dp,
                                )
                                .size((100 * U.ratio).dp)
                                .border(
                                    (0.5f * U.ratio).dp,
                                    Color(0xFFEEEEEE),
                                    RoundedCornerShape((5 * U.ratio).dp)
                                )
                                .clip(RoundedCornerShape((5 * U.ratio).dp)),
                            contentAlignment = Alignment.TopStart
                        ) {
                            // The same drawable serves while loading and when the load fails.
                            // ContentScale.Fit keeps the whole picture visible inside the
                            // 100-square frame.
                            AsyncImage(
                                model = info.picture,
                                contentDescription = "图片",
                                modifier = Modifier
                                    .fillMaxSize()
                                    .background(Color.White),
                                placeholder = painterResource(id = R.drawable.toy_no_picture),
                                error = painterResource(id = R.drawable.toy_no_picture),
                                contentScale = ContentScale.Fit,
                            )
                        }
                        // The text column starts 19.5 down so its first line sits roughly level
                        // with the padded image.
                        Column(modifier = Modifier.padding(top = (19.5f * U.ratio).dp),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start) {
                            // A missing name shows as empty text. softWrap = false keeps it to one
                            // line and ends it with an ellipsis.
                            Text(info.name ?:"",
                                modifier = Modifier.padding(vertical = (1.75f * U.ratio).dp),
                                color = Color(0xFF4F4F4F),
                                fontSize = (12 * U.ratio).sp,
                                fontWeight = FontWeight.Bold,
                                overflow = TextOverflow.Ellipsis,
                                softWrap = false)
                            // articleNumber is concatenated directly after the label.
                            Text("工厂货号 ："+ (info.articleNumber),
                                modifier = Modifier.padding(vertical = (1.75f * U.ratio).dp),
                                color = Color(0xFF999999),
                                fontSize = (11 * U.ratio).sp)
                            // updatedTime is shown exactly as it arrives, with no reformatting.
                            Text("更新时间 : "+(info.updatedTime),
                                modifier = Modifier.padding(vertical = (1.75f * U.ratio).dp),
                                color = Color(0xFF999999),
                                fontSize = (11 * U.ratio).sp)
                            // The price line appears only when exworksPrice is non-null. The
                            // format keeps two decimals, so 39.9 shows as "¥ 39.90".
                            info.exworksPrice?.let {
                                Text(String.format("¥ %.2f",it),
                                    modifier = Modifier.padding(top = (5.5f * U.ratio).dp),
                                    color = Color(0xFFF33636),
                                    fontSize = (12 * U.ratio).sp,
                                    fontWeight = FontWeight.Bold)
                            }
                        }
                    }
                }
            }

            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Every button first snaps the offset straight back to 0 without animating, then
                // passes its label to onClickButton. The snap does not call onExtended.
                Box(
                    Modifier
                        .size(
                            (60 * U.ratio).dp,
                            (130 * U.ratio).dp
                        )
                        .background(Color(0xFF70B7FF))
                        .clickable { state.launchMain { offset.snapTo(0f) };onClickButton?.invoke("编辑") },
                    Alignment.Center
                ) {
                    Text("编辑", color = Color.White, fontSize = (15 * U.ratio).sp)
                }
                // The middle button depends on tab: "展示中" offers 隐藏, "隐藏中" offers 展示, and any
                // other tab, including drafts, shows no middle button.
                if(tab=="展示中"){
                    // Tapping it sends "隐藏" to the caller and closes the row.
                    Box(
                        Modifier
                            .size(
                                (60 * U.ratio).dp,
                                (130 * U.ratio).dp
                            )
                            .background(Color(0xFFFFBB77))
                            .clickable { state.launchMain { offset.snapTo(0f) };onClickButton?.invoke("隐藏") },
                        Alignment.Center
                    ) {
                        Text("隐藏", color = Color.White, fontSize = (15 * U.ratio).sp)
                    }
                }else if(tab=="隐藏中"){
                    // Tapping it sends "展示" to the caller and closes the row.
                    Box(
                        Modifier
                            .size(
                                (60 * U.ratio).dp,
                                (130 * U.ratio).dp
                            )
                            .background(Color(0xFF6DCC8C))
                            .clickable { state.launchMain { offset.snapTo(0f) };onClickButton?.invoke("展示") },
                        Alignment.Center
                    ) {
                        Text("展示", color = Color.White, fontSize = (15 * U.ratio).sp)
                    }
                }
                // The delete button is always last, so it sits at the far right when the row is
                // fully open.
                Box(
                    Modifier
                        .size(
                            (60 * U.ratio).dp,
                            (130 * U.ratio).dp
                        )
                        .background(Color(0xFFFF7777))
                        .clickable { state.launchMain { offset.snapTo(0f) };onClickButton?.invoke("删除") },
                    Alignment.Center
                ) {
                    Text("删除", color = Color.White, fontSize = (15 * U.ratio).sp)
                }
            }
        },
        modifier = Modifier
            .padding(top = (7 * U.ratio).dp)
            .size((355 * U.ratio).dp, (110 * U.ratio).dp)
            .background(Color.White, RoundedCornerShape((5 * U.ratio).dp))
            .scrollable(
                state = scrollState,
                orientation = Orientation.Horizontal,
                enabled = !canCheck,
            ).clip(RoundedCornerShape((5 * U.ratio).dp))
        ,
        // Lays the card and the action buttons side by side, shifted horizontally by the offset
        measurePolicy = { measurables, constraints ->
            val placeables = measurables.map { it.measure(Constraints()) }
            layout(constraints.maxWidth, constraints.maxHeight) {
                // Placement starts at the rounded offset, and each child begins where the previous
                // one ends. Example: with offset -540 and a 1065-wide card, the card spans
                // -540..525 and the buttons start at 525, inside the visible width.
                var x = offset.value.roundToInt()
                // Children are measured with unbounded constraints, so they keep their own widths
                // and the button row is not squeezed into the card's width.
                placeables.forEach { placeable ->
                    placeable.placeRelative(x, 0)
                    // The running x is what places the buttons right after the card. Placing both
                    // at the same x would stack the buttons over the card.
                    x += placeable.width
                }
            }
        }
    )

}
