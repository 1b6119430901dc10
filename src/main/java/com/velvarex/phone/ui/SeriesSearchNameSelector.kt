/*
 * Supplies a series' name as the name selector for hideAdultItems in series search.
 */
package com.velvarex.phone.ui

import com.velvarex.phone.data.Series

object SeriesSearchNameSelector : (Series) -> String {
    override fun invoke(it: Series): String = it.name
}
