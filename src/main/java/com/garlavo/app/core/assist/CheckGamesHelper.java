/*
 * Keeps one check-games request per tag in a map and recomputes merged id lists whenever the
 * registered set changes. setCheckGames replaces any request already under that tag and merges
 * again. removeCheckGames merges again only if the tag was present. A shared instance comes from
 * getInstance, though the constructor is public.
 */
package com.garlavo.app.core.assist;

import com.garlavo.services.request.NLSCheckGamesRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the check-games requests registered under a tag and merges their ids.
 */
@Deprecated
public class CheckGamesHelper {
    /** map: checkgame tag(fixed string) -> checkgame request */
    private Map<String,NLSCheckGamesRequest> mCheckGamesMap;

    public CheckGamesHelper() {
        mCheckGamesMap = new HashMap<>();
    }

    /**
     * The holder class is initialized on the first getInstance call, so the shared instance is
     * created lazily, once, by class initialization.
     */
    public static CheckGamesHelper getInstance(){
        return CheckGamesHelper.SingletonHolder.instance;
    }

    public void setCheckGames(String tag, NLSCheckGamesRequest checkGames){
        mCheckGamesMap.put(tag, checkGames);
        updateCheckGamesRequest();
    }

    public void removeCheckGames(String tag){
        NLSCheckGamesRequest cg = mCheckGamesMap.remove(tag);
        if(cg != null) {
            updateCheckGamesRequest();
        }
    }

    public boolean hasCheckGamesTag(String tag){
        return mCheckGamesMap.containsKey(tag);
    }

    /** Merges the ids of all registered requests into a single request. */
    private void updateCheckGamesRequest(){
        // Sets drop duplicates: if two requests both list the same pid, the merged list holds it
        // once, in HashSet order rather than input order.
        Set<String> pids = new HashSet<>();
        Set<String> lids = new HashSet<>();
        Set<String> oids = new HashSet<>();
        Collection<NLSCheckGamesRequest> coll = mCheckGamesMap.values();
        for (NLSCheckGamesRequest r : coll) {
            // Null id lists are skipped, so a request without lids adds nothing to that list.
            if(r.getPids()!=null) pids.addAll(r.getPids());
            if(r.getLids()!=null) lids.addAll(r.getLids());
            if(r.getOids()!=null) oids.addAll(r.getOids());
        }
        NLSCheckGamesRequest request = new NLSCheckGamesRequest();
        request.setPids(new ArrayList<>(pids));
        request.setLids(new ArrayList<>(lids));
        request.setOids(new ArrayList<>(oids));
    }

    private static class SingletonHolder{
        public static final CheckGamesHelper instance = new CheckGamesHelper();
    }
}
