/*
 * Cast content for a sports game. It adds team IDs, names and logos, the game flag and the
 * home-first ordering to the provider built by NLCastBase. It also derives the live flag from
 * gameState, sends gameState and "paramsType" as app data, and builds a title from the team names
 * when the item has no name.
 */
package com.garlavo.android.chromecast.provider;

import android.text.TextUtils;

public class NLCastGame
        extends NLCastBase
{

    public static final String PARAMS_TYPE = "game";

    private boolean game;
    private String awayTeamId;
    private String awayTeamName;
    private String awayTeamLogo;
    private String homeTeamId;
    private String homeTeamName;
    private String homeTeamLogo;
    private boolean sportHomeFirst;
    /**
     * -1 until setGameState is called. Only the value 1 marks the provider as live.
     */
    private int gameState = -1;

    public String getAwayTeamId()
    {
        return awayTeamId;
    }

    public String getAwayTeamLogo()
    {
        return awayTeamLogo;
    }

    public String getAwayTeamName()
    {
        return awayTeamName;
    }

    public int getGameState()
    {
        return gameState;
    }

    public String getHomeTeamId()
    {
        return homeTeamId;
    }

    public String getHomeTeamLogo()
    {
        return homeTeamLogo;
    }

    public String getHomeTeamName()
    {
        return homeTeamName;
    }

    public boolean isGame()
    {
        return game;
    }

    public boolean isSportHomeFirst()
    {
        return sportHomeFirst;
    }

    public void setAwayTeamId(String awayTeamId)
    {
        this.awayTeamId = awayTeamId;
    }

    public void setAwayTeamLogo(String awayTeamLogo)
    {
        this.awayTeamLogo = awayTeamLogo;
    }

    public void setAwayTeamName(String awayTeamName)
    {
        this.awayTeamName = awayTeamName;
    }

    public void setGame(boolean game)
    {
        this.game = game;
    }

    public void setGameState(int gameState)
    {
        this.gameState = gameState;
    }

    public void setHomeTeamId(String homeTeamId)
    {
        this.homeTeamId = homeTeamId;
    }

    public void setHomeTeamLogo(String homeTeamLogo)
    {
        this.homeTeamLogo = homeTeamLogo;
    }

    public void setHomeTeamName(String homeTeamName)
    {
        this.homeTeamName = homeTeamName;
    }

    public void setSportHomeFirst(boolean sportHomeFirst)
    {
        this.sportHomeFirst = sportHomeFirst;
    }

    @Override
    public NLCastProvider toCastProvider()
    {
        NLCastProvider castProvider = super.toCastProvider();

        castProvider.setGame(game);
        castProvider.setLive(gameState == 1);
        castProvider.setAwayTeamId(awayTeamId);
        castProvider.setAwayTeamName(awayTeamName);
        castProvider.setAwayTeamLogo(awayTeamLogo);
        castProvider.setHomeTeamId(homeTeamId);
        castProvider.setHomeTeamName(homeTeamName);
        castProvider.setHomeTeamLogo(homeTeamLogo);
        castProvider.setSportHomeFirst(sportHomeFirst);

        // gameState is sent even when unset, so the app data carries -1 in that case.
        castProvider.putAppDataParams("gameState", gameState);
        castProvider.putAppDataParams("paramsType", PARAMS_TYPE);

        // Checks the name held by this object, not the provider's. The provider already received
        // that name from super.toCastProvider, and this block replaces it only when it is empty or
        // null.
        if (TextUtils.isEmpty(getName()))
        {
            if (sportHomeFirst)
            {
                // With home "Lions" and away "Bears", home-first gives "Lions vs Bears", otherwise
                // "Bears vs Lions". A null team name is concatenated as the text "null".
                castProvider.setName(homeTeamName + " vs " + awayTeamName);
            }
            else
            {
                castProvider.setName(awayTeamName + " vs " + homeTeamName);
            }
        }

        return castProvider;
    }

    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder("NLCastGame{");
        sb.append("isGame=").append(game);
        sb.append(", awayTeamId='").append(awayTeamId).append('\'');
        sb.append(", awayTeamName='").append(awayTeamName).append('\'');
        sb.append(", awayTeamLogo='").append(awayTeamLogo).append('\'');
        sb.append(", homeTeamId='").append(homeTeamId).append('\'');
        sb.append(", homeTeamName='").append(homeTeamName).append('\'');
        sb.append(", homeTeamLogo='").append(homeTeamLogo).append('\'');
        sb.append(", sportHomeFirst=").append(sportHomeFirst);
        sb.append(", gameState=").append(gameState);
        sb.append("} ").append(super.toString());
        return sb.toString();
    }
}
