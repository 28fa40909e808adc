/*
 * Holds a template's width and height as a plain immutable pair of integers.
 */
package com.taltavia.compose.model

data class TemplateDimensions(
    val width: Int,
    val height: Int
)
