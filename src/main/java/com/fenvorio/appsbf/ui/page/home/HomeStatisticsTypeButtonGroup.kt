/*
 * Draws a centered row of segmented buttons, one per HomeStatisticsTypeItem value in declaration
 * order, and maps a label back to its item. The group keeps no selection state. It highlights the
 * item whose text matches selected and reports clicks through onSelected, so the caller must pass
 * the new item back in.
 */
package com.fenvorio.appsbf.ui.page.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenvorio.appsbf.R
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U

/**
 * Linear search in declaration order that returns the first item whose text exactly equals the
 * argument, or null when none matches.
 */
fun findHomeStatisticsTypeItem(text:String):HomeStatisticsTypeItem?{
    for (item in HomeStatisticsTypeItem.values()){
        if (item.text==text)
            return item
    }
    return null
}
/**
 * Pressing any button, even the highlighted one, only calls onSelected, and a null callback makes
 * every click a no-op.
 */
@Composable
fun HomeStatisticsTypeButtonGroup(selected: HomeStatisticsTypeItem?,onSelected:((HomeStatisticsTypeItem)->Unit)?) {
    val items= HomeStatisticsTypeItem.values()
    val unSelectedStyle= ButtonDefaults.buttonColors(backgroundColor = colorResource(id = R.color.graph_button_gray), contentColor = colorResource(id = R.color.graph_text_gray))
    val selectedStyle= ButtonDefaults.buttonColors(backgroundColor = colorResource(id = R.color.graph_button_blue), contentColor = colorResource(id = R.color.white))
    // Padding, row height, corner radii and font sizes all multiply by the same U.ratio factor, so
    // they scale together.
    val padding=
    PaddingValues(horizontal = (11*U.ratio).dp,vertical=(4f* U.ratio).dp)
    Row(modifier=Modifier.height((24f* U.ratio).dp), horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically)
    {
        items.forEachIndexed { index, homeStatisticsTypeItem ->
            // Only the outer ends of the group get rounded corners
            val shape=if (index==0)
                // The first-index test runs before the last-index test, so a one-item group rounds
                // only its start corners. With three items, index 0 rounds left, 2 rounds right
                // and 1 stays rectangular.
                RoundedCornerShape(topStart = (5f * U.ratio).dp, topEnd = 0.dp, bottomEnd = 0.dp, bottomStart = (5f * U.ratio).dp)
                else  if (index==items.size-1)
                    RoundedCornerShape(topStart = 0.dp, topEnd =(5f * U.ratio).dp , bottomEnd = (5f * U.ratio).dp, bottomStart =0.dp)
                    else RectangleShape
            // Matching is by label text, so a null selected highlights nothing.
            if (homeStatisticsTypeItem.text==selected?.text){
                Button(onClick = { onSelected?.invoke(homeStatisticsTypeItem) }, shape = shape,colors=selectedStyle,contentPadding = padding){
                    Text(text = homeStatisticsTypeItem.text, color = colorResource(id = R.color.white), fontSize = (12 * U.ratio).sp, fontWeight = FontWeight.Bold, lineHeight =(11*U.ratio).sp)
                }
            }else{
                Button(onClick = { onSelected?.invoke(homeStatisticsTypeItem) }, shape = shape,colors=unSelectedStyle,contentPadding = padding){
                    Text(text = homeStatisticsTypeItem.text, color = colorResource(id = R.color.graph_text_gray), fontSize = (12 * U.ratio).sp, fontWeight = FontWeight.Medium, lineHeight =(11*U.ratio).sp)
                }
            }
        }

    }

}

