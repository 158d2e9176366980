/*
 * Copies service-layer program and game beans into the download module's beans through their
 * builders, optionally attaching DRM data. The single-argument overloads pass no DRM, which marks
 * the download as non-DRM.
 */
package com.garlavo.app.core.util;

import com.garlavo.android.download.nl_download.bean.NLDownloadGame;
import com.garlavo.android.download.nl_download.bean.NLDownloadProgram;
import com.garlavo.android.download.nl_download.bean.NLDrm;
import com.garlavo.services.bean.NLSGame;
import com.garlavo.services.bean.NLSProgram;

public class NLDownloadBeanWrapper {
    public static NLDownloadProgram getNLDownloadProgram(NLSProgram program) {
        return getNLDownloadProgram(program, null);
    }

    /**
     * A null program still yields a built bean with only the DRM fields set, since the copy step
     * is skipped. isDrmDownload is true exactly when nlDrm is non-null.
     */
    public static NLDownloadProgram getNLDownloadProgram(NLSProgram program, NLDrm nlDrm) {
        NLDownloadProgram.Builder builder = new NLDownloadProgram.Builder();
        if (program != null) {
            builder.id(program.getId())
                    .name(program.getName())
                    .seoName(program.getSeoName())
                    .programCode(program.getProgramCode())
                    .description(program.getDescription())
                    .image(program.getNLImage())
                    .extId(program.getExtId())
                    .extUrl(program.getExtUrl())
                    .bigImage(program.getBigImage())
                    .eventId(program.getEventId())
                    .tags(program.getTags());
        }
        builder.isDrmDownload(nlDrm != null).nlDrm(nlDrm);
        return builder.build();
    }

    public static NLDownloadGame getNLDownloadGame(NLSGame game) {
        return getNLDownloadGame(game, null);
    }

    public static NLDownloadGame getNLDownloadGame(NLSGame game, NLDrm nlDrm) {
        NLDownloadGame.Builder builder = new NLDownloadGame.Builder();
        // A non-null game must also have a home team, an away team and a game state, because each
        // is dereferenced here; a null game skips copying, as in the program case.
        if (game != null) {
            // The game status is stored as the string form of the state's value; for example, a
            // value of 3 becomes "3".
            builder.seoName(game.getSeoName())
                    .gameId(game.getId())
                    .extId(game.getExtId())
                    .date(game.getDate())
                    .homeTeamId(game.getHomeTeam().getId())
                    .homeTeamName(game.getHomeTeam().getName())
                    .homeTeamScore(game.getHomeTeam().getScore())
                    .homeTeamCode(game.getHomeTeam().getCode())
                    .awayTeamId(game.getAwayTeam().getId())
                    .awayTeamName(game.getAwayTeam().getName())
                    .awayTeamScore(game.getAwayTeam().getScore())
                    .awayTeamCode(game.getAwayTeam().getCode())
                    .multiCameras(game.getMultiCameras())
                    .gameStatus(String.valueOf(game.getGameState().getValue()))
                    .blackoutStations(game.getBlackoutStations())
                    .availablePrograms(game.getAvailablePrograms());
        }
        // The DRM fields are set after the copy, so they are applied whether or not the game was
        // null.
        builder.isDrmDownload(nlDrm != null).nlDrm(nlDrm);
        return builder.build();
    }
}
