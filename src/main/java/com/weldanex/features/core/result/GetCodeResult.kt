/*
 * Holds a single url string, with data class equality and copy.
 */
package com.weldanex.features.core.result

data class GetCodeResult(var url: String)
