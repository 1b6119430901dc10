package com.velvarex.phone.ui

import androidx.compose.runtime.Composer

class CatalogScreensExternalSyntheticLambda91(val pagerState: PagerState, val title: String, val first: Function1<*, *>, val second: Function1<*, *>, val third: Function1<*, *>, val fourth: Function1<*, *>, val fifth: Function1<*, *>, val sixth: Function1<*, *>, val seventh: Function1<*, *>, val enabled: Boolean, val eighth: Function1<*, *>, val subtitle: String, val ninth: Function1<*, *>, val count: Int, val position: Int, val flags: Int) : (Any?, Any?) -> Any? {
    /**
     * Order must match seriesDetailTabletRestart; the nullable casts let a null composer or Int
     * through, and same-typed functions or strings can be swapped unnoticed.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? = seriesDetailTabletRestart(this.pagerState, this.title, this.first, this.second, this.third, this.fourth, this.fifth, this.sixth, this.seventh, this.enabled, this.eighth, this.subtitle, this.ninth, this.count, this.position, this.flags, p1 as Composer?, p2 as Int?)
}
