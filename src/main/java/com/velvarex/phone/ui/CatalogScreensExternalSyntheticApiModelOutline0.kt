/*
 * Declares an empty class with no members or behavior.
 */
package com.velvarex.phone.ui

class CatalogScreensExternalSyntheticApiModelOutline0
