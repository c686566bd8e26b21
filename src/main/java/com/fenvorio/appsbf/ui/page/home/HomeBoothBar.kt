/*
 * Shows a home-page section that lists, for each queue, a waiting number and a called number, and
 * refreshes that list about once a minute. HomeBoothBar subscribes to the shared homeBoothRowItems
 * subject, which starts empty. Its LaunchedEffect fetches data with indexWaitingNumber and pushes
 * the result into that subject, and the subscription then recomposes the bar. HomeBoothBarRow
 * draws each item as one line of styled text, and the whole section is hidden while the list is
 * empty.
 */
package com.fenvorio.appsbf.ui.page.home

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.rxjava3.subscribeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.api.IndexWaitingNumberResponseDatum
import com.fenvorio.applib.api.indexWaitingNumber
import com.fenvorio.applib.initConfigSubject
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U
import com.fenvorio.appsbf.ui.page.gists.GistsItem
import com.fenvorio.appsbf.ui.page.gists.actionTo
import io.reactivex.rxjava3.subjects.BehaviorSubject
import kotlinx.coroutines.delay

/**
 * A BehaviorSubject keeps the latest list and replays it to new subscribers, so a recreated
 * HomeBoothBar shows the last fetched list at once. It has no initial value, so subscribeAsState's
 * empty initial list applies until the first emission. Every HomeBoothBar instance shares this one
 * module-level subject.
 */
internal val homeBoothRowItems: BehaviorSubject<List<IndexWaitingNumberResponseDatum>> =
    BehaviorSubject.create()

@Composable
fun HomeBoothBarRow(datum: IndexWaitingNumberResponseDatum) {
    // Modifier order matters here: the outer bottom padding spaces the rows apart. The size fixes
    // each row at 345 by 37 times U.ratio. The final start padding indents the text inside the
    // bordered box rather than shifting the box.
    Row(
        modifier = Modifier
            .padding(bottom = (U.ratio * 8).dp)
            .size(
                width = (345 * U.ratio).dp,
                height = (37 * U.ratio).dp,
            )
            .border(
                (0.5f * U.ratio).dp,
                Color(0xFF8BD6FF),
                shape = RoundedCornerShape((8 * U.ratio).dp),
            )
            .background(color = Color.White)
            .padding(
                start = (10 * U.ratio).dp,
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Four spans alternate a grey medium style and a blue bold style, so only the two numbers
        // stand out. With the preview datum, the line reads the name and its label, then "A0026"
        // in blue, then "；109房" and a label, then "A0001" in blue. softWrap false with Ellipsis
        // keeps the text on one line, cut at the row's fixed width.
        Text(
            text = buildAnnotatedString {
                withStyle(
                    SpanStyle(
                        color = Color(0xFF4F4F4F),
                        fontSize = (U.ratio * 12).sp,
                        fontWeight = FontWeight.Medium,
                    )
                ) {
                    append(datum.name)
                    append("排号：")
                }

                withStyle(
                    SpanStyle(
                        color = Color(0xFF04A3FC),
                        fontSize = (U.ratio * 12).sp,
                        fontWeight = FontWeight.Bold,
                    )
                ) {
                    append(datum.number)
                }

                withStyle(
                    SpanStyle(
                        color = Color(0xFF4F4F4F),
                        fontSize = (U.ratio * 12).sp,
                        fontWeight = FontWeight.Medium,
                    )
                ) {
                    append("；")
                    append(datum.room)
                    append("叫号：")
                }

                withStyle(
                    SpanStyle(
                        color = Color(0xFF04A3FC),
                        fontSize = (12 * U.ratio).sp,
                        fontWeight = FontWeight.Bold,
                    )
                ) {
                    append(datum.queueNumber)
                }
            },
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
        )
    }
}

@Preview("HomeBoothBarRow")
@Composable
fun HomeBoothBarRowPreview() {
    DesignPreview {
        Column(
            modifier = Modifier
                .background(Color.White),
        ) {
            HomeBoothBarRow(
                datum = IndexWaitingNumberResponseDatum(
                    name = "等位大厅",
                    number = "A0026",
                    queueNumber = "A0001",
                    room = "109房",
                ),
            )
        }
    }
}

@Composable
fun HomeBoothBar() {
    val context = LocalContext.current
    val state = LocalClientState.current
    // The value of now is never read for display; it only acts as the effect key.
    var now by remember { mutableStateOf(System.currentTimeMillis()) }

    val items by homeBoothRowItems.subscribeAsState(initial = emptyList())

    // Refresh the waiting numbers once a minute; changing `now` relaunches the effect.
    LaunchedEffect(key1 = now) {
        // A fetch happens only when the loaded config has waitingNumber equal to 1. If the config
        // is still null, this cycle skips the fetch, but the timer still runs, so the check
        // repeats a minute later.
        if (initConfigSubject.value?.waitingNumber == 1) {
            state.launchIO {
                // A null response or null data leaves the subject unchanged, so the previous list
                // stays on screen. An empty list, by contrast, hides the bar.
                indexWaitingNumber()?.data?.let { homeBoothRowItems.onNext(it) }
            }
        }

        // The delay is cancelled when the composable leaves composition, so the refresh loop stops
        // with it.
        delay(60_000L)
        // The new timestamp changes the effect key, which cancels this effect and starts a fresh
        // one that checks immediately. That restart is what forms the repeat loop.
        now = System.currentTimeMillis()
    }

    val isShow by remember(items) {
        derivedStateOf { items.isNotEmpty() }
    }

    if (isShow) {
        Column(
            modifier = Modifier
                .padding(top = (10 * U.ratio).dp)
                .fillMaxWidth()
                .background(Color.White)
                .padding(bottom = (7 * U.ratio).dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Tapping the more link opens GistsItem.ShowroomQueue through actionTo. The call uses
            // the context captured above and is run via state.launchMain.
            HomeTitle(
                title = "本厂排号",
                moreTitle = "查看更多",
                onMoreClick = {
                    state.launchMain {
                        actionTo(GistsItem.ShowroomQueue, context)
                    }
                },
            )

            // Rows are emitted in list order, one per item, with no lazy list or keys.
            items.forEach {
                HomeBoothBarRow(datum = it)
            }
        }
    }
}

@Preview("HomeBoothBar")
@Composable
fun HomeBoothBarPreview() {
    DesignPreview {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color(0xFF_F5_F7_FB))
                .fillMaxHeight(),
            verticalArrangement = Arrangement.Top,
        ) {
            // The bar renders here only if homeBoothRowItems already holds a non-empty list;
            // otherwise isShow is false and nothing is drawn.
            HomeBoothBar()
        }
    }
}
