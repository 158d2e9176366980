/*
 * Detail response for a game. parseDetail converts JSON into an NLSGame through NLSParseUtil, and
 * getDetail, isNoAccess and isBlackout read that object. Until parsing succeeds the game is null,
 * and both checks then return false rather than failing.
 */
package com.garlavo.services.response;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.NLSDetailAssist;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.bean.NLSGame;
import com.garlavo.services.util.NLSParseUtil;

public class NLSGameDetailResponse extends NLSResponse implements NLSDetailAssist<NLSGame>{

    private NLSGame game;
    /**
     * parseDetail does not set this field, because it assigns only game, so it stays null unless
     * other code fills it.
     */
    private String adContentAssetId;

    @Override
    public void parseDetail(String json) throws ParserException {
        // A ParserException leaves the previous game in place, because the assignment runs only
        // after parseData returns.
        this.game = NLSParseUtil.parseData(json, NLSGame.class);
    }

    @Override
    public boolean isNoAccess() {
        return game == null ? false : game.isNoAccess();
    }

    @Override
    public boolean isBlackout() {
        return game == null ? false : game.getBlackout() != null;
    }

    public String getAdContentAssetId() {
        return adContentAssetId;
    }

    @Override
    public NLSGame getDetail() {
        return game;
    }

    @Override
    public String toString() {
        return "NLSGameDetailResponse{" +
                "game=" + game +
                ", adContentAssetId='" + adContentAssetId + '\'' +
                '}';
    }
}
