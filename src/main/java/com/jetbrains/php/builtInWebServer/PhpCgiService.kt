/*
 * Runs a php-cgi FastCGI process for the project's built-in web server and drops it when the
 * project's interpreter changes. createProcessHandler resolves php-cgi through getPhpCgiPath,
 * records its path in currentPhpCgiPath and launches it on the loopback address at the given port.
 * After that it registers, once per service, a listener for interpreter changes. The listener
 * resolves the path again and, if it differs or cannot be found, clears the recorded path and
 * resets processHandler. getPhpCgiPath looks for php-cgi beside the configured local interpreter
 * and reports each failure to the log and, when one is given, to a notification.
 */
package com.jetbrains.php.builtInWebServer

import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.execution.filters.TextConsoleBuilder
import com.intellij.execution.process.OSProcessHandler
import com.intellij.notification.Notification
import com.intellij.notification.NotificationDisplayType
import com.intellij.notification.NotificationGroup
import com.intellij.notification.NotificationListener
import com.intellij.notification.NotificationType
import com.intellij.openapi.components.ServiceManager
import com.intellij.openapi.project.Project
import com.intellij.util.PathUtil
import com.intellij.util.net.NetUtils
import com.jetbrains.php.PhpBundle
import com.jetbrains.php.config.PhpProjectConfigurable
import com.jetbrains.php.config.PhpProjectConfigurationFacade
import com.jetbrains.php.config.PhpProjectWorkspaceConfiguration
import com.jetbrains.php.config.PhpProjectWorkspaceConfigurationListener
import com.jetbrains.php.config.interpreters.PhpInterpretersManager
import com.jetbrains.php.run.PhpExecutionUtil
import com.jetbrains.php.ui.PhpUiUtil
import com.jetbrains.php.util.pathmapper.PhpPathMapper
import icons.PhpIcons
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import javax.swing.Icon
import javax.swing.event.HyperlinkEvent
import org.jetbrains.io.fastCgi.FastCgiService
import org.jetbrains.io.fastCgi.LOG
import org.jetbrains.notification.SingletonNotificationManager

class PhpCgiService(project: Project) : FastCgiService(project) {
  companion object {
    internal fun getInstance(project: Project) = ServiceManager.getService(project, PhpCgiService::class.java)!!
  }

  @Volatile private var currentPhpCgiPath: String? = null

  /**
   * Keeps addConfigurationChangedListener to a single subscription, although createProcessHandler
   * may run once for each new process.
   */
  private val configurationChangedListenerAdded = AtomicBoolean()
  /**
   * Shows one error balloon at a time; its link opens the PHP project settings and then expires
   * the balloon.
   */
  private val notification = SingletonNotificationManager(NOTIFICATION_GROUP, NotificationType.ERROR, object : NotificationListener.Adapter() {
    override fun hyperlinkActivated(notification: Notification, e: HyperlinkEvent) {
      PhpUiUtil.editConfigurable(project, PhpProjectConfigurable(project))
      notification.expire()
    }
  })

  private fun addConfigurationChangedListener() {
    // compareAndSet succeeds only for the first caller, so every later call returns here.
    if (!configurationChangedListenerAdded.compareAndSet(false, true)) {
      return
    }

    // Connecting with this as the parent disposable ends the subscription when the service is
    // disposed.
    project.messageBus.connect(this).subscribe(PhpProjectWorkspaceConfiguration.TOPIC, object : PhpProjectWorkspaceConfigurationListener {
      override fun interpreterChanged() {
        // Nothing has been launched, so there is no process to invalidate.
        val currentPhpCgiPath = currentPhpCgiPath ?: return
        // A null notification keeps this check silent, so editing settings raises no error
        // balloons.
        val phpCgi = getPhpCgiPath(project, null)
        // Choosing an interpreter in another directory yields a different sibling path and resets
        // the handler; one in the same directory keeps the running process.
        if (phpCgi == null || phpCgi.path != currentPhpCgiPath) {
          this@PhpCgiService.currentPhpCgiPath = null
          processHandler.reset()
        }
      }
    })
  }

  override fun createProcessHandler(project: Project, port: Int): OSProcessHandler? {
    // Returns null, so no process is started, when php-cgi cannot be resolved; the user has
    // already been notified.
    val phpCgi = getPhpCgiPath(project, notification) ?: return null
    val commandLine = GeneralCommandLine()

    // Recorded before the launch so that the change listener has a path to compare against.
    currentPhpCgiPath = phpCgi.path
    commandLine.exePath = currentPhpCgiPath!!
    commandLine.addParameter("-e")
    commandLine.addParameter("-b")
    commandLine.addParameter(NetUtils.getLoopbackAddress().hostAddress + ':' + port)

    val processHandler = OSProcessHandler(commandLine)
    // Registered only after php-cgi was found.
    addConfigurationChangedListener()
    return processHandler
  }

  override fun configureConsole(consoleBuilder: TextConsoleBuilder) {
    // Adds PHP's console message filters, built with a path mapper for the project, to the
    // server's console.
    val filters = PhpExecutionUtil.getConsoleMessageFilters(project, PhpPathMapper.create(project))
    consoleBuilder.filters(*filters)
  }

  override val consoleToolWindowId: String
    get() = "PHP-CGI Server"

  override val consoleToolWindowIcon: Icon
    get() = PhpIcons.Php_icon
}

/**
 * Sticky balloons that stay until they are dismissed; the third argument also logs them by
 * default.
 */
internal val NOTIFICATION_GROUP = NotificationGroup("PHP-CGI Server", NotificationDisplayType.STICKY_BALLOON, true)

/**
 * Returns null for a missing interpreter, a remote interpreter or a missing php-cgi file,
 * notifying only when notification is non-null.
 */
internal fun getPhpCgiPath(project: Project, notification: SingletonNotificationManager?): File? {
  val interpreterName = PhpProjectConfigurationFacade.getInstance(project).projectConfiguration.interpreterName
  val homePath: String?
  val interpreter = PhpInterpretersManager.getInstance().findInterpreter(interpreterName)
  if (interpreter == null) {
    notification?.notify(PhpBundle.message("php.interpreter.not.configured.title"), PhpBundle.message("php.interpreter.not.configured"), project)
    LOG.warn("cannot find interpreter $interpreterName")
    return null
  }
  else {
    if (interpreter.isRemote) {
      notification?.notify(PhpBundle.message("php.interpreter.is.remote.title"), PhpBundle.message("php.interpreter.is.remote.message"), project)
      LOG.warn("built-in web server does not support remote interpreters: $interpreterName")
      return null
    }
    // May be null; that case is treated below as php-cgi not found.
    homePath = interpreter.pathToPhpExecutable
  }

  // php-cgi is expected in the same directory as the PHP executable, so an executable in /usr/bin
  // resolves to /usr/bin/ plus PHP_CGI.
  val phpCgi = if (homePath == null) null else File(PathUtil.getParentPath(homePath), PhpProjectConfigurationFacade.PHP_CGI)
  if (phpCgi == null || !phpCgi.exists()) {
    notification?.notify(PhpBundle.message("php.cgi.not.found.title", PhpProjectConfigurationFacade.PHP_CGI), PhpBundle.message("php.cgi.not.found"), project)
    LOG.warn("php-cgi not found $interpreterName")
    return null
  }
  return phpCgi
}
