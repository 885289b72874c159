package com.lanvadex.surfingapp.presentation.screens.surfing

import model.SurfingRecord
import org.orbitmvi.orbit.syntax.simple.SimpleSyntax
import org.orbitmvi.orbit.syntax.simple.reduce

internal class AddSurfingDataUpdate(
    private val newData: String
) {
    suspend operator fun invoke(scope: SimpleSyntax<SurfingUiState, *>) {
        val helper = scope.state.helperState
        val updatedList = helper.surfingDataList.toMutableList()
        // Time spent since the last update, attributed to the previous token.
        val record = SurfingRecord(
            System.currentTimeMillis() - helper.lastUpdatedTimestamp,
            helper.currentCopyToken
        )
        // A repeated token extends the last record. For example, with 3000 ms stored for "a", 500
        // ms elapsed and newData "a", it becomes 3500 ms.
        if (updatedList.isNotEmpty() && newData == updatedList.last().token) {
            val last = updatedList.last()
            last.duration = last.duration + record.duration
        } else {
            updatedList.add(record)
        }
        // The timestamp is read again here, so the next duration is measured from when this state
        // is written.
        scope.reduce {
            E6.a_2.a.a("New Surfing Data: %s", updatedList)
            state.copy(
                helperState = state.helperState.copy(
                    currentCopyToken = newData,
                    surfingDataList = updatedList,
                    lastUpdatedTimestamp = System.currentTimeMillis()
                )
            )
        }
    }
}
