/*
 * Draws a tappable form checkbox row: a small rounded square, blue with a white check icon when
 * checked and light grey otherwise, followed by the option's title in grey. Every size is
 * multiplied by U.ratio.
 */
package com.fenvorio.applib.ui.widget.form

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenvorio.applib.R
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U

/**
 * Holds no state: a tap passes !isChecked to onChecked, so the box changes only when the caller
 * recomposes with the new value. With onChecked null the row still reacts to taps but does
 * nothing.
 */
@Composable
fun FormCheckbox(option: FormCheckboxOptions, isChecked:Boolean, onChecked:((Boolean)->Unit)?=null){
    Row(
        modifier = Modifier.clickable { onChecked?.invoke(!isChecked) },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ){
        // The border and background use one shape, so the fill stays inside the rounded outline.
        val shape = RoundedCornerShape(3.dp*U.ratio)
        Box(
            modifier = Modifier
                .padding(end = 10.dp* U.ratio)
                .size(17.dp* U.ratio)
                .border(0.5f.dp* U.ratio,Color(0xFFD2D2D2),shape)
                .background(Color(if(isChecked) 0xFF04A3FC else 0xFFF5F5F5),shape),
            contentAlignment = Alignment.Center
        ){
            // The icon is drawn only when checked; unchecked shows just the fill.
            if (isChecked){
                Icon(painterResource(R.drawable.ic_done),"yes", tint = Color.White, modifier = Modifier.size(10.69f.dp* U.ratio))
            }
        }
        Text(option.title, color= Color(0xFF999999), fontSize = 13.sp*U.ratio, fontWeight = FontWeight.Normal)
    }

}

/**
 * Shows an unchecked sample option with no tap callback.
 */
@Composable
fun FormCheckboxPreview() = DesignPreview {
    FormCheckbox(FormCheckboxOptions(0,"标题"), false)
}
