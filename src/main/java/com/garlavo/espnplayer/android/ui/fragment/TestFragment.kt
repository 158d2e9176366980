/*
 * Declares only one file-private string constant, ARG_PARAM.
 */
package com.garlavo.espnplayer.android.ui.fragment

private const val ARG_PARAM = "param"
