// Stands in for the host IDE's class of the same name: only the members this project calls.
// Its list popup is a real window with the step's values: a click or Enter chooses one, Escape closes it.
package com.intellij.openapi.ui.popup;

import com.intellij.openapi.project.Project;
import com.intellij.ui.awt.RelativePoint;

import javax.swing.*;
import java.awt.*;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Builds list popups that show the step's values with their text and icons and pass the chosen
 * value to the step.
 */
public class JBPopupFactory {
  private static final JBPopupFactory ourInstance = new JBPopupFactory();

  public static JBPopupFactory getInstance() {
    return ourInstance;
  }

  public <T> ListPopup createListPopup(ListPopupStep<T> step) {
    return new ListPopupImpl<>(step);
  }

  private static class ListPopupImpl<T> implements ListPopup {
    private final ListPopupStep<T> myStep;
    private final JList<T> myList;
    private JWindow myWindow;

    ListPopupImpl(ListPopupStep<T> step) {
      myStep = step;
      DefaultListModel<T> model = new DefaultListModel<>();
      model.addAll(step.getValues());
      myList = new JList<>(model);
      myList.setCellRenderer(new DefaultListCellRenderer() {
        @SuppressWarnings("unchecked")
        @Override
        public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focus) {
          super.getListCellRendererComponent(list, value, index, selected, focus);
          setText(myStep.getTextFor((T)value));
          setIcon(myStep.getIconFor((T)value));
          return this;
        }
      });
      myList.addMouseListener(new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent e) {
          choose();
        }
      });
      myList.addKeyListener(new KeyAdapter() {
        @Override
        public void keyPressed(KeyEvent e) {
          if (e.getKeyCode() == KeyEvent.VK_ENTER) choose();
          else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) myWindow.dispose();
        }
      });
    }

    private void choose() {
      T value = myList.getSelectedValue();
      if (value == null) return;
      myWindow.dispose();
      // The returned step is ignored, so nested steps do not open as they do in the IDE.
      myStep.onChosen(value, true);
    }

    private void showAt(Window owner, Point location) {
      myWindow = new JWindow(owner);
      myWindow.getContentPane().add(new JScrollPane(myList));
      myWindow.pack();
      myWindow.setLocation(location);
      myWindow.setVisible(true);
      myList.requestFocus();
    }

    @Override
    public void show(RelativePoint point) {
      Point location = point.getPoint().getLocation();
      SwingUtilities.convertPointToScreen(location, point.getComponent());
      showAt(SwingUtilities.getWindowAncestor(point.getComponent()), location);
    }

    @Override
    public void showCenteredInCurrentWindow(Project project) {
      Window owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
      Rectangle bounds = owner != null ? owner.getBounds() : GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
      // The popup's top-left corner, not its centre, lands on the window's centre, and the project
      // is ignored.
      showAt(owner, new Point(bounds.x + bounds.width / 2, bounds.y + bounds.height / 2));
    }
  }
}
