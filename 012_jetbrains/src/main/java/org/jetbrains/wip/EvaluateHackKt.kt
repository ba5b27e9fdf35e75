@file:JvmName("EvaluateHackKt")
package org.jetbrains.wip

// name of the global JavaScript object injected into the debugged page
val GLOBAL_VARIABLE_NAME: String = "_jb_debug_helper"
