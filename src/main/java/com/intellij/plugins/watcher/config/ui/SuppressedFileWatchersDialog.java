/*
 * Lets the user edit a list of suppressed file watcher task names in a dialog and read back the
 * edited names from getSuppressedTaskNames. The constructor fills the list, installs a renderer
 * that looks each name up in a lazily built name-to-template map, and wraps the list in a toolbar
 * panel before calling init. The Add action offers a popup of extension templates whose names are
 * not already listed, and appends the chosen name. The Remove action deletes the selected row and
 * keeps a nearby row selected.
 */
package com.intellij.plugins.watcher.config.ui;

import com.google.common.collect.ImmutableMap;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.ui.popup.ListPopup;
import com.intellij.openapi.ui.popup.ListPopupStep;
import com.intellij.openapi.ui.popup.PopupStep;
import com.intellij.openapi.ui.popup.util.BaseListPopupStep;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.plugins.watcher.BackgroundTaskBundle;
import com.intellij.plugins.watcher.config.BackgroundTaskConsumer;
import com.intellij.plugins.watcher.model.TaskOptions;
import com.intellij.ui.AnActionButton;
import com.intellij.ui.AnActionButtonRunnable;
import com.intellij.ui.ListCellRendererWrapper;
import com.intellij.ui.ToolbarDecorator;
import com.intellij.ui.awt.RelativePoint;
import com.intellij.ui.components.JBList;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.ui.EmptyIcon;
import com.intellij.util.ui.JBUI;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SuppressedFileWatchersDialog extends DialogWrapper {

  private final JBList myList;
  private final JPanel myCenterPanel;

  private final Project myProject;

  /**
   * Null until the first call to getCachedTaskByNameMap, which fills it; it is never cleared, so
   * extensions registered later are not reflected in rendering.
   */
  private ImmutableMap<String, TaskOptions> myCachedTaskByNameMap;

  public SuppressedFileWatchersDialog(@NotNull Project project, @NotNull List<String> suppressedTaskNames) {
    super(project, true);
    myProject = project;
    setTitle("Suppressed File Watchers");

    // Add and remove cast this list's model to DefaultListModel, so the model created here must be
    // one.
    myList = new JBList(suppressedTaskNames);
    myList.setCellRenderer(new ListCellRendererWrapper<String>() {
      @Override
      public void customize(JList list, String value, int index, boolean selected, boolean hasFocus) {
        // Names with no matching template still render, but with a blank 16x16 icon in place of a
        // file type icon.
        TaskOptions task = getCachedTaskByNameMap().get(value);
        if (task != null) {
          setIcon(task.getFileType().getIcon());

          String description = task.getDescription();
          // The tooltip is set only for non-empty descriptions; no other branch changes it.
          if (StringUtil.isNotEmpty(description)) {
            setToolTipText(description);
          }
        } else {
          setIcon(new EmptyIcon(16, 16));
        }

        setText(value);
      }
    });
    myList.setEmptyText(BackgroundTaskBundle.message("settings.no.watchers.suppressed"));

    myCenterPanel = ToolbarDecorator.createDecorator(myList)
      .disableUpDownActions()
      .setAddAction(new AddSuppressedTaskRunnable())
      .setRemoveAction(new RemoveSuppressedTaskRunnable())
      .createPanel();
    //noinspection MagicNumber
    myCenterPanel.setPreferredSize(JBUI.size(300, 200));

    // init must come after myCenterPanel is assigned, because DialogWrapper builds its content
    // through createCenterPanel, which returns that field.
    init();
  }

  @NotNull
  private Map<String, TaskOptions> getCachedTaskByNameMap() {
    // The map is built once from every extension's options template, keyed by task name.
    if (myCachedTaskByNameMap != null) return myCachedTaskByNameMap;

    final Map<String, TaskOptions> map = ContainerUtil.newHashMap();

    for (BackgroundTaskConsumer consumer : BackgroundTaskConsumer.EP_NAME.getExtensions()) {
      final TaskOptions options = consumer.getOptionsTemplate();
      // If two templates share a name, the later extension's template replaces the earlier one.
      map.put(options.getName(), options);
    }

    myCachedTaskByNameMap = ImmutableMap.copyOf(map);
    // The first call returns the mutable map, and later calls return the immutable copy; both hold
    // the same entries.
    return map;
  }

  @NotNull
  public List<String> getSuppressedTaskNames() {
    final ListModel model = myList.getModel();
    final List<String> result = ContainerUtil.newArrayListWithCapacity(model.getSize());
    for (int i = 0; i < model.getSize(); ++i) {
      final Object obj = model.getElementAt(i);
      // Only String elements are copied, so any other model element is dropped from the result.
      if (obj instanceof String) {
        result.add((String)obj);
      }
    }
    return result;
  }

  @Nullable
  @Override
  protected JComponent createCenterPanel() {
    return myCenterPanel;
  }

  private class AddSuppressedTaskRunnable implements AnActionButtonRunnable {
    @Override
    public void run(AnActionButton button) {
      // Offers only tasks not already suppressed, so the same name is not added twice through this
      // popup.
      List<TaskOptions> optionsList = getTasksToSuppress();

      ListPopupStep<TaskOptions> step = new BaseListPopupStep<TaskOptions>(null, optionsList) {
        @NotNull
        @Override
        public String getTextFor(TaskOptions task) {
          return task.getName();
        }

        @Override
        public Icon getIconFor(TaskOptions task) {
          return task.getFileType().getIcon();
        }

        @Override
        public PopupStep onChosen(TaskOptions task, boolean finalChoice) {
          if (task != null) {
            ((DefaultListModel) myList.getModel()).addElement(task.getName());
            // The new name is the last row, so with 2 rows before adding, size becomes 3 and index
            // 2 is selected.
            int size = myList.getModel().getSize();
            if (size > 0) {
              myList.setSelectedIndex(size - 1);
            }
            myList.repaint();
            myList.requestFocus();
          }
          // Every choice ends the popup.
          return FINAL_CHOICE;
        }
      };

      final ListPopup popup = JBPopupFactory.getInstance().createListPopup(step);

      final RelativePoint point = button.getPreferredPopupPoint();
      // Without a preferred point from the toolbar button, the popup is centered in the project's
      // current window.
      if (point != null) {
        popup.show(point);
      } else {
        popup.showCenteredInCurrentWindow(myProject);
      }
    }
  }

  @NotNull
  private List<TaskOptions> getTasksToSuppress() {
    // Read from the list on each Add, so names removed earlier in the same dialog become
    // selectable again.
    final Set<String> suppressedTaskNames = ContainerUtil.newHashSet(getSuppressedTaskNames());

    List<TaskOptions> optionsList = ContainerUtil.newArrayList();

    for (BackgroundTaskConsumer consumer : BackgroundTaskConsumer.EP_NAME.getExtensions()) {
      TaskOptions options = consumer.getOptionsTemplate();
      if (!suppressedTaskNames.contains(options.getName())) {
        optionsList.add(options);
      }
    }

    return optionsList;
  }

  private class RemoveSuppressedTaskRunnable implements AnActionButtonRunnable {
    @Override
    public void run(AnActionButton button) {
      int index = myList.getSelectedIndex();
      // getSelectedIndex returns -1 when no row is selected, and then nothing is removed.
      if (index >= 0) {
        ((DefaultListModel) myList.getModel()).remove(index);

        int size = myList.getModel().getSize();
        if (size > 0) {
          // Keeps the selection at the same position or the new last row: removing index 2 of 3
          // rows leaves size 2 and selects min(2, 1) = 1.
          myList.setSelectedIndex(Math.min(index, size - 1));
        }

        myList.repaint();
        myList.requestFocus();
      }
    }
  }
}
