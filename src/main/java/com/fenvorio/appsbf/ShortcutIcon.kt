/*
 * Handles launcher shortcut routing. init registers one dynamic shortcut on API 25 and up, and its
 * intent opens MainActivity with a routeTo extra. shortcutRouteTo reads that extra from an
 * activity's intent and publishes it on appIntentRouteTo. The composable shortcutTo subscribes to
 * routeToEvent with a one-second debounce and calls routeTo on the main scope with the last value
 * of each burst.
 */
package com.fenvorio.appsbf

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import com.fenvorio.applib.LocalClientState
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit

/**
 * The extra key that both the shortcut intent and shortcutRouteTo use, so the two must agree.
 */
const val INTENT_ROUTE_TO = "routeTo"

object ShortcutIcon {

    /**
     * A PublishSubject keeps no value, so emissions made before shortcutTo subscribes are lost.
     */
    val routeToEvent = PublishSubject.create<String>()

    /**
     * An intent without the routeTo extra produces no emission.
     */
    fun Activity.shortcutRouteTo() {
        intent.getStringExtra(INTENT_ROUTE_TO)?.let {
            appIntentRouteTo.onNext(it)
        }
    }

    fun init(context: Context) {
        // Dynamic shortcuts are available only from API 25, so older devices register none.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            // 创建一个 ShortcutInfoCompat 实例
            // 设置与快捷方式关联的标签和图标
            val shortcut = ShortcutInfoCompat.Builder(context, "showroom_pass")
                .setShortLabel("展厅出入证")
                .setIcon(IconCompat.createWithResource(context, R.drawable.ic_shortcut_showroom_pass))
                // 设置快捷方式触发时启动的 Intent
                .setIntent(Intent(
                    Intent.ACTION_MAIN,
                    null,
                    context,
                    MainActivity::class.java
                ).apply {
                    // The route value is the same string as the shortcut id.
                    putExtra(INTENT_ROUTE_TO, "showroom_pass")
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
                })
                .build()
            // 使用 ShortcutManagerCompat 添加动态快捷方式
            ShortcutManagerCompat.setDynamicShortcuts(context, mutableListOf(shortcut))
        }
    }

    @Composable
    fun shortcutTo() {
        val clientState = LocalClientState.current
        // The debounce emits only after 1000 ms without a new event, so a burst collapses to its
        // last value; for example, events at 0 ms and 400 ms deliver only the second one, at 1400
        // ms.
        DisposableEffect(Unit) {
            val routeToDisable = routeToEvent
                .debounce(1000L, TimeUnit.MILLISECONDS)
                .subscribe {
                    Log.d("appsbf", "【调试】 shortcutTo: $it")
                    clientState.launchMain { routeTo(it, true) }
                }
            // Disposing on leave also drops any debounced value that is still pending.
            onDispose { routeToDisable.dispose() }
        }
    }
}
