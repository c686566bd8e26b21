/*
 * Renders the home page's statistics card: a white panel with a title, a type toggle, a "more"
 * link and either a visited-company list or a bar graph of visit counts. The toggle's choice is
 * kept in saveable state, and switching it recomposes the body into the other branch. The whole
 * card is drawn only when the company list has entries. For non-VIP users the content column is
 * blurred, and a tappable upgrade prompt above it publishes true to isShowNoVipDialogSubject.
 * Every size is a base value multiplied by U.ratio.
 */
package com.fenvorio.appsbf.ui.page.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex

import com.fenvorio.applib.isShowNoVipDialogSubject
import com.fenvorio.applib.api.ReportIndexVisitCompanyListResponseDatum
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U
import com.fenvorio.applib.ui.click
import com.fenvorio.appsbf.R
import com.fenvorio.appsbf.ui.widget.PillarGraphItem
import com.fenvorio.appsbf.ui.widget.PillarGraphView

/**
 * Passes isVip = true, so the preview shows the unblurred card with no upgrade prompt.
 */
@Preview
@Composable
fun HomeStatisticsBarPreview() {
  DesignPreview {
    HomeStatisticsBar(
        previewDataHomeStatisticsBarPillarGraphView,
        previewDataHomeStatisticsVisitCompanyList,
        true,
        {})
  }
}

/**
 * Seven sample days with a wide spread of counts (10 up to 260), so the preview graph shows bars
 * of clearly different heights.
 */
val previewDataHomeStatisticsBarPillarGraphView =
    listOf(
        PillarGraphItem("11.01", 20),
        PillarGraphItem("11.02", 40),
        PillarGraphItem("11.03", 10),
        PillarGraphItem("11.04", 20),
        PillarGraphItem("11.05", 150),
        PillarGraphItem("11.06", 20),
        PillarGraphItem("11.07", 260),
    )

/**
 * Draws a legend entry: a small image followed by grey text. Both are scaled by U.ratio; for
 * example, with a ratio of 1.5 the image is 30 by 12 dp and the text is 18 sp.
 */
@Composable
fun HomeStatisticsLabel(text: String, imageRid: Int) {
  Row(
      Modifier.padding(horizontal = (10 * U.ratio).dp, vertical = 0.dp),
      Arrangement.Center,
      Alignment.CenterVertically) {
        Image(
            painterResource(id = imageRid),
            text,
            Modifier.size((20 * U.ratio).dp, (8 * U.ratio).dp),
        )
        Text(
            text,
            Modifier.padding(horizontal = (10.5f * U.ratio).dp, vertical = 0.dp),
            colorResource(R.color.graph_label_text),
            fontSize = (12 * U.ratio).sp,
        )
      }
}

@Composable
fun HomeStatisticsBar(
    visitCount: List<PillarGraphItem>,
    visitCompany: List<ReportIndexVisitCompanyListResponseDatum>,
    isVip: Boolean,
    onClickMore: () -> Unit
) {
  // Defaults to the company list. Because the state is saveable, the chosen tab survives
  // configuration changes instead of resetting to the list.
  var selectedType by rememberSaveable { mutableStateOf(HomeStatisticsTypeItem.VisitCompany) }
  // An empty company list renders nothing at all, even when visitCount holds graph data.
  if (visitCompany.isNotEmpty()) {
    Column(
        Modifier.background(Color.White).fillMaxWidth().heightIn(min = (270 * U.ratio).dp),
        Arrangement.Top,
        Alignment.Start) {
          HomeTitle("数据统计")
          // Non-VIP users see the statistics blurred behind an upgrade prompt
          val blurModifier = remember(isVip) {
            // The block reads no snapshot state, so its value changes only when remember
            // recomputes it on a new isVip. For non-VIP users it adds a blur of 4 * ratio dp and 4
            // * ratio dp of top padding.
            derivedStateOf {
              (if (isVip) Modifier.fillMaxWidth()
              else
                  Modifier.zIndex(1f)
                      .fillMaxWidth()
                      .blur(radius = (4 * U.ratio).dp)
                      .padding(top = (4 * U.ratio).dp))
            }
          }

          Box(contentAlignment = Alignment.Center) {
            // VIP users get an empty Box here, so neither the prompt nor its companion layer is
            // composed.
            if (!isVip) {
              Box(
                  Modifier
                      .zIndex(10f)
                      .padding(bottom = (4 * U.ratio).dp)
                      .shadow(
                          elevation = (4 * U.ratio).dp,
                          shape = RoundedCornerShape((5 * U.ratio).dp),
                          ambientColor = Color(0x99F3FBFF),
                          spotColor = Color(0x99F3FBFF)
                      )
                      .size((202 * U.ratio).dp, (42.5f * U.ratio).dp)
                      .background(
                          Color(0x99F3FBFF),
                          RoundedCornerShape((5 * U.ratio).dp)
                      )
                      .clickable {
                        // The prompt only emits the event; showing the dialog is left to whoever
                        // subscribes to the subject.
                        isShowNoVipDialogSubject.onNext(true)
                      },
                  Alignment.Center
              ) {
                Text(
                    "开通VIP会员查看专享数据",
                    color = Color(0xFF04A3FC),
                    fontSize = (15 * U.ratio).sp
                )
              }
              // matchParentSize makes this layer take the Box size set by the prompt without
              // enlarging it. Its zIndex of 4 stays below the prompt's 10, so the prompt is drawn
              // on top and keeps its clicks.
              Box(
                  Modifier
                      .zIndex(4f)
                      .matchParentSize()
                      .click {}
              )
            }
          }
          // Reading .value applies whichever modifier the derived state last produced for the
          // current isVip.
          Column(blurModifier.value, Arrangement.Top, Alignment.Start) {
            Row(
                Modifier.padding(horizontal = (15 * U.ratio).dp, vertical = 0.dp).fillMaxWidth(),
                Arrangement.SpaceBetween,
                Alignment.CenterVertically,
            ) {
              // Remembering values() avoids a new array on each recomposition. The callback writes
              // selectedType, which triggers the recomposition that swaps the branch below.
              HomeTypeButtonGroup(selectedType, remember { HomeStatisticsTypeItem.values() }) {
                selectedType = it
              }

              // onClickMore is called as given, with no VIP check of its own.
              Row(
                  Modifier.clickable(onClick = onClickMore),
                  Arrangement.Center,
                  Alignment.CenterVertically
              ) {
                Text(
                    "更多数据",
                    color = colorResource(R.color.home_title_more),
                    fontSize = (12 * U.ratio).sp
                )
                Icon(
                    painterResource(id = R.drawable.ic_direct_right),
                    "更多",
                    Modifier
                        .padding(horizontal = (7 * U.ratio).dp, vertical = 0.dp)
                        .size((4 * U.ratio).dp, (8 * U.ratio).dp),
                    tint = colorResource(R.color.home_title_more),
                )
              }
            }
            // VisitCompany shows the list with its 30-day caption. Every other type falls through
            // to the graph branch.
            if (selectedType == HomeStatisticsTypeItem.VisitCompany) {
              Column(
                  Modifier.fillMaxWidth().padding(horizontal = (15 * U.ratio).dp), Arrangement.Top, Alignment.Start) {
                    Text(
                        "30天内数据",
                        color = Color(0xFF999999),
                        fontSize = (12 * U.ratio).sp)
                    HomeStatisticsVisitCompanyList(visitCompany)
                  }
            } else {
              Box(
                  Modifier.fillMaxWidth().padding(top = (21 * U.ratio).dp), contentAlignment = Alignment.Center) {
                    PillarGraphView(visitCount)
                  }
              Row(
                  Modifier.padding(horizontal = 0.dp, vertical = (7 * U.ratio).dp).fillMaxWidth(),
                  Arrangement.Center,
                  Alignment.CenterVertically) {
                    // The single legend entry sits under the graph and describes its bars.
                    HomeStatisticsLabel("浏览数量", R.drawable.ic_home_si_visit_platform)
                  }
            }
          }
        }
  }
}
