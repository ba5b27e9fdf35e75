package com.jetbrains.javascript.debugger.sourcemap.visualizer.actions

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import org.jetbrains.debugger.sourcemap.SourceMap
import java.awt.Font
import javax.swing.JFrame
import javax.swing.JScrollPane
import javax.swing.JTextArea
import javax.swing.WindowConstants

/**
 * Shows the decoded map in a window: one line a mapping, from the generated position to the source
 * position and name (lines and columns from 1).
 */
internal class VisualizeSourceMapAction : BaseSourceMapAction() {
  override fun perform(map: SourceMap, file: VirtualFile, project: Project) {
    val sources = map.sourceResolver.canonicalizedSources
    val text = map.mappings.joinToString("\n") {
      val source = if (it.source < 0) "(no source)" else "${sources[it.source].path}:${it.sourceLine + 1}:${it.sourceColumn + 1}"
      "${it.generatedLine + 1}:${it.generatedColumn + 1} -> $source${if (it.name == null) "" else " " + it.name}"
    }
    val area = JTextArea(text)
    area.isEditable = false
    area.font = Font(Font.MONOSPACED, Font.PLAIN, 12)
    val frame = JFrame("Source Map: ${file.name}")
    frame.defaultCloseOperation = WindowConstants.DISPOSE_ON_CLOSE
    frame.contentPane.add(JScrollPane(area))
    frame.setSize(600, 400)
    frame.setLocationRelativeTo(null)
    frame.isVisible = true
  }
}
