/*
 * Supplies a series' category id as the category selector for hideAdultItems in series search.
 */
package com.velvarex.phone.ui

import com.velvarex.phone.data.Series

object SeriesSearchCategorySelector : (Series) -> String {
    override fun invoke(it: Series): String = it.categoryId
}
