/*
 * A key function that returns null for every item it receives.
 */
package com.velvarex.phone.ui

private object ProgressiveGridNullKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
