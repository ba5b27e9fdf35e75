/*
 * Serves PHP files from the built-in web server by sending each request to the project's php-cgi
 * over FastCGI. Headers, file parameters and the body are written to a FastCGI request that
 * carries an id taken from PhpCgiService.
 */
package com.jetbrains.php.builtInWebServer

import com.intellij.openapi.project.Project
import com.jetbrains.php.lang.PhpFileType
import io.netty.channel.Channel
import io.netty.handler.codec.http.FullHttpRequest
import org.jetbrains.builtInWebServer.PathInfo
import org.jetbrains.builtInWebServer.WebServerFileHandler
import org.jetbrains.builtInWebServer.getRequestPath
import org.jetbrains.io.fastCgi.FastCgiRequest

class PhpWebServerFileHandler : WebServerFileHandler() {
  override fun process(pathInfo: PathInfo, canonicalPath: CharSequence, project: Project, request: FullHttpRequest, channel: Channel, projectNameIfNotCustomHost: String?): Boolean {
    // Returning false leaves non-PHP files to other handlers.
    if (pathInfo.fileType != PhpFileType.INSTANCE) {
      return false
    }

    val cgiService = PhpCgiService.getInstance(project)
    // The id is allocated from the service with the client's channel, so each request sent to
    // php-cgi has its own id.
    val requestId = cgiService.allocateRequestId(channel)
    val fastCgiRequest = FastCgiRequest(requestId, channel.alloc())
    fastCgiRequest.writeHeaders(request, channel)
    // The script path is derived from the canonical path and from the project name, which is given
    // only when the host is not custom.
    fastCgiRequest.writeFileHeaders(pathInfo, getRequestPath(canonicalPath, projectNameIfNotCustomHost))
    cgiService.send(fastCgiRequest, request.content())
    // True marks the request as handled.
    return true
  }
}
