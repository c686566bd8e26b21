/*
 * Draws the home screen's search bar: a rounded pill showing the chosen search type, a text field
 * and a search icon, all built inside the decoration box of one BasicTextField. The chosen type,
 * the typed text and whether the type menu is open are each held in remembered state. Tapping the
 * type label opens a popup that lists every HomeSearchMenuItem, and picking one replaces the type
 * and closes the popup. The keyboard's search key and the search icon both call the same onSubmit,
 * which routes by type when a factory is bound and otherwise pushes true to the unbind-factory
 * dialog subject.
 */
package com.fenvorio.appsbf.ui.page.home

import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.focusTarget
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupPositionProvider

import com.fenvorio.appsbf.R
import com.fenvorio.appsbf.ui.needFactoryToEx
import com.fenvorio.applib.isShowUnbindFactoryDialogSubject
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U

// 主页搜索Bar
@Composable
fun HomeSearchBar(hasFactory: Boolean) {

    val context = LocalClientState.current

    // 搜索框输入内容
    val textValue = remember { mutableStateOf("") }
    // 弹窗显示状态
    val isShowMenu = remember { mutableStateOf(false) }
    // 搜索类型
    val searchType = remember { mutableStateOf(HomeSearchMenuItem.Company) }
    // 搜索标签颜色
    val searchTagColor by remember {
        // Derived from the menu flag, so the type label and arrow turn blue only while the popup
        // is open and return to grey once it closes.
        derivedStateOf { if (isShowMenu.value) Color(0xFF04A3FC) else Color(0xFF999999) }
    }
    val focus = remember { FocusRequester() }

    // The lambda is rebuilt whenever the type or the text changes, so a submit always uses the
    // current type and query.
    val onSubmit: () -> Unit = remember(searchType.value, textValue.value) {
        {
            if (hasFactory) {
                when (searchType.value) {
                    HomeSearchMenuItem.Toy -> {
                        // The raw query is encoded once, so "a b" is sent as query=a%20b.
                        context.needFactoryToEx(
                            "my_toys?query=${Uri.encode(textValue.value)}"
                        )
                    }

                    HomeSearchMenuItem.Company -> {
                        // The query is encoded twice. With "a b", the inner path becomes
                        // /business/companySearch?content=a%20b. That whole path is then encoded
                        // as one path value, %2Fbusiness%2FcompanySearch%3Fcontent%3Da%2520b, so
                        // its own '?' and '=' do not split the outer query.
                        context.needFactoryToEx(
                            "webview?path=${Uri.encode("/business/companySearch?content=${Uri.encode(textValue.value)}")}"
                        )
                    }

                    else -> {}
                }
            } else {
                // 未绑定公厂那就提示绑定
                isShowUnbindFactoryDialogSubject.onNext(true)
            }
        }
    }
    // ImeAction.Search shows a search key on the keyboard, and keyboardActions sends its press to
    // onSubmit.
    val keyboardOperation = KeyboardOptions(
        autoCorrect = true,
        imeAction = ImeAction.Search
    )
    val keyboardActions = KeyboardActions(onSearch = { onSubmit() })
    val textStyle = TextStyle(
        color = Color.Black,
        fontSize = (13 * U.ratio).sp,
        fontWeight = FontWeight.Light
    )

    // The lambda after the arguments is the decoration box, which lays out the whole pill around
    // the editable text.
    BasicTextField(
        modifier = Modifier.focusRequester(focus)
        ,
        // 文本属性
        value = textValue.value,
        onValueChange = { textValue.value = it },
        // 文本样式
        textStyle = textStyle,
        // 功能键
        keyboardOptions = keyboardOperation,
        // 功能键事件
        keyboardActions = keyboardActions,
    ) { innerTextField ->
        Row(
            modifier = Modifier
                .padding(top = (12 * U.ratio).dp)
                .size((345 * U.ratio).dp, (34 * U.ratio).dp)
                .background(Color.White, shape = RoundedCornerShape((50 * U.ratio).dp)),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 当前搜索类型
            Text(
                modifier = Modifier
                    .padding(start = (12 * U.ratio).dp)
                    .clickable {
                        // Opening the menu here also changes searchTagColor, through the derived
                        // state above.
                        isShowMenu.value = true
                    }
                    .focusRequester(focus)
                    .focusTarget(),
                // 内容
                text = searchType.value.title,
                color = searchTagColor,
                fontSize = (13 * U.ratio).sp
            )

            Icon(
                painter = painterResource(R.drawable.ic_direct_bottom),
                tint = searchTagColor,
                contentDescription = "切换",
                modifier = Modifier
                    .padding(start = (5 * U.ratio).dp, end = (8 * U.ratio).dp)
                    .size((10 * U.ratio).dp),
            )

            // The weight gives this box all the width the label, arrow and icon leave free.
            // drawBehind draws a grey vertical divider along its left edge, from top to bottom,
            // before the padding moves the text away from it.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .height((24 * U.ratio).dp)
                    .drawBehind {
                        drawLine(
                            Color(0xFFCCCCCC),
                            Offset(0f, 0f),
                            Offset(0f, size.height),
                            U.ratio * 0.5f * U.density
                        )
                    }
                    .padding(start = (10 * U.ratio).dp),
                contentAlignment = Alignment.CenterStart
            ) {
                // The placeholder depends on the search type and shows only while the field is
                // empty. It stacks under the input in the same box.
                if (textValue.value.isEmpty()) {
                    Text(
                        text = searchType.value.placeholder,
                        color = Color(0xFF999999),
                        fontSize = (13 * U.ratio).sp,
                        fontWeight = FontWeight.Light
                    )
                }
                // This call draws the editable text itself, so the field shows no input without
                // it.
                innerTextField()
            }

            // Tapping this icon submits in the same way as the keyboard's search key.
            Image(painter = painterResource(id = R.drawable.ic_search),
                contentDescription = "搜索",
                modifier = Modifier
                    .padding(end = (12.5f * U.ratio).dp)
                    .size((14 * U.ratio).dp)
                    .clickable {
                        onSubmit()
                    })

            // 搜索类型页面
            if (isShowMenu.value) {
                // The popup opens only while isShowMenu is true, so closing it means setting that
                // flag to false.
                Popup(
                    popupPositionProvider = object : PopupPositionProvider {
                        override fun calculatePosition(
                            anchorBounds: IntRect,
                            windowSize: IntSize,
                            layoutDirection: LayoutDirection,
                            popupContentSize: IntSize
                        ): IntOffset {
                            // This places the popup's top-left corner at the anchor's bottom-left
                            // corner. Window size and popup size are ignored, so the position is
                            // never clamped to the screen.
                            return IntOffset(anchorBounds.left, anchorBounds.bottom)
                        }
                    },
                    onDismissRequest = {
                        // 失去焦点隐藏
                        isShowMenu.value = false
                    }
                ) {
                    Column(
                        modifier = Modifier
                            .padding(top = (4 * U.ratio).dp)
                            .width((75 * U.ratio).dp)
                            .background(
                                Color.White,
                                shape = RoundedCornerShape((5 * U.ratio).dp)
                            )
                            .clip(RoundedCornerShape((5 * U.ratio).dp))
                            .padding(
                                top = (8 * U.ratio).dp,
                                bottom = (8 * U.ratio).dp
                            ),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Every menu value gets a row. A tap stores that value and closes the
                        // popup in one step.
                        HomeSearchMenuItem.values().forEach {
                            Text(
                                text = it.title,
                                modifier = Modifier
                                    .padding(vertical = (5 * U.ratio).dp)
                                    .clickable {
                                        searchType.value = it
                                        isShowMenu.value = false
                                    },
                                color = if (it.title == searchType.value.title) Color(0xFF04A3FC) else Color(
                                    0xFF666666
                                ),
                                fontSize = (13 * U.ratio).sp
                            )
                        }
                    }
                }
            }
        }
    }

}

@Preview
@Composable
fun HomeSearchBarPreview() {
    // Since false is passed here, a submit in the preview goes to the unbind-factory dialog
    // subject rather than to a search route.
    DesignPreview {
        HomeSearchBar(false)
    }
}
