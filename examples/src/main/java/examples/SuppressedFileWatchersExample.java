/*
 * Registers two watcher templates as BackgroundTaskConsumer extensions, each with a file type
 * drawn in code, then opens the suppressed watchers dialog on a list naming one registered
 * template and one name no template has, and prints the list after the dialog closes. Templates
 * must be registered before the dialog is created.
 */
package examples;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.plugins.watcher.config.BackgroundTaskConsumer;
import com.intellij.plugins.watcher.config.ui.SuppressedFileWatchersDialog;
import com.intellij.plugins.watcher.model.TaskOptions;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Plays the IDE: two plug-ins register their watcher templates, the suppressed watchers dialog opens
 * with one of their names and a name no template has, and the edited list is printed after OK.
 */
public class SuppressedFileWatchersExample {
  public static void main(String[] args) {
    register("Less", "Compiles .less files into .css", fileType("LESS", "less", Color.BLUE));
    // A null description registers a template that has none.
    register("TypeScript", null, fileType("TypeScript", "ts", Color.ORANGE));

    Project project = new Project("example", System.getProperty("user.dir"));
    SuppressedFileWatchersDialog dialog =
      new SuppressedFileWatchersDialog(project, new ArrayList<>(Arrays.asList("Less", "Old watcher")));
    // Blocks until the dialog closes and is true only when it closed with OK.
    boolean ok = dialog.showAndGet();
    System.out.println("OK: " + ok);
    // Printed whether or not OK was pressed.
    System.out.println("suppressed: " + dialog.getSuppressedTaskNames());
    System.exit(0);
  }

  private static void register(String name, String description, FileType fileType) {
    TaskOptions template = new TaskOptions(name, description, fileType);
    // The consumer returns the same captured template on each call.
    BackgroundTaskConsumer.EP_NAME.registerExtension(new BackgroundTaskConsumer() {
      @Override
      public TaskOptions getOptionsTemplate() {
        return template;
      }
    });
  }

  private static FileType fileType(String name, String extension, Color color) {
    // A 16 by 16 transparent image with a 12 by 12 square of the color, inset by 2 pixels on each
    // side.
    BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = image.createGraphics();
    g.setColor(color);
    g.fillRect(2, 2, 12, 12);
    g.dispose();
    Icon icon = new ImageIcon(image);
    // Only the name, default extension and icon are overridden.
    return new FileType() {
      @Override
      public String getName() {
        return name;
      }

      @Override
      public String getDefaultExtension() {
        return extension;
      }

      @Override
      public Icon getIcon() {
        return icon;
      }
    };
  }
}
