// Stands in for the host IDE's class of the same name: only the members this project calls.
package com.intellij.util.containers;

import java.util.*;

public class ContainerUtil {
  public static <K, V> HashMap<K, V> newHashMap() {
    return new HashMap<>();
  }

  public static <K, V> java.util.concurrent.ConcurrentMap<K, V> newConcurrentMap() {
    return new java.util.concurrent.ConcurrentHashMap<>();
  }

  public static <T> ArrayList<T> newArrayList() {
    return new ArrayList<>();
  }

  public static <T> ArrayList<T> newArrayListWithCapacity(int size) {
    return new ArrayList<>(size);
  }

  public static <T> HashSet<T> newHashSet(Collection<? extends T> items) {
    return new HashSet<>(items);
  }

  /**
   * This gives boxed Integer keys in a ConcurrentHashMap, where the IDE gives its own concurrent
   * map keyed by primitive ints.
   */
  public static <V> java.util.concurrent.ConcurrentHashMap<Integer, V> createConcurrentIntObjectMap() {
    return new java.util.concurrent.ConcurrentHashMap<>();
  }

  public static <T> List<T> nullize(List<T> list) {
    return list == null || list.isEmpty() ? null : list;
  }

  public static boolean isEmpty(Collection<?> collection) {
    return collection == null || collection.isEmpty();
  }
}
