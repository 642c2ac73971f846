// Stand-in for AndroidAutoSize (me.jessyan:autosize 1.2.1), me.jessyan.autosize.internal.CancelAdapt.
// Not the library's code: a marker interface, as the app's activities use it.
package me.jessyan.autosize.internal

/** Marks an Activity or Fragment whose screen density must not be adapted. */
interface CancelAdapt
