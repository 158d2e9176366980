/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package com.garlavo.espnplayer.android;

public class DataBindingTriggerClass {
}
