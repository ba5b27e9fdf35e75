/*
 * Sets up a project with two PHP files and a stylesheet, registers the PHP file type, a PHP
 * handler for the built-in web server and two interpreters, starts the server and fetches files
 * over HTTP. The project's interpreter is chosen by name through the workspace configuration, so
 * switching that name between requests changes which interpreter the last request of index.php
 * runs with. Request paths begin with the project's name, example.
 */
package examples;

import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.php.builtInWebServer.PhpWebBrowserUrlProvider;
import com.jetbrains.php.builtInWebServer.PhpWebServerFileHandler;
import com.jetbrains.php.config.PhpProjectWorkspaceConfiguration;
import com.jetbrains.php.config.interpreters.PhpInterpreter;
import com.jetbrains.php.config.interpreters.PhpInterpretersManager;
import com.jetbrains.php.lang.PhpFileType;
import com.jetbrains.php.lang.PhpLanguage;
import org.jetbrains.builtInWebServer.BuiltInWebServer;
import org.jetbrains.builtInWebServer.WebServerFileHandler;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.util.List;

/**
 * Plays the IDE: a project with a PHP file and a stylesheet, the machine's php as the project's
 * interpreter, and the built-in web server on loopback; prints the responses to GETs of both files,
 * then of the PHP file once the interpreter is one with no php-cgi beside it.
 */
public class PhpBuiltInServerExample {
  public static void main(String[] args) throws Exception {
    File dir = Files.createTempDirectory("php-project").toFile();
    // index.php reads n from the query, defaulting to 0, and sends n * n in an X-Square header and
    // the body; for n=7 that is "7 squared is 49" with X-Square: 49, and for n=8 it is 64.
    Files.writeString(new File(dir, "index.php").toPath(),
                      "<?php\n$n = (int)($_GET['n'] ?? 0);\nheader('X-Square: ' . $n * $n);\necho \"$n squared is \" . $n * $n . \"\\n\";\n");
    // Reads a variable that is never set, so PHP reports an undefined-variable warning alongside
    // the output.
    Files.writeString(new File(dir, "warn.php").toPath(), "<?php\necho 'value: ' . $undefined;\n");
    Files.writeString(new File(dir, "style.css").toPath(), "body { color: navy; }\n");
    File noCgiDir = Files.createTempDirectory("php-without-cgi").toFile();
    // This directory holds only a symbolic link named php to /usr/bin/php, so the second
    // interpreter has no php-cgi beside it.
    Files.createSymbolicLink(new File(noCgiDir, "php").toPath(), new File("/usr/bin/php").toPath());

    Project project = new Project("example", dir.getPath());
    // The file type and the file handler are registered before the server starts serving requests.
    FileTypeManager.getInstance().registerFileType(PhpFileType.INSTANCE);
    WebServerFileHandler.EP_NAME.registerExtension(new PhpWebServerFileHandler());
    PhpInterpretersManager.getInstance().addInterpreter(new PhpInterpreter("PHP", "/usr/bin/php", false));
    PhpInterpretersManager.getInstance().addInterpreter(new PhpInterpreter("PHP without php-cgi", new File(noCgiDir, "php").getPath(), false));
    PhpProjectWorkspaceConfiguration.getInstance(project).setInterpreterName("PHP");
    // getPort gives the port every request and the browser URL use.
    BuiltInWebServer server = new BuiltInWebServer(List.of(project)).start(0);

    File index = new File(dir, "index.php");
    System.out.println("browser URL: " + new PhpWebBrowserUrlProvider().getUrl(new VirtualFile(index), PhpLanguage.INSTANCE, project, server.getPort()));
    get(server, "/example/index.php?n=7");
    get(server, "/example/style.css");
    get(server, "/example/warn.php");

    PhpProjectWorkspaceConfiguration.getInstance(project).setInterpreterName("PHP without php-cgi");
    get(server, "/example/index.php?n=8");
    server.stop();
    // System.exit ends the process even if server or client threads are still alive.
    System.exit(0);
  }

  private static void get(BuiltInWebServer server, String path) throws Exception {
    // A new HttpClient is made for each request.
    HttpResponse<String> response = HttpClient.newHttpClient().send(
      HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + server.getPort() + path)).build(), HttpResponse.BodyHandlers.ofString());
    // A missing content-type prints as empty, and the X-Square part is appended only when the
    // header is present.
    System.out.println("GET " + path + " -> " + response.statusCode() + " " + response.headers().firstValue("content-type").orElse("") +
                       response.headers().firstValue("x-square").map(v -> ", X-Square: " + v).orElse(""));
    System.out.println("  " + response.body().trim());
  }
}
