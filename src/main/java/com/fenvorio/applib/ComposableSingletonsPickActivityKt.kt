/*
 * Builds the picker screen's navigation as stored composable lambdas. lambda_3 remembers a nav
 * controller, steers it by route strings from pickRouteEventSubject, and registers lambda_1 and
 * lambda_2 under "pick" and "view", opening on "pick".
 */
package com.fenvorio.applib

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.fenvorio.applib.ui.picker.PickPage
import com.fenvorio.applib.ui.picker.ViewPage

/**
 * Composable content of the pick activity: a NavHost with the "pick" and "view" pages,
 * navigated by routes published on the pick route event subject ("[back]" pops the back stack).
 */
object ComposableSingletonsPickActivityKt {
    internal var lambda_1:@Composable AnimatedContentScope.(NavBackStackEntry)->Unit = { entry: NavBackStackEntry -> PickPage() }
    internal var lambda_2:@Composable AnimatedContentScope.(NavBackStackEntry)->Unit = { entry -> ViewPage() }
    /**
     * The controller is remembered, and the effect is keyed on it, so the subscription is made
     * once per controller, not on every recomposition.
     */
    internal var lambda_3:@Composable ()->Unit = {
        val navController: NavHostController = rememberNavController()
        
        DisposableEffect(navController) {
            // Strings other than "[back]" are used directly as routes, so each must match "pick"
            // or "view" registered below.
            val disposable = pickRouteEventSubject.subscribe { pageName ->
                when (pageName) {
                    "[back]" -> navController.popBackStack()
                    else -> navController.navigate(pageName)
                }
            }
            // Disposing here detaches the listener when this content leaves composition.
            onDispose { disposable.dispose() }
        }
        NavHost(navController = navController, startDestination = "pick") {
            composable("pick", content = lambda_1)
            composable("view", content = lambda_2)
            
        }
    }

}
