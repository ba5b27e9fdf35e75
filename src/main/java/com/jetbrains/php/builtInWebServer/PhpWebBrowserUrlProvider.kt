/*
 * Lets the built-in web server give browser URLs to files whose language is PHP.
 */
package com.jetbrains.php.builtInWebServer

import com.intellij.lang.Language
import com.jetbrains.php.lang.PhpLanguage
import org.jetbrains.builtInWebServer.BuiltInWebBrowserUrlProvider

class PhpWebBrowserUrlProvider : BuiltInWebBrowserUrlProvider() {
  override fun isMyLanguage(language: Language) = language == PhpLanguage.INSTANCE
}
