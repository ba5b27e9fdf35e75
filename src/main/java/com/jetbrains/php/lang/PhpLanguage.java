/*
 * Singleton language with the id PHP, reached only through INSTANCE.
 */
package com.jetbrains.php.lang;

import com.intellij.lang.Language;

public class PhpLanguage extends Language {
  public static final PhpLanguage INSTANCE = new PhpLanguage();

  private PhpLanguage() {
    super("PHP");
  }
}
