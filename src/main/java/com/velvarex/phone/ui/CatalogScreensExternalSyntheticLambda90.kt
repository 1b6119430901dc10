package com.velvarex.phone.ui

import androidx.compose.foundation.lazy.grid.LazyGridScope

class CatalogScreensExternalSyntheticLambda90(val pagerState: PagerState, val first: Function1<*, *>, val second: Function1<*, *>, val third: Function1<*, *>, val fourth: Function1<*, *>, val fifth: Function1<*, *>, val sixth: Function1<*, *>, val seventh: Function1<*, *>, val enabled: Boolean, val eighth: Function1<*, *>, val ninth: Function1<*, *>) : (Any?) -> Any? {
    /**
     * Nine function arguments share one type, so their order must match
     * seriesDetailTabletGridContent exactly.
     */
    override fun invoke(p1: Any?): Any? = seriesDetailTabletGridContent(this.pagerState, this.first, this.second, this.third, this.fourth, this.fifth, this.sixth, this.seventh, this.enabled, this.eighth, this.ninth, p1 as LazyGridScope)
}
