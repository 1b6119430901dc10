package com.velvarex.phone.ui

import com.velvarex.phone.data.LiveChannel

// No content type is given for the strip items.
internal class LiveLaptopBodyItemType(private val items: List<LiveChannel>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // The lookup throws for an index outside items before null is returned.
        items[index]
        return null
    }
}
