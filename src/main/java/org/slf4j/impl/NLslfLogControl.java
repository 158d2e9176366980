/*
 * Callback that NLslfLog consults for each tag and level once it is installed.
 */
package org.slf4j.impl;

public interface NLslfLogControl {

    boolean isLoggable(String tag, int level);

}
