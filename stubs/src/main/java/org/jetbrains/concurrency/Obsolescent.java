// Stands in for the host IDE's interface of the same name: something that can go out of date.
package org.jetbrains.concurrency;

public interface Obsolescent {
  boolean isObsolete();
}
