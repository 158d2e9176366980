/*
 * Builds a personalize-service operation request for the "/favorite/order" method, whose only
 * parameter is one "type-ids" string. The nested Builder keeps program, game and channel ids in
 * separate de-duplicated lists. Its create() turns them into type-prefixed entries, programs
 * first, then games, then channels, and passes them to NLSUtil.getStringSeparateByComma to form
 * that string. Responses are parsed through the inherited operation-request response class.
 */
package com.garlavo.services.personalize.request;

import android.text.TextUtils;

import com.garlavo.services.util.NLSUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NLSPOrderFavoriteRequest extends NLSPersonalizeOperationRequest {

    /**
     * Holds the already-combined type-prefixed id string, either as produced by Builder.create()
     * or as passed straight to the constructor.
     */
    private String typeIds;

    public NLSPOrderFavoriteRequest(String typeIds) {
        this.typeIds = typeIds;
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<String, String>();
        // A null or empty string leaves the map empty, so no "type-ids" key is sent at all.
        if (!TextUtils.isEmpty(typeIds)) {
            params.put("type-ids", typeIds);
        }
        return params;
    }

    @Override
    public String getCode() {
        return "70065";
    }

    @Override
    public String getMethodName() {
        return "/favorite/order";
    }

    @Override
    public String toString() {
        return "NLSPOrderFavoriteRequest{" +
                "typeIds='" + typeIds + '\'' +
                '}';
    }

    public static class Builder {

        /**
         * Each list stays null until its first add, which is why create() checks each one for
         * null.
         */
        private List<String> programIds, gameIds, channelIds;

        public Builder addProgram(String id) {
            if (programIds == null) {
                programIds = new ArrayList<String>();
            }
            // contains() keeps ids unique within one type, so adding "7" twice as a program yields
            // a single "program-7"; the same id may still appear under another type.
            if (!programIds.contains(id)) {
                programIds.add(id);
            }
            return this;
        }

        public Builder addGame(String id) {
            if (gameIds == null) {
                gameIds = new ArrayList<String>();
            }
            if (!gameIds.contains(id)) {
                gameIds.add(id);
            }
            return this;
        }

        public Builder addChannel(String id) {
            if (channelIds == null) {
                channelIds = new ArrayList<String>();
            }
            if (!channelIds.contains(id)) {
                channelIds.add(id);
            }
            return this;
        }

        public NLSPOrderFavoriteRequest create() {
            // Example: programs "1","2" and channel "9" give the pairs "program-1", "program-2",
            // "channel-9" in that order, with insertion order kept within each type.
            List<String> pairs = new ArrayList<String>();
            if (programIds != null) {
                for (String id : programIds) {
                    pairs.add("program-" + id);
                }
            }
            if (gameIds != null) {
                for (String id : gameIds) {
                    pairs.add("game-" + id);
                }
            }
            if (channelIds != null) {
                for (String id : channelIds) {
                    pairs.add("channel-" + id);
                }
            }
            // With nothing added, create() returns null rather than a request, so callers must
            // check the result before sending it.
            if (pairs.size() > 0) {
                return new NLSPOrderFavoriteRequest(NLSUtil.getStringSeparateByComma(pairs));
            } else {
                return null;
            }
        }
    }
}
