/*
 * Drives SuppressedFileWatchersDialog through its real Swing components. Two task templates, Less
 * and Sass, are registered as BackgroundTaskConsumer extensions once for the class, before any
 * dialog is built. Each test builds a dialog from a list of names and finds buttons and lists by
 * walking the container tree. It then clicks, selects or sends key events and reads
 * getSuppressedTaskNames back. Together the tests cover adding from a popup of unlisted templates,
 * removal and where the selection lands, and how names are rendered.
 */
package com.intellij.plugins.watcher.config.ui;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.plugins.watcher.BackgroundTaskBundle;
import com.intellij.plugins.watcher.config.BackgroundTaskConsumer;
import com.intellij.plugins.watcher.model.TaskOptions;
import com.intellij.ui.components.JBList;
import com.intellij.util.ui.EmptyIcon;
import org.junit.BeforeClass;
import org.junit.Test;

import javax.swing.*;
import java.awt.*;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

public class SuppressedFileWatchersDialogTest {
  /**
   * Kept in a field so assertSame can check that the renderer shows this exact icon object from
   * the Less template.
   */
  private static final Icon LESS_ICON = new ImageIcon(new java.awt.image.BufferedImage(16, 16, 1));

  @BeforeClass
  public static void registerTemplates() {
    // Less has a description, which becomes its tooltip; Sass has a null description, and the
    // renderer is expected to give it no tooltip.
    register(new TaskOptions("Less", "Compiles .less files", fileType(LESS_ICON)));
    register(new TaskOptions("Sass", null, fileType(new ImageIcon(new java.awt.image.BufferedImage(16, 16, 1)))));
  }

  private static void register(TaskOptions options) {
    // Each template gets its own extension whose getOptionsTemplate returns that template.
    BackgroundTaskConsumer.EP_NAME.registerExtension(new BackgroundTaskConsumer() {
      @Override
      public TaskOptions getOptionsTemplate() {
        return options;
      }
    });
  }

  /**
   * Name and extension are constant, so the templates differ only in the icon the renderer is
   * checked on.
   */
  private static FileType fileType(Icon icon) {
    return new FileType() {
      public String getName() { return "type"; }
      public String getDefaultExtension() { return "x"; }
      public Icon getIcon() { return icon; }
    };
  }

  /**
   * Depth-first pre-order search that also descends into matching containers, so results are in
   * tree order; returns an empty list when nothing matches.
   */
  private static <T extends Component> List<T> find(Container root, Class<T> type) {
    List<T> result = new ArrayList<>();
    for (Component child : root.getComponents()) {
      if (type.isInstance(child)) result.add(type.cast(child));
      if (child instanceof Container) result.addAll(find((Container)child, type));
    }
    return result;
  }

  private static JButton button(SuppressedFileWatchersDialog dialog, String text) {
    // Matches the button text exactly; get() throws NoSuchElementException when no button has that
    // text, which fails the test.
    return find(dialog.getContentPane(), JButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
  }

  private static JList<?> list(Container root) {
    return find(root, JList.class).get(0);
  }

  private static SuppressedFileWatchersDialog dialog(String... names) {
    // A resizable copy, since Arrays.asList returns a fixed-size list.
    return new SuppressedFileWatchersDialog(new Project("p", "."), new ArrayList<>(Arrays.asList(names)));
  }

  @Test
  public void addFromPopupRemoveAndReadBack() throws Exception {
    SuppressedFileWatchersDialog dialog = dialog("Less", "Unknown");
    JList<?> list = list(dialog.getContentPane());
    // Clicked on the event thread with invokeAndWait, so the popup is already showing when the
    // next line looks for it.
    SwingUtilities.invokeAndWait(() -> button(dialog, "+").doClick());

    // Takes the first visible JWindow among all open windows as the popup.
    JWindow popup = Arrays.stream(Window.getWindows()).filter(w -> w instanceof JWindow && w.isVisible())
      .map(w -> (JWindow)w).findFirst().get();
    JList<?> offered = list(popup.getContentPane());
    // Less is already listed, so only Sass is offered; "Unknown" matches no template and removes
    // nothing from the offer.
    assertEquals("only templates not listed yet", 1, offered.getModel().getSize());
    assertEquals("Sass", ((TaskOptions)offered.getModel().getElementAt(0)).getName());
    SwingUtilities.invokeAndWait(() -> {
      offered.setSelectedIndex(0);
      // Enter on the selected row is expected to close the popup, append the name at the end and
      // select the new row, index 2.
      offered.dispatchEvent(new KeyEvent(offered, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
    });
    assertFalse(popup.isVisible());
    assertEquals(Arrays.asList("Less", "Unknown", "Sass"), dialog.getSuppressedTaskNames());
    assertEquals(2, list.getSelectedIndex());

    // Removing the last row, index 2, moves the selection to the new last row, index 1; removing
    // row 0 below keeps index 0, now holding "Unknown".
    button(dialog, "-").doClick();
    assertEquals(Arrays.asList("Less", "Unknown"), dialog.getSuppressedTaskNames());
    assertEquals("the new last row is selected", 1, list.getSelectedIndex());

    list.setSelectedIndex(0);
    button(dialog, "-").doClick();
    assertEquals(Arrays.asList("Unknown"), dialog.getSuppressedTaskNames());
    assertEquals("the selection stays in place", 0, list.getSelectedIndex());
  }

  @Test
  public void removeWithNoSelectionChangesNothing() {
    SuppressedFileWatchersDialog dialog = dialog("Less", "Unknown");
    // With nothing selected, "-" must neither remove a row nor throw.
    list(dialog.getContentPane()).clearSelection();
    button(dialog, "-").doClick();
    assertEquals(Arrays.asList("Less", "Unknown"), dialog.getSuppressedTaskNames());
  }

  @Test
  public void knownNamesShowTheirTemplatesIconAndTooltip() {
    // list() returns JList<?>, so a cast is needed to pass it to render.
    @SuppressWarnings("unchecked")
    JList<String> list = (JList<String>)list(dialog("Less", "Sass", "Unknown").getContentPane());
    JLabel less = render(list, 0);
    assertSame(LESS_ICON, less.getIcon());
    assertEquals("Compiles .less files", less.getToolTipText());
    assertNull("no description, no tooltip", render(list, 1).getToolTipText());
    JLabel unknown = render(list, 2);
    // A name with no template gets an EmptyIcon of width 16, matching the 16x16 template icons,
    // and its raw name as text.
    assertTrue(unknown.getIcon() instanceof EmptyIcon);
    assertEquals(16, unknown.getIcon().getIconWidth());
    assertEquals("Unknown", unknown.getText());
    // A dialog with no names shows the bundle's empty-list message; the cast is needed because
    // getEmptyText belongs to JBList.
    assertEquals(BackgroundTaskBundle.message("settings.no.watchers.suppressed"), ((JBList<?>)list(dialog().getContentPane())).getEmptyText());
  }

  private static JLabel render(JList<String> list, int index) {
    // Renders the row as neither selected nor focused; the cast requires the renderer to return a
    // JLabel.
    return (JLabel)list.getCellRenderer().getListCellRendererComponent(list, list.getModel().getElementAt(index), index, false, false);
  }
}
