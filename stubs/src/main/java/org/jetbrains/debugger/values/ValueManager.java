// Stands in for the host IDE's class of the same name: a VM's values, out of date once the VM resumes.
package org.jetbrains.debugger.values;

import org.jetbrains.concurrency.AsyncPromise;
import org.jetbrains.concurrency.Obsolescent;
import org.jetbrains.concurrency.Promise;
import org.jetbrains.debugger.Vm;

public abstract class ValueManager<VM extends Vm> implements Obsolescent {
  private final VM vm;
  private volatile int cacheStamp;
  private volatile boolean obsolete;

  protected ValueManager(VM vm) {
    this.vm = vm;
  }

  public VM getVm() {
    return vm;
  }

  public int getCacheStamp() {
    return cacheStamp;
  }

  public void clearCaches() {
    cacheStamp++;
  }

  @Override
  public boolean isObsolete() {
    return obsolete;
  }

  public void markObsolete() {
    obsolete = true;
  }

  public static <T> Promise<T> reject() {
    AsyncPromise<T> promise = new AsyncPromise<>();
    promise.setError("Obsolete");
    return promise;
  }
}
