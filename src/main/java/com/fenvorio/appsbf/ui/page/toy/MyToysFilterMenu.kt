/*
 * Draws a bottom-sheet filter panel for a toy list over a dimmed backdrop, with a price-range pair
 * and three option rows. MyToysFilterMenu seeds its local state from a ToyListRequest. The smaller
 * composables render headings, numeric fields and pill rows, and each one writes user choices back
 * into that state through its callback. Price text is screened by a regex and parsed by
 * myToysFilterMenuPrice, which both the input filter and the input's resync check use. The caller
 * receives nothing until confirm turns the labels back into codes inside a MyToysFilterMenuResult;
 * reset and close only touch local state or call onClosed.
 */
package com.fenvorio.appsbf.ui.page.toy

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.fenvorio.appsbf.R
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.api.ToyListRequest
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U
import com.fenvorio.applib.ui.click

/**
 * Pill shape shared by the price fields and the option chips, for both their background and their
 * border.
 */
private val itemShape = RoundedCornerShape(20.5f.dp * U.ratio)

/**
 * Accepts up to 10 integer digits, an optional dot and up to 4 fraction digits. Because every part
 * is optional, it also matches "" and "." so the user can clear the field or start a decimal.
 */
private val myToysFilterMenuNumberInputPattern = "\\d{0,10}\\.?\\d{0,4}".toRegex()

/** The price that a price field's text stands for, null for none. */
private fun myToysFilterMenuPrice(text: String): Double? {
    // A leading "." gets a "0" in front; surrounding dots are dropped before parsing
    val resultValue = if (text.startsWith(".") && text.length > 1)
        "0$text"
    else
        text
    // For example, "12." becomes "12" and ".5" has already become "0.5". A lone "." skipped the
    // prefix step because its length is 1, so it trims to "".
    val finalValue = resultValue.trim('.')
    return finalValue.takeIf { it.isNotEmpty() }?.toDouble()
}

/**
 * Grey section heading placed above each group of controls in the filter sheet.
 */
@Composable
fun MyToysFilterMenuTitle(
    title: String,
) {
    Row(
        modifier = Modifier
            .padding(
                start = 15.dp * U.ratio,
                top = 15.dp * U.ratio,
                bottom = 12.5f.dp * U.ratio,
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = title,
            color = Color(0xFF666666),
            fontSize = 17.sp * U.ratio,
        )
    }
}

/**
 * Numeric field that keeps its own text so that partial entries such as "3." or "1.50" survive
 * recomposition. It reports only the parsed Double? to the caller, who owns the value and passes
 * it back in.
 */
@Composable
fun MyToysFilterMenuNumberInput(
    value: Double?,
    modifier: Modifier = Modifier,
    placeholder: String? = null,
    onValueChange: ((Double?) -> Unit)? = null,
) {
    // The text is rebuilt from value whenever value no longer matches it, so setting the price to
    // null from outside (for example, by reset) empties the field.
    val text = remember { mutableStateOf(value?.toString().orEmpty()) }
    // The resync only fires when the parsed text and the value disagree. Typing "1.50" reports 1.5
    // and gets 1.5 back, so the text stays "1.50". A reset to null makes "1.50" disagree, so the
    // text becomes "".
    if (myToysFilterMenuPrice(text.value) != value) {
        text.value = value?.toString().orEmpty()
    }
    val keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
    // Edits that fail the pattern are dropped without a callback, so the field keeps its previous
    // text. Examples are a second dot, letters, or a fifth fraction digit.
    val onTextChange = remember(text, onValueChange) {
        { newValue: String ->
            if (newValue.matches(myToysFilterMenuNumberInputPattern)) {
                text.value = newValue
                // The callback receives null when the new text is empty or just ".".
                onValueChange?.invoke(myToysFilterMenuPrice(newValue))
            }
        }
    }
    BasicTextField(
        value = text.value,
        onValueChange = onTextChange,
        modifier = modifier
            .sizeIn(minWidth = 100.dp * U.ratio)
            .background(
                color = Color(0xFFF9F9F9),
                shape = itemShape,
            ),
        keyboardOptions = keyboardOptions,
        decorationBox = { innerTextField ->
            Box(
                modifier = Modifier.height(35.dp * U.ratio),
                contentAlignment = Alignment.Center,
            ) {
                // The placeholder depends on the caller's value rather than the text, so it shows
                // whenever the parsed price is null.
                if (placeholder != null && value == null) {
                    Text(
                        text = placeholder,
                        color = Color(0xFFACACAC),
                        fontSize = 14.sp * U.ratio,
                    )
                }
                innerTextField()
            }
        },
    )
}

/**
 * Row of tappable pills, one for each label. A pill is highlighted when its label equals selected.
 * A null selected, or a label not in items, leaves every pill plain.
 */
@Composable
fun MyToysFilterMenuSelect(
    items: List<String>,
    selected: String? = null,
    onSelected: ((String) -> Unit)? = null,
) {
    val focusManager = LocalFocusManager.current
    Row(
        modifier = Modifier.padding(horizontal = 7.5f.dp * U.ratio),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        items.forEach { item ->
            val isSelected = item == selected
            val foregroundColor = if (isSelected) {
                Color(0xFF04A3FC)
            } else {
                Color(0xFF666666)
            }
            val borderColor = if (isSelected) {
                Color(0xFF04A3FC)
            } else {
                Color(0xFFF5F5F5)
            }
            val backgroundColor = if (isSelected) {
                Color(0xFFEFF9FF)
            } else {
                Color(0xFFF5F5F5)
            }
            val modifier = Modifier
                .padding(horizontal = 7.5f.dp * U.ratio)
                .sizeIn(minWidth = 88.dp * U.ratio, minHeight = 35.dp * U.ratio)
                .border(
                    width = 0.5f.dp * U.ratio,
                    color = borderColor,
                    shape = itemShape,
                )
                .background(
                    color = backgroundColor,
                    shape = itemShape,
                )
                .clickable {
                    // Focus is cleared before reporting the choice, so a price field being edited
                    // loses focus when an option is tapped.
                    focusManager.clearFocus()
                    onSelected?.invoke(item)
                }
            Box(
                modifier = modifier,
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = item,
                    color = foregroundColor,
                    fontSize = 14.sp * U.ratio,
                )
            }
        }
    }
}

/**
 * Full filter sheet. All choices live in local state until confirm, and closing discards them.
 */
@Composable
fun MyToysFilterMenu(
    request: ToyListRequest,
    modifier: Modifier = Modifier,
    onConfirm: ((MyToysFilterMenuResult) -> Unit)? = null,
    onClosed: (() -> Unit)? = null,
) {
    val clientState = LocalClientState.current
    // The state is keyed on request, so a new request rebuilds every choice from it. Codes 0 and 1
    // become 在产 and 停产, and any other code, null included, becomes 全部.
    val productState = remember(request) {
        mutableStateOf(
            when (request.isStop) {
                0 -> "在产"
                1 -> "停产"
                else -> "全部"
            },
        )
    }
    // For isRecommended and isVideo, 1 maps to 是, 0 maps to 否, and anything else maps to 全部.
    val recommend = remember(request) {
        mutableStateOf(
            when (request.isRecommended) {
                0 -> "否"
                1 -> "是"
                else -> "全部"
            },
        )
    }
    val video = remember(request) {
        mutableStateOf(
            when (request.isVideo) {
                0 -> "否"
                1 -> "是"
                else -> "全部"
            },
        )
    }
    // getOrNull lets a missing or short exworksPrice list fall back to null for either bound. For
    // example, a one-item list gives a minimum but no maximum.
    val priceMin = remember(request) { mutableStateOf(request.exworksPrice?.getOrNull(0)) }
    val priceMax = remember(request) { mutableStateOf(request.exworksPrice?.getOrNull(1)) }
    val focusManager = LocalFocusManager.current
    val onClosedClick = remember<() -> Unit>(onClosed) {
        { onClosed?.invoke() }
    }
    // Tapping the dimmed backdrop closes the menu through onClosed.
    val backgroundModifier = modifier
        .fillMaxSize()
        .background(Color(0x44444444))
        .clickable(onClick = onClosedClick)
    Box(
        modifier = backgroundModifier,
        contentAlignment = Alignment.BottomCenter,
    ) {
        // White sheet at the bottom with rounded top corners. Tapping its empty space clears focus
        // from the price fields.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    color = Color.White,
                    shape = RoundedCornerShape(
                        topStart = 15.dp * U.ratio,
                        topEnd = 15.dp * U.ratio,
                    ),
                )
                .padding(top = 7.5f.dp * U.ratio)
                .click { focusManager.clearFocus() },
            contentAlignment = Alignment.TopStart,
        ) {
            // Round close button in the top-end corner. It calls the same onClosedClick as the
            // backdrop.
            Box(
                modifier = Modifier
                    .padding(15.dp * U.ratio)
                    .size(24.dp * U.ratio)
                    .align(Alignment.TopEnd)
                    .background(
                        color = Color(0xFFF5F5F5),
                        shape = CircleShape,
                    )
                    .clickable(onClick = onClosedClick),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    modifier = Modifier.size(14.dp * U.ratio),
                    painter = painterResource(R.drawable.ic_close),
                    contentDescription = "Close",
                    tint = Color(0xFFBBBBBB),
                )
            }

            Column(
                modifier = Modifier.align(Alignment.BottomCenter),
                verticalArrangement = Arrangement.Bottom,
                horizontalAlignment = Alignment.Start,
            ) {
                MyToysFilterMenuTitle(title = "价格区间")
                Row(
                    modifier = Modifier
                        .padding(horizontal = 15.dp * U.ratio)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceAround,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The fields write straight into priceMin and priceMax, and those values flow
                    // back in as value. Nothing stops the minimum from being larger than the
                    // maximum.
                    MyToysFilterMenuNumberInput(
                        modifier = Modifier.weight(1f),
                        value = priceMin.value,
                        onValueChange = remember(priceMin) { { priceMin.value = it } },
                        placeholder = "最低价",
                    )
                    Text(
                        modifier = Modifier.width(21.dp * U.ratio),
                        text = "-",
                        color = Color(0xFF666666),
                        fontSize = 14.sp * U.ratio,
                        textAlign = TextAlign.Center,
                    )
                    MyToysFilterMenuNumberInput(
                        modifier = Modifier.weight(1f),
                        value = priceMax.value,
                        onValueChange = remember(priceMax) { { priceMax.value = it } },
                        placeholder = "最高价",
                    )
                }
                MyToysFilterMenuTitle(title = "生产状态")
                MyToysFilterMenuSelect(
                    items = listOf("全部", "在产", "停产"),
                    selected = productState.value,
                    onSelected = remember(productState) { { productState.value = it } },
                )
                // Examiners do not see the recommended row, but recommend is still read on
                // confirm. It then carries what the request held, or 全部 after a reset.
                if (!clientState.isExaminer()) {
                    MyToysFilterMenuTitle(title = "是否为推荐产品")
                    MyToysFilterMenuSelect(
                        items = listOf("全部", "是", "否"),
                        selected = recommend.value,
                        onSelected = remember(recommend) { { recommend.value = it } },
                    )
                }
                MyToysFilterMenuTitle(title = "是否含有视频")
                MyToysFilterMenuSelect(
                    items = listOf("全部", "是", "否"),
                    selected = video.value,
                    onSelected = remember(video) { { video.value = it } },
                )
                Row(
                    modifier = Modifier
                        .padding(
                            horizontal = 15.dp * U.ratio,
                            vertical = 20.5f.dp * U.ratio,
                        )
                        .size(
                            width = 345.dp * U.ratio,
                            height = 44.dp * U.ratio,
                        )
                        .clip(RoundedCornerShape(25.dp * U.ratio)),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Reset only clears local state and does not call onConfirm, so the caller
                    // sees no change until confirm is tapped.
                    val reset = remember(productState, recommend, video, priceMin, priceMax) {
                        {
                            productState.value = "全部"
                            recommend.value = "全部"
                            video.value = "全部"
                            // Setting the bounds to null makes each MyToysFilterMenuNumberInput's
                            // resync check empty its text.
                            priceMin.value = null
                            priceMax.value = null
                        }
                    }
                    Box(
                        modifier = Modifier
                            .fillMaxHeight()
                            .weight(1f)
                            .background(Color(0xFFF5F5F5))
                            .clickable(onClick = reset),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            text = "重置",
                            color = Color(0xFF666666),
                            fontSize = 16.sp * U.ratio,
                        )
                    }
                    // Labels turn back into codes. 在产 becomes 0 and 停产 becomes 1, while 是 becomes
                    // 1 and 否 becomes 0. 全部 becomes null. For example, 停产, 全部 and 是 with a 5
                    // minimum give codes 1, null and 1 with prices [5.0, null]. The price list
                    // always has two entries, and either may be null.
                    val confirm = remember<() -> Unit>(onConfirm, productState, recommend, video, priceMin, priceMax) {
                        {
                            onConfirm?.invoke(
                                MyToysFilterMenuResult(
                                    when (productState.value) {
                                        "在产" -> 0
                                        "停产" -> 1
                                        else -> null
                                    },
                                    when (recommend.value) {
                                        "是" -> 1
                                        "否" -> 0
                                        else -> null
                                    },
                                    when (video.value) {
                                        "是" -> 1
                                        "否" -> 0
                                        else -> null
                                    },
                                    listOf(priceMin.value, priceMax.value),
                                ),
                            )
                        }
                    }
                    Box(
                        modifier = Modifier
                            .fillMaxHeight()
                            .weight(1f)
                            .background(Color(0xFF04A3FC))
                            .clickable(onClick = confirm),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            text = "确定",
                            color = Color.White,
                            fontSize = 16.sp * U.ratio,
                        )
                    }
                }
            }
        }
    }
}

//region Previews
@Composable
fun MyToysFilterMenuPreview() {
    // The preview request sets only offset and isHide, leaving every filter field at its default.
    // onClosed is a no-op there.
    DesignPreview { MyToysFilterMenu(request = ToyListRequest(offset = 0, isHide = 0), onClosed = {}) }
}

//endregion
