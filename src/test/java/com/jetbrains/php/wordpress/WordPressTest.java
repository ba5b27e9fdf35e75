/*
 * Tests WordPress plugin detection and the setup notification it offers. Once per class, the PHP
 * file type and parser are registered, and every notification published on Notifications.TOPIC is
 * collected into shown. Before each test, a site with wp-admin, wp-includes and a plugin folder is
 * laid out in a fresh temporary directory. Each test writes a plugin file, calls
 * offerIntegrationSetup through offer and follows links in the resulting notification. It then
 * checks what WPDataService holds, and the last test drives WPDataService's listeners and path
 * validation directly.
 */
package com.jetbrains.php.wordpress;

import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.notification.Notification;
import com.intellij.notification.Notifications;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.project.Project;
import com.jetbrains.php.lang.PhpFileType;
import com.jetbrains.php.lang.parser.PhpParserDefinition;
import com.jetbrains.php.ui.DialogButtons;
import com.jetbrains.php.wordpress.init.WPModuleDetectionManager;
import com.jetbrains.php.wordpress.settings.WPDataService;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.*;

public class WordPressTest {
  private static final String HEADER = " * Plugin Name: Hello\n * Plugin URI: https://example.org\n * Description: Hi.\n * Author: Me\n * Version: 1.0\n";
  /**
   * Static, because the bus subscription is made once per class. It is a copy-on-write list so it
   * can be added to from the publishing thread while the test thread reads it. It is cleared
   * before each test and before each headerRules case.
   */
  private static final List<Notification> shown = new CopyOnWriteArrayList<>();
  @Rule public TemporaryFolder dir = new TemporaryFolder();
  private File site;

  @BeforeClass
  public static void registerAsTheIdeDoes() {
    FileTypeManager.getInstance().registerFileType(PhpFileType.INSTANCE);
    LanguageParserDefinitions.INSTANCE.addExplicitExtension(PhpFileType.INSTANCE, new PhpParserDefinition());
    // connect() is given no disposable, so the subscription stays for the whole run; subscribing
    // in @BeforeClass keeps it to one listener.
    ApplicationManager.getApplication().getMessageBus().connect().subscribe(Notifications.TOPIC, shown::add);
  }

  @Before
  public void layOutSite() {
    shown.clear();
    site = dir.getRoot();
    // mkdirs also creates wp-content and wp-content/plugins. The resulting root is what
    // listenersHearOnlyRealChanges later sees pass isWPPathValid.
    for (String folder : new String[]{"wp-admin", "wp-includes", "wp-content/plugins/hello"}) {
      new File(site, folder).mkdirs();
    }
  }

  private Project projectWithPlugin(String path, String text) throws Exception {
    // The plugin's parent folders must already exist, which layOutSite ensures for plugins and
    // plugins/hello. The Project is built only after the file is written.
    Files.writeString(new File(site, path).toPath(), text);
    return new Project("site", site.getPath());
  }

  private Notification offer(Project project) throws Exception {
    WPModuleDetectionManager.offerIntegrationSetup(project);
    // An empty invokeAndWait returns only after work already queued on the Swing event thread has
    // run, so a notification posted there is in shown before it is read.
    SwingUtilities.invokeAndWait(() -> {});
    // Each offer may show at most one notification; no notification gives null.
    assertTrue(shown.size() <= 1);
    return shown.isEmpty() ? null : shown.get(0);
  }

  /**
   * Simulates clicking a link: the notification's listener receives an ACTIVATED event. The URL is
   * null, so the description alone names the link, e.g. "enableSupport" or "doNotAskAgain".
   */
  private static void follow(Notification notification, String description) {
    notification.getListener().hyperlinkUpdate(notification, new HyperlinkEvent(notification, HyperlinkEvent.EventType.ACTIVATED, null, description));
  }

  /** Follows "enable" and presses OK on the settings page it opens. */
  private static void enable(Notification notification) {
    // A title is recorded on every 100 ms tick that finds a dialog visible. A list of exactly one
    // "WordPress" therefore also requires the dialog to close after the first OK press.
    assertEquals(List.of("WordPress"), DialogButtons.pressWhileRunning("OK", () -> follow(notification, "enableSupport")));
  }

  @Test
  public void pluginIsDetectedAndEnableStoresSupportAndRoot() throws Exception {
    // The header comment comes after a "// hello" line comment and is still detected.
    Project project = projectWithPlugin("wp-content/plugins/hello/hello.php", "<?php\n// hello\n/**\n" + HEADER + " */\nadd_action();\n");
    Notification notification = offer(project);
    assertEquals(WPBundle.message("wp.plugin.title"), notification.getTitle());
    enable(notification);
    assertTrue(notification.isExpired());
    WPDataService data = WPDataService.getInstance(project);
    assertTrue(data.isEnabled());
    assertEquals(site.getPath(), data.getWPPath());
    assertTrue(data.isWPPathValid());
  }

  @Test
  public void singleFilePluginRootToo() throws Exception {
    // A single-file plugin directly under plugins still resolves the WordPress path to the site
    // root, not to the plugins folder.
    Project project = projectWithPlugin("wp-content/plugins/single.php", "<?php\n/*\n" + HEADER + " */\n");
    enable(offer(project));
    assertEquals(site.getPath(), WPDataService.getInstance(project).getWPPath());
  }

  @Test
  public void headerRules() throws Exception {
    // found has the header in the first comment after <?php, and after a doc comment that shares
    // the <?php line. notFound has the header after a separate comment line of either kind, after
    // a statement, with "Version:" renamed, and in a file that does not start with <?php.
    String[] found = {"<?php\n/*\n" + HEADER + "*/", "<?php /** first */\n/*\n" + HEADER + "*/"};
    String[] notFound = {
      "<?php\n/** other */\n/**\n" + HEADER + "*/",
      "<?php\n/* other */\n/*\n" + HEADER + "*/",
      "<?php\necho 1;\n/**\n" + HEADER + "*/",
      "<?php\n/**\n" + HEADER.replace("Version:", "Release:") + "*/",
      "<html>\n<?php\n/**\n" + HEADER + "*/",
    };
    for (String text : found) {
      // Clearing per case keeps offer's at-most-one check and its result about this case alone,
      // since every case overwrites the same hello.php.
      shown.clear();
      assertNotNull(text, offer(projectWithPlugin("wp-content/plugins/hello/hello.php", text)));
    }
    for (String text : notFound) {
      shown.clear();
      assertNull(text, offer(projectWithPlugin("wp-content/plugins/hello/hello.php", text)));
    }
  }

  @Test
  public void enabledOrDeclinedProjectsAreNotSearched() throws Exception {
    Project project = projectWithPlugin("wp-content/plugins/hello/hello.php", "<?php\n/**\n" + HEADER + "*/");
    // doNotAskAgain alone suppresses the offer. After it is reset, a State whose first flag is
    // true suppresses it as well, the same flag isEnabled reads in listenersHearOnlyRealChanges.
    WPDataService.getInstance(project).setDoNotAskAgain(true);
    assertNull(offer(project));
    WPDataService.getInstance(project).setDoNotAskAgain(false);
    WPDataService.getInstance(project).setState(new WPDataService.State(true, null, false, false));
    assertNull(offer(project));
  }

  @Test
  public void doNotAskAgainAndUnexpectedLinks() throws Exception {
    Project project = projectWithPlugin("wp-content/plugins/hello/hello.php", "<?php\n/**\n" + HEADER + "*/");
    Notification notification = offer(project);
    // An unknown link description throws IllegalStateException. The notification can still be
    // followed afterwards, as the next line does.
    assertThrows(IllegalStateException.class, () -> follow(notification, "other"));
    follow(notification, "doNotAskAgain");
    assertTrue(notification.isExpired());
    assertTrue(WPDataService.getInstance(project).doNotAskAgain());
    assertFalse(WPDataService.getInstance(project).isEnabled());
  }

  @Test
  public void listenersHearOnlyRealChanges() {
    // Built directly rather than through getInstance, so no project is involved.
    WPDataService data = new WPDataService();
    List<WPDataService.State[]> heard = new ArrayList<>();
    data.addListener((newState, oldState) -> heard.add(new WPDataService.State[]{newState, oldState}));
    // No listener hears this, so a new service's initial state must equal State(false, null,
    // false, false); only a differing state is announced.
    data.setState(new WPDataService.State(false, null, false, false));
    assertTrue(heard.isEmpty());
    WPDataService.State enabled = new WPDataService.State(true, site.getPath(), false, false);
    data.setState(enabled);
    assertEquals(1, heard.size());
    assertEquals(enabled, heard.get(0)[0]);
    assertFalse(heard.get(0)[1].isEnabled());
    assertTrue(data.isWPPathValid());
    // A path pointing at the wp-admin subfolder fails validation, while the site root with
    // wp-admin, wp-includes and wp-content passes.
    data.setState(new WPDataService.State(true, new File(site, "wp-admin").getPath(), false, false));
    assertFalse(data.isWPPathValid());
  }
}
