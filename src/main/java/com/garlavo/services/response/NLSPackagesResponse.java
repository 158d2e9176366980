/*
 * Groups the purchase models for packages into five separate lists, each with its own getter:
 * games, game teams, programs, linear channels and bundles. toString prints all five in
 * declaration order.
 */
package com.garlavo.services.response;

import com.garlavo.services.NLSResponse;
import com.garlavo.services.bean.NLSPurchaseModel;

import java.util.List;

public class NLSPackagesResponse extends NLSResponse {
    /**
     * All five lists hold the same NLSPurchaseModel type, so only the field tells the groups
     * apart; each stays null if never assigned.
     */
    private List<NLSPurchaseModel> gamePurchaseModels;
    private List<NLSPurchaseModel> gameTeamPurchaseModels;
    private List<NLSPurchaseModel> programPurchaseModels;
    private List<NLSPurchaseModel> linearChannelPurchaseModels;
    private List<NLSPurchaseModel> bundlePurchaseModels;

    /**
     * Returns the stored list reference, so changes a caller makes show up in this response.
     */
    public List<NLSPurchaseModel> getBundlePurchaseModels() {
        return bundlePurchaseModels;
    }

    public List<NLSPurchaseModel> getGamePurchaseModels() {
        return gamePurchaseModels;
    }

    public List<NLSPurchaseModel> getGameTeamPurchaseModels() {
        return gameTeamPurchaseModels;
    }

    public List<NLSPurchaseModel> getLinearChannelPurchaseModels() {
        return linearChannelPurchaseModels;
    }

    public List<NLSPurchaseModel> getProgramPurchaseModels() {
        return programPurchaseModels;
    }

    @Override
    public String toString() {
        return "NLSPackagesResponse{" +
                "gamePurchaseModels=" + gamePurchaseModels +
                ", gameTeamPurchaseModels=" + gameTeamPurchaseModels +
                ", programPurchaseModels=" + programPurchaseModels +
                ", linearChannelPurchaseModels=" + linearChannelPurchaseModels +
                ", bundlePurchaseModels=" + bundlePurchaseModels +
                '}';
    }
}
