/*
 * Callback receiving a list of game id strings on refresh.
 */
package com.garlavo.app.core.assist;

import java.util.List;

@Deprecated
public interface OnCheckGamesListener {
    public void onGamesRefresh(List<String> arrayGameId);
}
