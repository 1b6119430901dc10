/*
 * Item key function that ignores its argument and always returns null.
 */
package com.velvarex.phone.ui

private object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
