/*
 * Hosts a Compose screen whose onCreate, after calling super, sets the content to
 * ComposableSingletonsPickActivityKt.lambda_3.
 */
package com.fenvorio.applib

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

class PickActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent(content = ComposableSingletonsPickActivityKt.lambda_3)
    }

}
