/*
 * Returns a suspend page loader: each call fetches series for the given page, using the category
 * held in selectedCat at that moment and vm.seriesSort, then replaces the page's items with
 * vm.hideAdultItems' output.
 */
package com.velvarex.phone.ui

import androidx.compose.runtime.MutableState
import com.velvarex.phone.data.PageResult
import com.velvarex.phone.data.Series
import com.velvarex.phone.state.AppViewModel

internal fun loadSeriesPage(
    vm: AppViewModel,
    adultIds: Set<String>,
    selectedCat: MutableState<String>
): suspend (Int) -> PageResult<Series> = { page: Int ->
    val result = vm.api.seriesPage(catArg(selectedCat.value), page, vm.seriesSort)
    result.copy(items = vm.hideAdultItems(result.items, adultIds, Series::name, Series::categoryId))
}
