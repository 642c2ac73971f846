// Stand-in for LogX (com.github.jenly1314:logx 1.0.0), com.king.logx.LogX.
// Not the library's code: only the static members that zxing-lite 3.2.0 and camera-scan 1.2.0
// call, forwarding to android.util.Log.
package com.king.logx

import android.util.Log

object LogX {
    private const val TAG = "LogX"

    private fun format(message: String?, args: Array<out Any?>): String = when {
        message == null -> ""
        args.isEmpty() -> message
        else -> try { String.format(message, *args) } catch (e: Exception) { message }
    }

    @JvmStatic
    fun d(message: String?, vararg args: Any?) {
        Log.d(TAG, format(message, args))
    }

    @JvmStatic
    fun w(t: Throwable?) {
        Log.w(TAG, t)
    }

    @JvmStatic
    fun e(t: Throwable?) {
        Log.e(TAG, t?.message ?: "", t)
    }

    @JvmStatic
    fun e(t: Throwable?, message: String?, vararg args: Any?) {
        Log.e(TAG, format(message, args), t)
    }
}
