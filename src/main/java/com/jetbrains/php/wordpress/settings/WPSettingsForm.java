/*
 * Holds the WordPress installation path field and its label in a left-aligned panel that
 * WPConfigurable places under its enable checkbox.
 */
package com.jetbrains.php.wordpress.settings;

import javax.swing.*;
import java.awt.FlowLayout;

/**
 * The WordPress settings besides the enable flag: the installation path.
 */
public class WPSettingsForm {
  private final JPanel myPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
  private final JTextField myPathField = new JTextField(30);

  public WPSettingsForm() {
    myPanel.add(new JLabel("WordPress installation path:"));
    myPanel.add(myPathField);
  }

  public JPanel getPanel() {
    return myPanel;
  }

  public String getPath() {
    return myPathField.getText();
  }

  public void setPath(String path) {
    myPathField.setText(path);
  }

  /**
   * Only the text field follows the flag; the label stays enabled.
   */
  public void setEnabled(boolean enabled) {
    myPathField.setEnabled(enabled);
  }
}
