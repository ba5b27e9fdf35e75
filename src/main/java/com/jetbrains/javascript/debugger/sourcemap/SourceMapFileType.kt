/*
 * Singleton file type named SourceMap with default extension map, drawn with a blank 16 by 16
 * pixel icon.
 */
package com.jetbrains.javascript.debugger.sourcemap

import com.intellij.openapi.fileTypes.FileType
import com.intellij.util.ui.EmptyIcon
import javax.swing.Icon

/**
 * The file type of source maps (`.map`).
 */
object SourceMapFileType : FileType {
  override fun getName() = "SourceMap"

  override fun getDefaultExtension() = "map"

  override fun getIcon(): Icon = EmptyIcon(16, 16)
}
