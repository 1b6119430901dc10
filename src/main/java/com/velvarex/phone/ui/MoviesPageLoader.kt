/*
 * Fetches one movie page for the selected category, sorted by movieSort, then filters its items
 * through hideAdultItems.
 */
package com.velvarex.phone.ui

import androidx.compose.runtime.MutableState
import com.velvarex.phone.data.Movie
import com.velvarex.phone.data.PageResult
import com.velvarex.phone.state.AppViewModel

internal suspend fun loadMoviesPage(
    vm: AppViewModel, adultIds: Set<String>, selectedCat: MutableState<String>, page: Int,
): PageResult<Movie> {
    val pageResult = vm.api.moviePage(catArg(selectedCat.value), page, vm.movieSort)
    // copy keeps every other PageResult field as returned, so only the item list changes.
    return pageResult.copy(
        items = hideAdultItems(vm, pageResult.items, adultIds, { it.name }, { it.categoryId }, { it.censored }),
    )
}
