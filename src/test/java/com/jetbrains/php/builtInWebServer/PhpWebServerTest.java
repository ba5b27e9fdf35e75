/*
 * Runs PHP pages through php-cgi behind BuiltInWebServer, over real HTTP. Registration happens
 * once for the class: the PHP file type, PhpWebServerFileHandler, a collector of notifications on
 * the application bus, and three interpreters. Before each test, index.php and style.css are
 * written to a temporary folder and a "site" project is made on it; the server then starts. After
 * each test the server stops and the project's PhpCgiService is disposed. The tests check served
 * responses, the 502 cases with their notification, process reuse across interpreter changes,
 * browser URLs and console links.
 */
package com.jetbrains.php.builtInWebServer;

import com.intellij.lang.Language;
import com.intellij.notification.Notification;
import com.intellij.notification.Notifications;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.execution.filters.Filter;
import com.intellij.execution.filters.OpenFileHyperlinkInfo;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.config.PhpProjectWorkspaceConfiguration;
import com.jetbrains.php.config.interpreters.PhpInterpreter;
import com.jetbrains.php.config.interpreters.PhpInterpretersManager;
import com.jetbrains.php.lang.PhpFileType;
import com.jetbrains.php.lang.PhpLanguage;
import com.jetbrains.php.run.PhpExecutionUtil;
import com.jetbrains.php.ui.DialogButtons;
import com.jetbrains.php.util.pathmapper.PhpPathMapper;
import org.jetbrains.builtInWebServer.BuiltInWebServer;
import org.jetbrains.builtInWebServer.WebServerFileHandler;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

import javax.swing.event.HyperlinkEvent;
import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.*;

public class PhpWebServerTest {
  /**
   * Static because the bus subscription is made once for the class; it is cleared before each
   * test.
   */
  private static final List<Notification> notifications = new CopyOnWriteArrayList<>();
  @Rule public TemporaryFolder dir = new TemporaryFolder();
  private Project project;
  private BuiltInWebServer server;

  @BeforeClass
  public static void registerAsTheIdeDoes() throws Exception {
    FileTypeManager.getInstance().registerFileType(PhpFileType.INSTANCE);
    WebServerFileHandler.EP_NAME.registerExtension(new PhpWebServerFileHandler());
    ApplicationManager.getApplication().getMessageBus().connect().subscribe(Notifications.TOPIC, notifications::add);
    PhpInterpretersManager interpreters = PhpInterpretersManager.getInstance();
    // "local" and "local again" share one path, so switching between them must keep the same
    // php-cgi process; "remote" passes true as its third argument.
    interpreters.addInterpreter(new PhpInterpreter("local", "/usr/bin/php", false));
    interpreters.addInterpreter(new PhpInterpreter("local again", "/usr/bin/php", false));
    interpreters.addInterpreter(new PhpInterpreter("remote", "/usr/bin/php", true));
  }

  @Before
  public void startServer() throws Exception {
    notifications.clear();
    // The page sets its status through a CGI Status header and echoes its process id and the n
    // parameter, so a body tells which process answered.
    Files.writeString(dir.newFile("index.php").toPath(), "<?php\nheader('Status: 201 Created');\necho 'pid ' . getmypid() . ', n=' . $_GET['n'];\n");
    Files.writeString(dir.newFile("style.css").toPath(), "p {}\n");
    project = new Project("site", dir.getRoot().getPath());
    // The test reads the port actually used from getPort, not from the value passed here.
    server = new BuiltInWebServer(List.of(project)).start(0);
  }

  @After
  public void stopServer() {
    server.stop();
    // The server is stopped first, then the project's php-cgi service is disposed.
    project.getService(PhpCgiService.class).dispose();
  }

  private HttpResponse<String> get(String path) throws Exception {
    return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + server.getPort() + path)).build(),
                                           HttpResponse.BodyHandlers.ofString());
  }

  private void useInterpreter(String name) {
    PhpProjectWorkspaceConfiguration.getInstance(project).setInterpreterName(name);
  }

  /**
   * Counts only direct children of the test JVM whose command contains "php-cgi"; a process whose
   * command is unknown counts as no match.
   */
  private static long phpCgiProcesses() {
    return ProcessHandle.current().children().filter(p -> p.info().command().orElse("").contains("php-cgi")).count();
  }

  @Test
  public void phpFileRunsThroughPhpCgiAndOtherFilesAreServedAsTheyAre() throws Exception {
    useInterpreter("local");
    HttpResponse<String> php = get("/site/index.php?n=5");
    assertEquals(201, php.statusCode());
    assertTrue(php.body(), php.body().matches("pid \\d+, n=5"));
    // PHP output is sent as text/html, while the CSS file comes back byte for byte with status
    // 200.
    assertTrue(php.headers().firstValue("content-type").get().startsWith("text/html"));
    HttpResponse<String> css = get("/site/style.css");
    assertEquals(200, css.statusCode());
    assertEquals("p {}\n", css.body());
  }

  /**
   * For an interpreter that cannot run php-cgi, the request must get 502 and start no php-cgi
   * child. Exactly one notification must appear, its title formatted with "php-cgi" and its text
   * holding a link.
   */
  private void assertNoPhpCgi(String interpreter, String titleKey, String textKey) throws Exception {
    useInterpreter(interpreter);
    long before = phpCgiProcesses();
    assertEquals(502, get("/site/index.php?n=1").statusCode());
    assertEquals(before, phpCgiProcesses());
    assertEquals(1, notifications.size());
    Notification notification = notifications.get(0);
    assertEquals(PhpBundle.message(titleKey, "php-cgi"), notification.getTitle());
    assertEquals(PhpBundle.message(textKey), notification.getContent());
    assertTrue(notification.getContent().contains("<a href="));
  }

  @Test
  public void noInterpreterConfigured() throws Exception {
    assertNoPhpCgi("missing", "php.interpreter.not.configured.title", "php.interpreter.not.configured");
    Notification notification = notifications.get(0);
    // An activated link event with the description "settings" is passed to the notification's
    // listener, and pressWhileRunning presses Cancel in the dialog it opens.
    HyperlinkEvent link = new HyperlinkEvent(notification, HyperlinkEvent.EventType.ACTIVATED, null, "settings");
    assertEquals("the link opens the PHP settings page", List.of("PHP"),
                 DialogButtons.pressWhileRunning("Cancel", () -> notification.getListener().hyperlinkUpdate(notification, link)));
    assertTrue(notification.isExpired());
  }

  @Test
  public void remoteInterpreter() throws Exception {
    assertNoPhpCgi("remote", "php.interpreter.is.remote.title", "php.interpreter.is.remote.message");
  }

  @Test
  public void noPhpCgiBesideTheInterpreter() throws Exception {
    // The interpreter's php links to /usr/bin/php, but its folder holds no php-cgi, so none can be
    // found beside it.
    File php = new File(dir.newFolder("bin"), "php");
    Files.createSymbolicLink(php.toPath(), new File("/usr/bin/php").toPath());
    PhpInterpretersManager.getInstance().addInterpreter(new PhpInterpreter("no cgi", php.getPath(), false));
    assertNoPhpCgi("no cgi", "php.cgi.not.found.title", "php.cgi.not.found");
  }

  @Test
  public void interpreterChangeRestartsPhpCgiOnlyForAnotherPath() throws Exception {
    // This folder links both php and php-cgi, giving the same binaries under another path, so
    // switching to it must start a new process with a new pid.
    File bin = dir.newFolder("other-bin");
    Files.createSymbolicLink(new File(bin, "php").toPath(), new File("/usr/bin/php").toPath());
    Files.createSymbolicLink(new File(bin, "php-cgi").toPath(), new File("/usr/bin/php-cgi").toPath());
    PhpInterpretersManager.getInstance().addInterpreter(new PhpInterpreter("other " + bin, new File(bin, "php").getPath(), false));

    useInterpreter("local");
    String first = get("/site/index.php?n=1").body();
    useInterpreter("local again");
    // Same pid and same n give an identical body, which shows the process was kept.
    assertEquals("same php-cgi path keeps the process", first, get("/site/index.php?n=1").body());
    useInterpreter("other " + bin);
    String restarted = get("/site/index.php?n=1").body();
    assertTrue(restarted.startsWith("pid "));
    assertNotEquals(first, restarted);
  }

  @Test
  public void browserUrlsForPhpOnly() {
    VirtualFile file = new VirtualFile(new File(dir.getRoot(), "index.php"));
    PhpWebBrowserUrlProvider provider = new PhpWebBrowserUrlProvider();
    // As the expected value shows, the URL is localhost on the given port, then the project name
    // and the file's path; any language other than PHP gets null.
    assertEquals("http://localhost:63342/site/index.php", provider.getUrl(file, PhpLanguage.INSTANCE, project, 63342));
    assertNull(provider.getUrl(file, new Language("CSS") {}, project, 63342));
  }

  @Test
  public void phpMessagesLinkToTheirFileAndLine() {
    String path = new File(dir.getRoot(), "index.php").getPath();
    Filter filter = PhpExecutionUtil.getConsoleMessageFilters(project, PhpPathMapper.create(project))[0];
    String line = "PHP Warning:  Undefined variable $x in " + path + " on line 3";
    // The entire length counts the line plus its line break, and highlight offsets index into the
    // line since it starts at offset 0.
    Filter.Result result = filter.applyFilter(line, line.length() + 1);
    OpenFileHyperlinkInfo link = (OpenFileHyperlinkInfo)result.hyperlinkInfo;
    assertEquals(path, link.getFile().getPath());
    assertEquals(2, link.getLine());
    assertEquals(path + " on line 3", line.substring(result.highlightStartOffset, result.highlightEndOffset));
    // A path to a file that does not exist yields no result.
    assertNull(filter.applyFilter("PHP Warning in /no/such/file.php on line 3", 50));
  }
}
