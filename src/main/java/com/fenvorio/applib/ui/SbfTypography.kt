/*
 * Defines a default set of Compose text styles for screens, dialogs, buttons, boxes and
 * checkboxes, grouped as one immutable value. Each style is a constructor default that pairs an
 * opaque ARGB colour with a base font size multiplied by U.ratio and converted to sp. Callers can
 * replace any single style with a named argument or copy() and keep the rest. Nothing in the class
 * reads or changes shared state except the U.ratio lookups, which happen while the default
 * arguments are evaluated.
 */
package com.fenvorio.applib.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Kotlin evaluates default argument expressions on every constructor call, so each new
 * SbfTypography() reads U.ratio at that moment. An instance built earlier keeps the sizes it was
 * given and does not follow later changes to U.ratio. As a worked example, if U.ratio were 1.5,
 * body would get 13 × 1.5 = 19.5.sp and tip would get 12 × 1.5 = 18.sp. Several fields hold equal
 * values, such as sub2, secondary2 and dialog3Secondary, but they are separate fields, so changing
 * one leaves the others alone. divider sets only a colour, and weights that are not set stay
 * unspecified, so both come from whatever style it is merged with.
 */
data class SbfTypography(
    val big: TextStyle = TextStyle(
        color = Color(0xFF333333),
        fontSize = (16 * U.ratio).sp
    ),

    val h1: TextStyle = TextStyle(
        color = Color(0xFF333333),
        fontSize = (15 * U.ratio).sp
    ),

    val h2: TextStyle = TextStyle(
        color = Color(0xFF4F4F4F),
        fontSize = (14 * U.ratio).sp
    ),

    val body: TextStyle = TextStyle(
        color = Color(0xFF666666),
        fontSize = (13 * U.ratio).sp
    ),

    val sub2: TextStyle = TextStyle(
        color = Color(0xFF999999),
        fontSize = (12 * U.ratio).sp
    ),

    val secondary1: TextStyle = TextStyle(
        color = Color(0xFF999999),
        fontSize = (13 * U.ratio).sp
    ),

    val secondary2: TextStyle = TextStyle(
        color = Color(0xFF999999),
        fontSize = (12 * U.ratio).sp
    ),

    val tip: TextStyle = TextStyle(
        color = Color(0xFFCCCCCC),
        fontSize = (12 * U.ratio).sp
    ),

    // divider (글자 크기 미지정)
    val divider: TextStyle = TextStyle(
        color = Color(0xFFEEEEEE)
    ),

    val highlight: TextStyle = TextStyle(
        color = Color(0xFF04A3FC),
        fontSize = (13 * U.ratio).sp
    ),
    // dialog1 (타이틀/본문/버튼)
    val dialog1Title: TextStyle = TextStyle(
        color = Color(0xFF4F4F4F),
        fontSize = (15 * U.ratio).sp,
        fontWeight = FontWeight.Medium
    ),
    val dialog1Body: TextStyle = TextStyle(
        color = Color(0xFF666666),
        fontSize = (13 * U.ratio).sp
    ),
    val dialog1Button: TextStyle = TextStyle(
        color = Color.White,
        fontSize = (14 * U.ratio).sp,
        fontWeight = FontWeight.Medium
    ),

    val dialog2Body: TextStyle = TextStyle(
        color = Color(0xFF4F4F4F),
        fontSize = (15 * U.ratio).sp
    ),
    val dialog2Button: TextStyle = TextStyle(
        color = Color.White,
        fontSize = (14 * U.ratio).sp,
        fontWeight = FontWeight.Medium
    ),

    val dialog3Body: TextStyle = TextStyle(
        color = Color(0xFF4F4F4F),
        fontSize = (14 * U.ratio).sp
    ),
    val dialog3Secondary: TextStyle = TextStyle(
        color = Color(0xFF999999),
        fontSize = (12 * U.ratio).sp
    ),
    val dialog3Button: TextStyle = TextStyle(
        color = Color.White,
        fontSize = (14 * U.ratio).sp
    ),
    // dialog4 (Yes/No 다이얼로그)
    val dialog4Title: TextStyle = TextStyle(
        color = Color(0xFF4F4F4F),
        fontSize = (15 * U.ratio).sp
    ),
    val dialog4Body: TextStyle = TextStyle(
        color = Color(0xFF666666),
        fontSize = (13 * U.ratio).sp
    ),
    val dialog4ButtonNo: TextStyle = TextStyle(
        color = Color(0xFF999999),
        fontSize = (14 * U.ratio).sp
    ),
    val dialog4ButtonYes: TextStyle = TextStyle(
        color = Color(0xFF04A3FC),
        fontSize = (14 * U.ratio).sp
    ),

    val dialog5Body: TextStyle = TextStyle(
        color = Color(0xFF4F4F4F),
        fontSize = (15 * U.ratio).sp
    ),
    val dialog5ButtonNo: TextStyle = TextStyle(
        color = Color(0xFF999999),
        fontSize = (14 * U.ratio).sp
    ),
    val dialog5ButtonYes: TextStyle = TextStyle(
        color = Color(0xFF04A3FC),
        fontSize = (14 * U.ratio).sp
    ),
    // dialog6 (본문/버튼)
    val dialog6Body: TextStyle = TextStyle(
        color = Color(0xFF4F4F4F),
        fontSize = (15 * U.ratio).sp
    ),
    val dialog6ButtonYes: TextStyle = TextStyle(
        color = Color(0xFF04A3FC),
        fontSize = (14 * U.ratio).sp
    ),

    val dialog7Title: TextStyle = TextStyle(
        color = Color(0xFF4F4F4F),
        fontSize = (15 * U.ratio).sp,
        fontWeight = FontWeight.Bold
    ),
    val dialog7Label: TextStyle = TextStyle(
        color = Color(0xFF4F4F4F),
        fontSize = (14 * U.ratio).sp,
        fontWeight = FontWeight.Medium
    ),
    val dialog7Input: TextStyle = TextStyle(
        color = Color(0xFF666666),
        fontSize = (13 * U.ratio).sp
    ),
    val dialog7Button1: TextStyle = TextStyle(
        color = Color(0xFF04A3FC),
        fontSize = (14 * U.ratio).sp,
        fontWeight = FontWeight.Medium
    ),
    val dialog7Button2: TextStyle = TextStyle(
        color = Color.White,
        fontSize = (14 * U.ratio).sp,
        fontWeight = FontWeight.Medium
    ),

// ===== HomeTop 관련 텍스트 스타일 =====
    val homeTopSelect: TextStyle = TextStyle(
        color = Color.White,
        fontSize = (14 * U.ratio).sp,
        fontWeight = FontWeight.Bold
    ),
    val homeTopSecondary: TextStyle = TextStyle(
        color = Color.White,
        fontSize = (10 * U.ratio).sp,
        fontWeight = FontWeight.Bold
    ),

// ===== Button 관련 텍스트 =====
// button1 (흰색 텍스트)
    val button1: TextStyle = TextStyle(
        color = Color.White,
        fontSize = (14 * U.ratio).sp,
        fontWeight = FontWeight.Medium
    ),

// button2 (회색 텍스트)
    val button2: TextStyle = TextStyle(
        color = Color(0xFF666666),
        fontSize = (14 * U.ratio).sp,
        fontWeight = FontWeight.Normal
    ),

    val button3primary: TextStyle = TextStyle(
        color = Color.White,
        fontSize = (14 * U.ratio).sp,
        fontWeight = FontWeight.Normal
    ),

    val button3secondary: TextStyle = TextStyle(
        color = Color(0xFF04A3FC),
        fontSize = (14 * U.ratio).sp,
        fontWeight = FontWeight.Normal
    ),
// ===== BOX 관련 텍스트 =====

    val boxPrimary: TextStyle = TextStyle(
        color = Color(0xFF444444),
        fontSize = (14 * U.ratio).sp,
        fontWeight = FontWeight.Bold
    ),

// 가격 표시
    val boxPrice: TextStyle = TextStyle(
        color = Color(0xFFF33636),
        fontSize = (14 * U.ratio).sp,
        fontWeight = FontWeight.Bold
    ),

    val boxSecondary: TextStyle = TextStyle(
        color = Color(0xFF999999),
        fontSize = (11 * U.ratio).sp,
        fontWeight = FontWeight.Bold
    ),

    val boxButton: TextStyle = TextStyle(
        color = Color(0xFF04A3FC),
        fontSize = (12 * U.ratio).sp,
        fontWeight = FontWeight.Normal
    ),

    val boxTabRecommend: TextStyle = TextStyle(
        color = Color.White,
        fontSize = (10 * U.ratio).sp,
        fontWeight = FontWeight.Normal
    ),
    val boxTabRed: TextStyle = TextStyle(
        color = Color(0xFFEB3C3C), // 빨간색
        fontSize = (11 * U.ratio).sp,
        fontWeight = FontWeight.Medium
    ),
    val boxTabGray: TextStyle = TextStyle(
        color = Color(0xFF8E8E8E),
        fontSize = (11 * U.ratio).sp,
        fontWeight = FontWeight.Normal
    ),
// ===== Checkbox 관련 텍스트 =====
    val checkbox: TextStyle = TextStyle(
        color = Color(0xFF666666),
        fontSize = (14 * U.ratio).sp,
        fontWeight = FontWeight.Normal
    ),
    val checkboxButton: TextStyle = TextStyle(
        color = Color(0xFFFFFFFF),
        fontSize = (13 * U.ratio).sp,
        fontWeight = FontWeight.Normal
    )
)
