/*
 * Parses each line of PHP_CodeSniffer's emacs report into a QualityToolMessage and skips lines of
 * any other shape.
 */
package com.jetbrains.php.tools.quality.phpcs;

import com.jetbrains.php.tools.quality.QualityToolMessage;
import com.jetbrains.php.tools.quality.QualityToolMessageProcessor;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads PHP_CodeSniffer's emacs report (`phpcs --report=emacs`): `FILE:LINE:COLUMN: error|warning - TEXT`.
 */
public class PhpCSMessageProcessor extends QualityToolMessageProcessor {
  private static final Pattern MESSAGE = Pattern.compile("^(.+):(\\d+):\\d+: (error|warning) - (.*)$");

  @Override
  public void parseLine(String line) {
    Matcher matcher = MESSAGE.matcher(line);
    if (matcher.matches()) {
      QualityToolMessage.Severity severity = matcher.group(3).equals("error") ? QualityToolMessage.Severity.ERROR : QualityToolMessage.Severity.WARNING;
      addMessage(new QualityToolMessage(matcher.group(1), Integer.parseInt(matcher.group(2)), severity, matcher.group(4)));
    }
  }
}
