package com.velvarex.phone.data

/** A listing order; [key] is the portal's sortby value. */
enum class SortMode(val label: String, val key: String) {
    NUMBER("Number", "number"),
    NAME("Name", "name"),
    ADDED("Recently added", "added"),
    RATING("Rating", "rating"),
}
