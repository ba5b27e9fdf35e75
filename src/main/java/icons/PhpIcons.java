/*
 * Gives the PHP icon, a 16 by 16 pixel EmptyIcon.
 */
package icons;

import com.intellij.util.ui.EmptyIcon;

import javax.swing.Icon;

public class PhpIcons {
  /** A blank placeholder. */
  public static final Icon Php_icon = new EmptyIcon(16, 16);
}
