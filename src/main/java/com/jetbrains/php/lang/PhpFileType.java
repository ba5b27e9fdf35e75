/*
 * Singleton file type named PHP with default extension php and the PhpIcons icon; the private
 * constructor makes INSTANCE the only instance.
 */
package com.jetbrains.php.lang;

import com.intellij.openapi.fileTypes.FileType;
import icons.PhpIcons;

import javax.swing.Icon;

/**
 * The file type of PHP files (`.php`).
 */
public class PhpFileType implements FileType {
  public static final PhpFileType INSTANCE = new PhpFileType();

  private PhpFileType() {
  }

  @Override
  public String getName() {
    return "PHP";
  }

  @Override
  public String getDefaultExtension() {
    return "php";
  }

  @Override
  public Icon getIcon() {
    return PhpIcons.Php_icon;
  }
}
