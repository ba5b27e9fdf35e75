// Stands in for the host IDE's class of the same name: offers the built-in server's URL of a file
// whose language the provider takes.
package org.jetbrains.builtInWebServer

import com.intellij.lang.Language
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

abstract class BuiltInWebBrowserUrlProvider {
  protected abstract fun isMyLanguage(language: Language): Boolean

  fun getUrl(file: VirtualFile, language: Language, project: Project, port: Int): String? {
    if (!isMyLanguage(language)) return null
    return "http://localhost:$port/${project.name}/${file.path.removePrefix(project.basePath.trimEnd('/') + "/")}"
  }
}
