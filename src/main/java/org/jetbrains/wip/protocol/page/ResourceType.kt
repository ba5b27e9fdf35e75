/*
 * Enumerates page resource kinds, plus a trailing NO_ENUM_CONST constant.
 */
package org.jetbrains.wip.protocol.page

enum class ResourceType {
  DOCUMENT, STYLESHEET, IMAGE, MEDIA, FONT, SCRIPT, TEXT_TRACK, XHR, FETCH, EVENT_SOURCE, WEB_SOCKET, OTHER, NO_ENUM_CONST
}
