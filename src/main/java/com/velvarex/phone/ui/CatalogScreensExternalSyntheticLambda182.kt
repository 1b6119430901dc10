package com.velvarex.phone.ui

import androidx.compose.runtime.Composer

class CatalogScreensExternalSyntheticLambda182(val title: String, val subtitle: String, val caption: String, val selected: Boolean, val enabled: Boolean, val label: String, val hint: String, val value: String, val onClick: Function0<*>, val onLongClick: Function0<*>, val count: Int, val position: Int) : (Any?, Any?) -> Any? {
    /**
     * Keep this order: the String and Boolean arguments share types, so swapping two of them still
     * compiles.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? = posterCardRestart(this.title, this.subtitle, this.caption, this.selected, this.enabled, this.label, this.hint, this.value, this.onClick, this.onLongClick, this.count, this.position, p1 as Composer?, p2 as Int?)
}
