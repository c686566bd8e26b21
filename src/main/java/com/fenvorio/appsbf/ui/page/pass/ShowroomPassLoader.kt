/*
 * Fetches the booth licence list into the observable factories list and selects its first entry
 * when nothing is current yet.
 */
package com.fenvorio.appsbf.ui.page.pass

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.fenvorio.applib.ClientState
import com.fenvorio.applib.api.BoothLicenceList1ResponseDatum
import com.fenvorio.applib.api.boothLicenceList1

internal suspend fun ShowroomPassLoader(
    clientState: ClientState,
    factories: SnapshotStateList<BoothLicenceList1ResponseDatum>,
    current: MutableState<BoothLicenceList1ResponseDatum?>
) {
    // A null response or null data returns early, leaving the previous list and selection as they
    // were.
    val result= clientState.boothLicenceList1()?:return
    val list=result.data?:return
    factories.clear()
    factories.addAll(list)
    if(current.value==null && list.isNotEmpty()) current.value=factories[0]
}
