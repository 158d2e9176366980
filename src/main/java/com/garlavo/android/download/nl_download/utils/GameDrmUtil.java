/*
 * Derives download metadata for DRM-protected game and program downloads from their NLDrm data: a
 * tag, a file name, a storage folder, and JSON strings carrying the identifiers and DRM fields.
 * The private helpers acquireTag, acquireDrmFileName and acquireDrmFolder build all of these from
 * the MPD URL that DashManifestHelper.parseMpdUrl extracts from the DRM data source. For games,
 * getDownloadUrlAssets also narrows the manifest to the chosen tracks, writes that sub-manifest
 * into the derived folder, and gathers the per-option URL assets. Each public method returns an
 * empty string, or null for the asset map, when the download object or its NLDrm is null.
 */
package com.garlavo.android.download.nl_download.utils;

import android.text.TextUtils;

import com.garlavo.android.download.base.okgo.utils.IOUtils;
import com.garlavo.android.download.base.okserver.OkDownload;
import com.garlavo.android.download.download_base.SubTaskEntity;
import com.garlavo.android.download.nl_download.bean.GameDrmDownloadOption;
import com.garlavo.android.download.nl_download.bean.NLDownloadGame;
import com.garlavo.android.download.nl_download.bean.NLDownloadOption;
import com.garlavo.android.download.nl_download.bean.NLDownloadProgram;
import com.garlavo.android.download.nl_download.bean.NLDownloadType;
import com.garlavo.android.download.nl_download.bean.NLDrm;
import com.garlavo.android.download.nl_download.parser.DashManifestHelper;
import com.garlavo.android.download.nl_download.parser.DashOfflineTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GameDrmUtil {

    /**
     * Keys of the JSON built by the substitute methods. The game variants write gameid, while the
     * program variant writes programid instead.
     */
    public static final String KEY_TYPE = "type";

    public static final String KEY_SEONAME = "seoname";
    public static final String KEY_PROGRAMID = "programid";
    public static final String KEY_EXTID = "extid";
    public static final String KEY_GAMEID = "gameid";

    public static final String  KEY_LICENSESEVER = "license_server";
    public static final String  KEY_DRMTOKEN = "drm_token";
    public static final String  KEY_DRMDATASOURCE = "drm_data_source";
    public static final String  KEY_KEYSETID = "keysetid";
    public static final String  KEY_MANIFESTDATA = "manifestData";

    public static String getDownloadTag(NLDownloadGame downloadObject,ArrayList<NLDownloadOption> options){
        if (downloadObject != null && downloadObject.getNLDrm() != null ){
            // The tag is the MPD URL parsed from the DRM data source, or an empty string when that
            // source is empty.
            return acquireTag(downloadObject.getNLDrm());
        }else{
            return "";
        }
    }

    public static String getDownloadTag(NLDownloadProgram downloadObject, ArrayList<NLDownloadOption> options){
        if (downloadObject != null && downloadObject.getNLDrm() != null ){
            return acquireTag(downloadObject.getNLDrm());
        }else{
            return "";
        }
    }

    public static Map<String, SubTaskEntity> getDownloadUrlAssets(NLDownloadGame downloadObject, ArrayList<NLDownloadOption> options){
        Map<String, SubTaskEntity> assets = null;

        // Options must also be non-empty; otherwise the method returns null rather than an empty
        // map.
        if (downloadObject != null && downloadObject.getNLDrm() != null && options != null && !options.isEmpty()){

            NLDrm drm = downloadObject.getNLDrm();

            DashManifestHelper dashManifestHelper = new DashManifestHelper();
            // The helper steps run in a fixed order: load the manifest, read its tracks, select
            // the chosen tracks into a sub-manifest, and only after the file is written request
            // segments for those tracks.
            dashManifestHelper.setManifest(drm.getDrmDataSource(), drm.getManifestData());

            dashManifestHelper.getTracks();

            ArrayList<DashOfflineTrack> tracks  = new ArrayList<>();
            for (NLDownloadOption option: options) {
                // Only GameDrmDownloadOption entries contribute tracks to the selection, but every
                // option contributes URL assets further down.
                if (option instanceof GameDrmDownloadOption ){
                    tracks.add(((GameDrmDownloadOption)option).getTrack());
                }
            }
            String subManifest = dashManifestHelper.selectTracks(tracks);
            // The selected sub-manifest is stored on the NLDrm object, so later reads of the DRM
            // data see the narrowed manifest alongside the full one.
            drm.setSelectManifestData(subManifest);

            FileOutputStream fos = null;
            try {
                IOUtils.createFolder(acquireDrmFolder(drm));
                // The file goes to acquireDrmFolder plus acquireDrmFileName, the same pair that
                // getDownloadFolder and getDownloadFileName report for a game, so the download and
                // the written manifest share a location.
                File file = new File(acquireDrmFolder(drm), acquireDrmFileName(drm));
                fos = new FileOutputStream(file);
                // String.getBytes() encodes with the platform default charset.
                byte[] buffer = subManifest.getBytes();
                for(int i = 0; i < buffer.length; i++) {
                    fos.write(buffer[i]);
                }
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
                if (fos != null){
                    try {
                        fos.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                // Any write failure abandons the whole asset build and returns null, skipping both
                // the segment lookup and the asset collection.
                return null;
            }finally {
                if (fos != null){
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            dashManifestHelper.getTrackSegments(tracks);

            assets = new HashMap<>();
            for (NLDownloadOption option: options) {
                // Assets from all options are merged into one map keyed by string, so when two
                // options produce the same key, the later option's entry is kept.
                assets.putAll(option.getDownloadUrlAssets(acquireTag(drm)));
            }
        }

        return assets;
    }

    public static String getDownloadFileName(NLDownloadGame downloadObject, ArrayList<NLDownloadOption> options){
        if (downloadObject != null && downloadObject.getNLDrm() != null ){
            return acquireDrmFileName(downloadObject.getNLDrm());
        }else{
            return "";
        }
    }

    public static String getDownloadFileName(NLDownloadProgram downloadObject, ArrayList<NLDownloadOption> options){
        if (downloadObject != null && downloadObject.getNLDrm() != null ){
            return acquireDrmFileName(downloadObject.getNLDrm());
        }else{
            return "";
        }
    }

    public static String getDownloadFolder(NLDownloadGame downloadObject, ArrayList<NLDownloadOption> options){
        if (downloadObject != null && downloadObject.getNLDrm() != null ){
            return acquireDrmFolder(downloadObject.getNLDrm());
        }else{
            return "";
        }
    }

    public static String getDownloadUrlSubstitute(NLDownloadGame downloadObject, ArrayList<NLDownloadOption> options){

        if (downloadObject != null && downloadObject.getNLDrm() != null ){
            NLDrm drm = downloadObject.getNLDrm();

            Map<String, String> dataSource = new HashMap<>();
            // The fields sit in a HashMap, so their order in the resulting JSON text is not fixed.
            dataSource.put(KEY_TYPE,        NLDownloadType.GameDRM.getValue());

            dataSource.put(KEY_SEONAME,     downloadObject.getSeoName());
            dataSource.put(KEY_EXTID,       downloadObject.getExtId());
            dataSource.put(KEY_GAMEID,      downloadObject.getGameId());

            dataSource.put(KEY_LICENSESEVER,    drm.getLicenseServerUrl());
            dataSource.put(KEY_DRMTOKEN,        drm.getDrmToken());
            dataSource.put(KEY_DRMDATASOURCE,   drm.getDrmDataSource());
            dataSource.put(KEY_KEYSETID,        drm.getKeySetId());
            dataSource.put(KEY_MANIFESTDATA,    drm.getManifestData());

            JSONObject jsonObject = new JSONObject(dataSource);

            return jsonObject.toString();
        }else{
            return "";
        }
    }

    public static String getDownloadUrlSubstitute(NLDownloadProgram downloadObject, ArrayList<NLDownloadOption> options){

        if (downloadObject != null && downloadObject.getNLDrm() != null ){
            NLDrm drm = downloadObject.getNLDrm();

            Map<String, String> dataSource = new HashMap<>();
            // The program variant also records the GameDRM type value, and it stores the program's
            // getId under programid where the game variant stores gameId.
            dataSource.put(KEY_TYPE,        NLDownloadType.GameDRM.getValue());

            dataSource.put(KEY_SEONAME,     downloadObject.getSeoName());
            dataSource.put(KEY_EXTID,       downloadObject.getExtId());
            dataSource.put(KEY_PROGRAMID,      downloadObject.getId());

            dataSource.put(KEY_LICENSESEVER,    drm.getLicenseServerUrl());
            dataSource.put(KEY_DRMTOKEN,        drm.getDrmToken());
            dataSource.put(KEY_DRMDATASOURCE,   drm.getDrmDataSource());
            dataSource.put(KEY_KEYSETID,        drm.getKeySetId());
            dataSource.put(KEY_MANIFESTDATA,    drm.getManifestData());

            JSONObject jsonObject = new JSONObject(dataSource);

            return jsonObject.toString();
        }else{
            return "";
        }
    }

    /**
     * Produces the same fields and values as the game overload of getDownloadUrlSubstitute.
     */
    public static String getDownloadDataSubstitute(NLDownloadGame downloadObject, ArrayList<NLDownloadOption> options){

        if (downloadObject != null && downloadObject.getNLDrm() != null ){
            NLDrm drm = downloadObject.getNLDrm();

            Map<String, String> dataSource = new HashMap<>();
            dataSource.put(KEY_TYPE,        NLDownloadType.GameDRM.getValue());

            dataSource.put(KEY_SEONAME,     downloadObject.getSeoName());
            dataSource.put(KEY_EXTID,       downloadObject.getExtId());
            dataSource.put(KEY_GAMEID,      downloadObject.getGameId());

            dataSource.put(KEY_LICENSESEVER,    drm.getLicenseServerUrl());
            dataSource.put(KEY_DRMTOKEN,        drm.getDrmToken());
            dataSource.put(KEY_DRMDATASOURCE,   drm.getDrmDataSource());
            dataSource.put(KEY_KEYSETID,        drm.getKeySetId());
            dataSource.put(KEY_MANIFESTDATA,    drm.getManifestData());

            return new JSONObject(dataSource).toString();
        }else{
            return "";
        }
    }

    private static String acquireTag(NLDrm drm){
        String url = "";

        // An empty data source returns early, before parseMpdUrl is called, here and in the two
        // helpers below.
        if (TextUtils.isEmpty(drm.getDrmDataSource())){
            return url;
        }

        url = DashManifestHelper.parseMpdUrl(drm.getDrmDataSource());
        return url;
    }

    private static String acquireDrmFileName(NLDrm drm){
        String folderName = "";

        if (TextUtils.isEmpty(drm.getDrmDataSource())){
            return folderName;
        }

        String assetDirName = DashManifestHelper.parseMpdUrl(drm.getDrmDataSource());

        int drmFileNameEndIndex = assetDirName.lastIndexOf("/");
        if (drmFileNameEndIndex > 0 && assetDirName.length() > drmFileNameEndIndex + 1){
            drmFileNameEndIndex = drmFileNameEndIndex + 1;
            folderName = assetDirName.substring(drmFileNameEndIndex);
        }else{
            folderName = assetDirName;
        }

        return folderName;
    }

    private static String acquireDrmFolder(NLDrm drm){
        String folderName = "";

        if (TextUtils.isEmpty(drm.getDrmDataSource())){
            return folderName;
        }

        String assetDirName = DashManifestHelper.parseMpdUrl(drm.getDrmDataSource());
        if (assetDirName.startsWith("http")){
            assetDirName = assetDirName.replace("http://","").replace("https://","");
            int drmFolderEndIndex = assetDirName.indexOf("/");
            if (drmFolderEndIndex > 0 && assetDirName.length() > drmFolderEndIndex + 1){
                drmFolderEndIndex = drmFolderEndIndex + 1;
                assetDirName = assetDirName.substring(drmFolderEndIndex);
            }
        }
        if (assetDirName.endsWith(".mp4.mpd")
                || assetDirName.endsWith(".mp4.m3u8")
                || assetDirName.endsWith(".mpd")
                || assetDirName.endsWith(".mp4")
                || assetDirName.endsWith(".m3u8")){
            //截断clear部分
            int clearEndIndex = assetDirName.indexOf(".mp4.mpd");
            // The longer suffixes are tried first, and each fallback runs only while the index is
            // not positive, so "a/b/clip.mp4.mpd" is cut at ".mp4.mpd" to give "a/b/clip". indexOf
            // finds the first occurrence anywhere in the path, not only at the end.
            clearEndIndex = clearEndIndex > 0 ? clearEndIndex : assetDirName.indexOf(".mp4.m3u8");
            clearEndIndex = clearEndIndex > 0 ? clearEndIndex : assetDirName.indexOf(".mpd");
            clearEndIndex = clearEndIndex > 0 ? clearEndIndex : assetDirName.indexOf(".mp4");
            clearEndIndex = clearEndIndex > 0 ? clearEndIndex : assetDirName.indexOf(".m3u8");

            assetDirName = assetDirName.substring(0, clearEndIndex);
        }

        // Slashes become dashes so the whole path maps to one directory name, for example
        // "a/b/clip" to "a-b-clip". That name is placed under "drm/" in the OkDownload folder,
        // with a separator added only when that folder lacks a trailing slash.
        folderName = assetDirName.replaceAll("/","-");
        String downloadFolder = OkDownload.getInstance().getFolder();
        folderName = downloadFolder + (downloadFolder.endsWith("/") ? "" : "/") + "drm/" + folderName;

        return folderName;
    }
}
