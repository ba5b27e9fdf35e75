/*
 * Base for IDE actions that work on a selected source map file. update shows and enables the
 * action only when the event carries a file of SourceMapFileType and a project. actionPerformed
 * checks both again, decodes the file's text into a SourceMap through compute, and passes it to
 * the subclass's perform. Decoding failures are logged and returned rather than thrown, so perform
 * runs only for a map that decoded.
 */
package com.jetbrains.javascript.debugger.sourcemap.visualizer.actions

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Pair
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.Urls
import com.jetbrains.javascript.debugger.sourcemap.SourceMapFileType
import org.jetbrains.debugger.sourcemap.SourceMap
import org.jetbrains.debugger.sourcemap.SourceResolver
import org.jetbrains.debugger.sourcemap.decodeSourceMap

internal abstract class BaseSourceMapAction : AnAction() {
  companion object {
    val LOG = Logger.getInstance(VisualizeSourceMapAction::class.java)

    private fun getSourceMapFile(e: AnActionEvent): VirtualFile? {
      val file = e.getData(CommonDataKeys.VIRTUAL_FILE)
      return if (file != null && file.fileType === SourceMapFileType) file else null
    }

    /**
     * Returns either the decoded map with a null exception, or a null map with the caught
     * exception; source URLs resolve relative to the file's local URL.
     */
    fun compute(file: VirtualFile): Pair<SourceMap, Exception> {
      try {
        val sequence = VfsUtilCore.loadText(file)
        return Pair.create(decodeSourceMap(sequence) { sourceUrls, sourceContents ->
          SourceResolver(sourceUrls, false, Urls.newLocalFileUrl(file), sourceContents)
        }, null)
      }
      catch (e: Exception) {
        LOG.error(e)
        return Pair.create(null, e)
      }

    }
  }

  protected abstract fun perform(map: SourceMap, file: VirtualFile, project: Project)

  override fun update(e: AnActionEvent) {
    val file = getSourceMapFile(e)
    // The action is hidden, not just greyed out, unless both a source map file and a project are
    // present.
    val enable = file != null && e.project != null
    e.presentation.isEnabled = enable
    e.presentation.isVisible = enable
  }

  override fun actionPerformed(event: AnActionEvent) {
    val file = getSourceMapFile(event)
    val project = event.project
    if (file == null || project == null) {
      return
    }

    val map = compute(file)
    // A null first means decoding failed and was already logged in compute, so the action silently
    // does nothing.
    if (map.first != null) {
      perform(map.first, file, project)
    }
  }
}
