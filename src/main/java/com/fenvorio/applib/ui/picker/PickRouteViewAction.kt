/*
 * Action that emits the route event "view" on pickRouteEventSubject.
 */
package com.fenvorio.applib.ui.picker

import com.fenvorio.applib.pickRouteEventSubject

internal val PickRouteViewAction: () -> Unit = {
    pickRouteEventSubject.onNext("view")
}
