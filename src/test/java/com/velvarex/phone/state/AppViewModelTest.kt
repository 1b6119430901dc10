/*
 * Checks adult filtering in AppViewModel. An item hides if its category is in the adult set, its
 * censored flag is set, or its name marks it, until unlockAdult gets the right PIN.
 */
package com.velvarex.phone.state

import com.velvarex.phone.data.Category
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppViewModelTest {
    private val vm = AppViewModel(RuntimeEnvironment.getApplication())

    /** (name, category, censored) */
    private val items = listOf(
        Triple("News", "1", false), Triple("Late Show", "9", false), Triple("Flagged", "1", true),
        Triple("XXX Nights", "1", false), Triple("Teens 18+", "2", false), Triple("Adultery Drama", "2", false),
    )

    private fun shown() = vm.hideAdultItems(items, setOf("9"), { it.first }, { it.second }, { it.third }).map { it.first }

    @Test fun adultItemsHideByCategoryFlagOrNameUntilThePinUnlocks() {
        // Late Show goes by category 9, Flagged by its flag, and the next two by name; Adultery
        // Drama stays.
        assertEquals(listOf("News", "Adultery Drama"), shown())
        assertEquals(true, vm.isLocked(Category("9", "Night", true)))
        // A wrong PIN returns false and keeps the lock; 0000 opens it.
        assertEquals(false, vm.unlockAdult("1234"))
        assertEquals(true, vm.unlockAdult("0000"))
        assertEquals(items.map { it.first }, shown())
        vm.relockAdult()
        assertEquals(listOf("News", "Adultery Drama"), shown())
    }
}
