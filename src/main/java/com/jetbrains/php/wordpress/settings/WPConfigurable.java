/*
 * Shows and stores the project's WordPress settings in the settings dialog. createComponent builds
 * a checkbox and a WPSettingsForm whose path field follows the checkbox; reset copies
 * WPDataService's values into them, isModified compares the two, and apply writes the widgets back
 * into the service's state. The widget fields stay null until createComponent runs, so the other
 * methods need it to have run first.
 */
package com.jetbrains.php.wordpress.settings;

import com.intellij.openapi.options.SearchableConfigurable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import javax.swing.*;
import java.util.Objects;

/**
 * The WordPress settings page: whether WordPress support is enabled, and the installation path.
 */
public class WPConfigurable implements SearchableConfigurable {
  private final Project myProject;
  protected JCheckBox myEnabledCheckBox;
  protected WPSettingsForm mySettingsForm;

  public WPConfigurable(Project project) {
    myProject = project;
  }

  @Override
  public String getId() {
    return "reference.settings.php.wordpress";
  }

  @Override
  public String getDisplayName() {
    return "WordPress";
  }

  @Override
  public JComponent createComponent() {
    myEnabledCheckBox = new JCheckBox("Enable WordPress integration");
    myEnabledCheckBox.addActionListener(e -> updateSettingsPanelEnabled());
    mySettingsForm = new WPSettingsForm();
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    panel.add(myEnabledCheckBox);
    panel.add(mySettingsForm.getPanel());
    return panel;
  }

  protected void updateSettingsPanelEnabled() {
    mySettingsForm.setEnabled(myEnabledCheckBox.isSelected());
  }

  private WPDataService getDataService() {
    return WPDataService.getInstance(myProject);
  }

  @Override
  public boolean isModified() {
    // A stored null path counts as empty, so an empty field against no stored path is not a
    // change.
    return myEnabledCheckBox.isSelected() != getDataService().isEnabled() ||
           !Objects.equals(mySettingsForm.getPath(), StringUtil.notNullize(getDataService().getWPPath()));
  }

  @Override
  public void apply() {
    WPDataService.State state = getDataService().getState();
    state.setEnabled(myEnabledCheckBox.isSelected());
    state.setWPPath(mySettingsForm.getPath());
    getDataService().setState(state);
  }

  @Override
  public void reset() {
    myEnabledCheckBox.setSelected(getDataService().isEnabled());
    mySettingsForm.setPath(StringUtil.notNullize(getDataService().getWPPath()));
    // setSelected fires no action event, so the path field's enabled state is brought in line with
    // the checkbox here by hand.
    updateSettingsPanelEnabled();
  }
}
