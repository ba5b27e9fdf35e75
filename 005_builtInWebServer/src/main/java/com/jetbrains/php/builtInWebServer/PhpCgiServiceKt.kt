package com.jetbrains.php.builtInWebServer

import com.intellij.notification.NotificationDisplayType
import com.intellij.notification.NotificationGroup
import com.intellij.openapi.project.Project
import com.intellij.util.PathUtil
import com.jetbrains.php.PhpBundle
import com.jetbrains.php.config.PhpProjectConfigurationFacade
import com.jetbrains.php.config.interpreters.PhpInterpretersManager
import java.io.File
import org.jetbrains.io.fastCgi.LOG
import org.jetbrains.notification.SingletonNotificationManager

internal val NOTIFICATION_GROUP = NotificationGroup("PHP-CGI Server", NotificationDisplayType.STICKY_BALLOON, true)

/**
 * Finds php-cgi in the same directory as the interpreter's php executable. Returns null, with a
 * notification if one is given and a log warning, when the interpreter is missing, remote, has no
 * executable path, or php-cgi does not exist there.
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
    // php-cgi has to run as a local process, so remote interpreters are rejected.
    if (interpreter.isRemote) {
      notification?.notify(PhpBundle.message("php.interpreter.is.remote.title"), PhpBundle.message("php.interpreter.is.remote.message"), project)
      LOG.warn("built-in web server does not support remote interpreters: $interpreterName")
      return null
    }
    homePath = interpreter.pathToPhpExecutable
  }

  // For example, /usr/bin/php resolves to the PHP_CGI file name inside /usr/bin.
  val phpCgi = if (homePath == null) null else File(PathUtil.getParentPath(homePath), PhpProjectConfigurationFacade.PHP_CGI)
  if (phpCgi == null || !phpCgi.exists()) {
    notification?.notify(PhpBundle.message("php.cgi.not.found.title", PhpProjectConfigurationFacade.PHP_CGI), PhpBundle.message("php.cgi.not.found"), project)
    LOG.warn("php-cgi not found $interpreterName")
    return null
  }
  return phpCgi
}
