/*
 * Builds the camera screen's navigation as stored composable lambdas. lambda_3 remembers a nav
 * controller, drives it from route strings on cameraRouteEventSubject, and hosts lambda_1 and
 * lambda_2 as the "shot" and "view" destinations, starting at "shot".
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
import com.fenvorio.applib.ui.camera.ShotPage
import com.fenvorio.applib.ui.camera.ViewPage

/**
 * Composable content of the camera activity: a NavHost with the "shot" and "view" pages,
 * navigated by routes published on the camera route event subject ("[back]" pops the back stack).
 */
object ComposableSingletonsCameraActivityKt {
    internal var lambda_1:@Composable AnimatedContentScope.(NavBackStackEntry)->Unit = { entry: NavBackStackEntry -> ShotPage() }
    internal var lambda_2:@Composable AnimatedContentScope.(NavBackStackEntry)->Unit = { entry -> ViewPage() }
    /**
     * Remembered across recompositions, so every route event reaches the same controller while
     * this content stays composed.
     */
    internal var lambda_3:@Composable ()->Unit = {
        val navController: NavHostController = rememberNavController()
        
        DisposableEffect(navController) {
            // Any string other than "[back]" goes to navigate unchanged, so publishers must send a
            // registered route such as "view".
            val disposable = cameraRouteEventSubject.subscribe { pageName ->
                when (pageName) {
                    "[back]" -> navController.popBackStack()
                    else -> navController.navigate(pageName)
                }
            }
            // Ending the subscription on leaving composition keeps later events from driving a
            // controller that is gone.
            onDispose { disposable.dispose() }
        }
        
        NavHost(navController = navController, startDestination = "shot") {
            composable("shot", content = lambda_1)
            composable("view", content = lambda_2)
            
        }
    }
    
    

}
