// Stands in for the host IDE's class of the same name: the settings dialog showing one page.
package com.intellij.openapi.options;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

public class ShowSettingsUtil {
  private static final ShowSettingsUtil ourInstance = new ShowSettingsUtil();

  public static ShowSettingsUtil getInstance() {
    return ourInstance;
  }

  /** Shows the page in a modal dialog: OK applies it, Cancel does not. Gives whether OK was chosen. */
  public boolean editConfigurable(Project project, Configurable configurable) {
    final JComponent component = configurable.createComponent();
    configurable.reset();
    DialogWrapper dialog = new DialogWrapper(project, true) {
      {
        setTitle(configurable.getDisplayName());
        init();
      }

      @Override
      protected JComponent createCenterPanel() {
        return component;
      }

      @Override
      protected void doOKAction() {
        try {
          if (configurable.isModified()) configurable.apply();
          super.doOKAction();
        }
        catch (ConfigurationException e) {
          JOptionPane.showMessageDialog(component, e.getMessage(), "Cannot Save Settings", JOptionPane.ERROR_MESSAGE);
        }
      }
    };
    try {
      return dialog.showAndGet();
    }
    finally {
      configurable.disposeUIResources();
    }
  }
}
