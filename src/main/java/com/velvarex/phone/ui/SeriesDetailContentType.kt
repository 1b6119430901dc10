package com.velvarex.phone.ui

import com.velvarex.phone.data.Episode

// Episodes declare no content type; the item is only looked up.
class SeriesDetailContentType(
    private val items: List<Episode>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // The lookup still throws for an index outside items.
        items[index]
        return null
    }
}
