package com.velvarex.phone.ui

private class SearchRowPickAction(
    private val row: SearchRow,
    private val onClose: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        // Pick runs before close; if onClick throws, onClose is skipped.
        row.onClick()
        onClose()
    }
}
