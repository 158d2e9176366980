/*
 * Integer sort policies (DEFAULT, ASC and DESC), as taken by INotification.getTeams(int). The
 * SortPolicy annotation is kept only in source.
 */
package com.garlavo.notification.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface NLSortPolicy {

  int DEFAULT = 1;
  int ASC = 2;
  int DESC = 3;

  @Retention(RetentionPolicy.SOURCE)
  @interface SortPolicy {

  }
}
