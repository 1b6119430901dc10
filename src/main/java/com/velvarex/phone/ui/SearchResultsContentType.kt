package com.velvarex.phone.ui

// Search results declare no content type; the item is only looked up.
class SearchResultsContentType(
    private val items: List<SearchRow>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // The lookup still throws for an index outside items.
        items[index]
        return null
    }
}
