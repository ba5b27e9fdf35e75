/*
 * Lays out a temporary directory as a WordPress site with one plugin, registers PHP parsing, and
 * runs WordPress detection on it. Notifications posted on the application message bus are
 * collected in a list; main waits for the Swing event thread, takes the first notification, and
 * clicks its first link by calling the notification's listener directly. The WordPress settings
 * are read once that listener returns.
 */
package examples;

import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.notification.Notification;
import com.intellij.notification.Notifications;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.project.Project;
import com.jetbrains.php.lang.PhpFileType;
import com.jetbrains.php.lang.parser.PhpParserDefinition;
import com.jetbrains.php.wordpress.init.WPModuleDetectionManager;
import com.jetbrains.php.wordpress.settings.WPDataService;

import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays the IDE on a project laid out as a WordPress site with one plugin: offers the WordPress
 * integration, prints the notification, follows its "enable" link (the settings page opens), and
 * prints the WordPress settings after the page closes.
 */
public class WordPressDetectionExample {
  public static void main(String[] args) throws Exception {
    File site = Files.createTempDirectory("wordpress-site").toFile();
    // mkdirs creates the nested plugin folder and its parents in one call.
    for (String folder : new String[]{"wp-admin", "wp-includes", "wp-content/plugins/hello"}) {
      new File(site, folder).mkdirs();
    }
    // The header comment gives the plugin's name, description, author and version in WordPress
    // plugin header form.
    Files.writeString(new File(site, "wp-content/plugins/hello/hello.php").toPath(),
                      "<?php\n/**\n * Plugin Name: Hello\n * Plugin URI: https://example.org/hello\n * Description: Says hello.\n" +
                      " * Author: Example\n * Version: 1.0\n */\n\nadd_action('init', 'hello');\n");
    Files.writeString(new File(site, "index.php").toPath(), "<?php\n// front controller\nrequire 'wp-blog-header.php';\n");

    // PHP files are registered as a file type with a parser before detection runs.
    FileTypeManager.getInstance().registerFileType(PhpFileType.INSTANCE);
    LanguageParserDefinitions.INSTANCE.addExplicitExtension(PhpFileType.INSTANCE, new PhpParserDefinition());
    // A CopyOnWriteArrayList because notifications can arrive on a thread other than main.
    List<Notification> shown = new CopyOnWriteArrayList<>();
    ApplicationManager.getApplication().getMessageBus().connect().subscribe(Notifications.TOPIC, shown::add);

    Project project = new Project("wordpress-site", site.getPath());
    WPModuleDetectionManager.offerIntegrationSetup(project);
    // An empty runnable returns only after everything already queued on the event dispatch thread
    // has run.
    SwingUtilities.invokeAndWait(() -> {});
    // No notification means detection offered nothing, and the example exits with status 0.
    if (shown.isEmpty()) {
      System.out.println("no WordPress plugin found");
      System.exit(0);
    }
    Notification notification = shown.get(0);
    // Captures the value of the first href attribute in the notification's content.
    Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(notification.getContent());
    link.find();
    System.out.println("following link \"" + link.group(1) + "\"");
    // Builds an ACTIVATED event with no URL and the href value as its description, as a click on
    // that link would.
    notification.getListener().hyperlinkUpdate(notification, new HyperlinkEvent(notification, HyperlinkEvent.EventType.ACTIVATED, null, link.group(1)));

    // Read after the listener returns, so it shows what following the link changed.
    WPDataService.State state = WPDataService.getInstance(project).getState();
    System.out.println("WordPress support enabled: " + state.isEnabled() + ", path: " + state.getWPPath() +
                       ", don't ask again: " + state.isDoNotAskAgain());
    System.exit(0);
  }
}
