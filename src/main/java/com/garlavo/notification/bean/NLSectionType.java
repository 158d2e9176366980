/*
 * String constants for the alert section types, which Section compares its type against, plus the
 * key name for the sections list.
 */
package com.garlavo.notification.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface NLSectionType {

  String S_ALERT_KEY_SECTIONS = "sections";
  String S_ALERT_TYPE_GLOBALALERT = "globalAlert";
  String S_ALERT_TYPE_CUSTOMLIST = "customListAlert";
  String S_ALERT_TYPE_TEAMALERT = "teamAlert";
  String S_ALERT_TYPE_GAMEALERT = "gameAlert";
  String S_ALERT_TYPE_SPORTALERT = "sportAlert";

  /**
   * Source-retention marker annotation with no members; the compiler discards it.
   */
  @Retention(RetentionPolicy.SOURCE)
  @interface Type {

  }
}
