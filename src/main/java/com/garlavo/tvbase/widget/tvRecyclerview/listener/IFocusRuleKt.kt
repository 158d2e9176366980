/*
 * Single-bit flags for the four boundaries, combinable with bitwise OR.
 */
@file:JvmName("IFocusRuleKt")

package com.garlavo.tvbase.widget.tvRecyclerview.listener

const val BOUNDARY_LEFT = 0x0001

const val BOUNDARY_RIGHT = 0x0002

const val BOUNDARY_TOP = 0x0004

const val BOUNDARY_BOTTOM = 0x0008
