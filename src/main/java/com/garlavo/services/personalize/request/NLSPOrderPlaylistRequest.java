/*
 * Builds a personalize-service operation request for the "/playlist/order" method, carrying a
 * combined "type-ids" string and an optional "name". The nested Builder collects program, game and
 * channel ids in de-duplicated per-type lists plus a name. Its create() prefixes each id with its
 * type, combines them through NLSUtil.getStringSeparateByComma, and hands the name through
 * unchanged. The request's own setName can still replace the name after construction, up to the
 * point its parameters are read.
 */
package com.garlavo.services.personalize.request;

import android.text.TextUtils;

import com.garlavo.services.util.NLSUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NLSPOrderPlaylistRequest extends NLSPersonalizeOperationRequest {

    private String typeIds;

    /**
     * Optional; when null or empty the "name" parameter is left out of the request.
     */
    private String name;

    public NLSPOrderPlaylistRequest(String typeIds) {
        // Passing a null name means only "type-ids" is sent.
        this(typeIds, null);
    }

    public NLSPOrderPlaylistRequest(String typeIds, String name) {
        this.typeIds = typeIds;
        this.name = name;
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<String, String>();
        if (!TextUtils.isEmpty(typeIds)) {
            params.put("type-ids", typeIds);
        }
        // Each parameter is added independently, so a request with a name but no ids sends only
        // "name".
        if (!TextUtils.isEmpty(name)) {
            params.put("name", name);
        }
        return params;
    }

    @Override
    public String getCode() {
        return "70066";
    }

    @Override
    public String getMethodName() {
        return "/playlist/order";
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "NLSPOrderPlaylistRequest{" +
                "typeIds='" + typeIds + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

    public static class Builder {
        /**
         * Each list stays null until its first add; create() skips any list that is still null.
         */
        private List<String> programIds, gameIds, channelIds;
        private String name;

        public Builder addProgram(String id) {
            if (programIds == null) {
                programIds = new ArrayList<String>();
            }
            // Duplicates within one type are dropped, so adding game "3" twice yields one
            // "game-3".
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

        /**
         * Only stores the name; it has no effect on whether create() returns a request.
         */
        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public NLSPOrderPlaylistRequest create() {
            // Example: program "5" and games "2","8" give "program-5", "game-2", "game-8"; all
            // program entries always come before game entries, and game entries before channel
            // entries.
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
            // Returns null when no ids were added, even if a name was set, so the name alone never
            // produces a request.
            if (pairs.size() > 0) {
                return new NLSPOrderPlaylistRequest(NLSUtil.getStringSeparateByComma(pairs), name);
            } else {
                return null;
            }
        }
    }
}
