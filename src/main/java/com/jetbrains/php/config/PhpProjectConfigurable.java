/*
 * Lists every interpreter name from PhpInterpretersManager in a combo box and keeps the selection
 * in step with the name stored in PhpProjectWorkspaceConfiguration. createComponent must run
 * before isModified, apply or reset, because each of them uses the combo it makes.
 */
package com.jetbrains.php.config;

import com.intellij.openapi.options.SearchableConfigurable;
import com.intellij.openapi.project.Project;
import com.jetbrains.php.config.interpreters.PhpInterpreter;
import com.jetbrains.php.config.interpreters.PhpInterpretersManager;

import javax.swing.*;
import java.awt.FlowLayout;
import java.util.Objects;

/**
 * The PHP settings page: the project's interpreter.
 */
public class PhpProjectConfigurable implements SearchableConfigurable {
  private final Project myProject;
  private JComboBox<String> myInterpreterCombo;

  public PhpProjectConfigurable(Project project) {
    myProject = project;
  }

  @Override
  public String getId() {
    return "reference.webide.settings.project.settings.php";
  }

  @Override
  public String getDisplayName() {
    return "PHP";
  }

  @Override
  public JComponent createComponent() {
    // The list is read once here, so interpreters added later appear only when the page is built
    // again.
    myInterpreterCombo = new JComboBox<>();
    for (PhpInterpreter interpreter : PhpInterpretersManager.getInstance().getInterpreters()) {
      myInterpreterCombo.addItem(interpreter.getName());
    }
    JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    panel.add(new JLabel("CLI Interpreter:"));
    panel.add(myInterpreterCombo);
    return panel;
  }

  private PhpProjectWorkspaceConfiguration getConfiguration() {
    return PhpProjectConfigurationFacade.getInstance(myProject).getProjectConfiguration();
  }

  @Override
  public boolean isModified() {
    // Objects.equals lets a null selection match an unset name, so an empty combo with no stored
    // interpreter counts as unmodified.
    return !Objects.equals(myInterpreterCombo.getSelectedItem(), getConfiguration().getInterpreterName());
  }

  @Override
  public void apply() {
    getConfiguration().setInterpreterName((String)myInterpreterCombo.getSelectedItem());
  }

  @Override
  public void reset() {
    // A stored name that is not in the list leaves the combo's selection as it was.
    myInterpreterCombo.setSelectedItem(getConfiguration().getInterpreterName());
  }
}
