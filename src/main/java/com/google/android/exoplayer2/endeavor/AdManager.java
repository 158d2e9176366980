/*
 * Turns ad markers into cue bookkeeping, tracking beacons and ad start/end callbacks. onCstTag
 * builds the cue list from manifest custom tags. onMetadata reads DASH SCTE-35 event messages,
 * private-bytes entries and HLS GEOB frames, turns them into plist text, and matches that text
 * against the cue list to pick which ad and quartile to report. Beacon URLs are queued to a
 * background HandlerThread that does the HTTP requests, and listener callbacks are posted to the
 * main looper. Both need start() first, and stop() tears them down. Every access to cueList takes
 * the lock on this object.
 */
package com.google.android.exoplayer2.endeavor;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import com.google.android.exoplayer2.endeavor.AdDataType.AdCstTag;
import com.google.android.exoplayer2.endeavor.AdDataType.AdCstTagList;
import com.google.android.exoplayer2.endeavor.AdDataType.AdCueEvent;
import com.google.android.exoplayer2.endeavor.AdDataType.AdCueList;
import com.google.android.exoplayer2.endeavor.AdDataType.AdEvent;
import com.google.android.exoplayer2.endeavor.AdDataType.AdPlistData;
import com.google.android.exoplayer2.endeavor.ManifestInterface.AdEventListener;
import com.google.android.exoplayer2.endeavor.ManifestInterface.AdListener;
import com.google.android.exoplayer2.endeavor.metadata.SCTE35Decoder;
import com.google.android.exoplayer2.endeavor.metadata.SCTE35Decoder.PrivateBytesEntry;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.Metadata.Entry;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;
import com.google.android.exoplayer2.metadata.id3.GeobFrame;
import com.google.android.exoplayer2.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class AdManager implements AdListener {
    private final static String TAG = "AdManager";

    /**
     * Shared between the manifest path (onCstTag, getCstTagPosition) and the metadata path
     * (onMetadata, onApplicationSeek), so each of those methods locks this object before touching
     * it.
     */
    private final AdCueList cueList = new AdCueList();
    private final SCTE35Decoder decoder = new SCTE35Decoder();

    private boolean isRunning = false;
    /**
     * True between a posted onAdStart and the matching onAdEnd, so each start is paired with at
     * most one end.
     */
    private boolean inAdStatus = false;

    private AdEventListener eventListener;

    // 主執行緒的 handler
    private Handler mainHandler = null;

    // 廣告 uri 執行緒的 handler
    private Handler adHandler = null;

    // 廣告 uri 執行緒
    private HandlerThread adThread = null;

    /**
     * Idempotent while running; after stop() the handlers and thread are null again, so a restart
     * builds a fresh thread and binds a new adHandler to its looper.
     */
    public void start() {
        if (isRunning)
            return;
        isRunning = true;

        inAdStatus = false;

        // 取得目前主要執行緒
        if (mainHandler == null)
            mainHandler = new Handler(Looper.getMainLooper());

        // 廣告 uri 執行緒
        if (adThread == null)
            adThread = new HandlerThread("AndroidPlayer:AdManager");

        // 背景執行
        adThread.start();

        if (adHandler == null) {
            // 背景執行緒的處理常式
            adHandler = new Handler(adThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // The URL travels under the "uri" key, the same key notify() uses when it
                    // builds each message.
                    Bundle bundle = msg.getData();
                    String urlStr = bundle.getString("uri");
                    if (urlStr != null) {
                        postBeacon(urlStr);
                    }
                }
            };
        }

        Log.i(TAG,"start");
    }


    // 背景送出 ad beacon
    private void postBeacon(String urlStr) {
        // Runs on the ad thread, one URL per message, so beacons are sent one at a time in the
        // order notify() queued them. Connect and read each time out after 4 s. A 200 or 204
        // response counts as success, and any other code is only logged.
        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(4000);
            conn.setReadTimeout(4000);
            conn.setInstanceFollowRedirects(true);
            int respCode = conn.getResponseCode();
            if (HttpURLConnection.HTTP_OK == respCode || HttpURLConnection.HTTP_NO_CONTENT == respCode) {
                if (DebugUtil.debug_ad)
                    Log.d(TAG, "postBeacon, " + urlStr);
            } else {
                Log.w(TAG, "postBeacon fail (" + respCode + "), " + urlStr);
            }
            WebUtil.closeIn(conn.getInputStream());
        } catch (Exception e) {
            // conn is still null here when the URL string itself fails to parse.
            WebUtil.consumeErr(conn);
            Log.e(TAG, "postBeacon error, " + urlStr, e);
        }
    }

    /**
     * HandlerThread.quit() drops messages still queued, so beacons not yet sent at this point are
     * discarded.
     */
    public void stop() {
        if (!isRunning)
            return;
        isRunning = false;

        if (mainHandler != null)
            mainHandler = null;

        if (adThread != null) {
            adThread.quit();
            adThread = null;
        }

        adHandler = null;

        Log.i(TAG, "stop");
    }

    public void setAdEventListener(AdEventListener listener) {
        this.eventListener = listener;
    }

    @Override
    public long getCstTagPosition() {
        // Returns -1 when there is no cue or the last cue has no ad. Otherwise it returns the last
        // cue's cuein if that is set, else the last ad's sequence; e.g. with cuein -1 and last
        // sequence 120 it returns 120, and once cuein becomes 130 it returns 130.
        long position = -1;
        synchronized (this) {
            AdCueEvent tail = cueList.tail();
            if (tail != null) {
                AdEvent cursor = tail.tail();
                if (cursor != null) {
                    position = tail.cuein > -1 ? tail.cuein : cursor.sequence;
                }
            }
        }
        if (DebugUtil.debug_ad)
            Log.d(TAG, "getCstTagPosition - " + position);
        return position;
    }

    @Override
    public void onCstTag(long startWallMs, AdCstTagList addTags) {
        int count = addTags == null ? 0 : addTags.tags.size();
        // A negative start time or an empty or null tag list changes nothing.
        if (startWallMs < 0 || count < 1) {
            return;
        }
        if (DebugUtil.debug_ad)
            Log.d(TAG, "onCstTag, startWallMs " + startWallMs + ", tags " + count + ", PREV " + cueList.toText());
        synchronized (this) {
            boolean isAborted = false;
            AdCueEvent cue = this.cueList.tail();
            // Tags are applied against the newest cue and its newest ad, and both advance as ad
            // tags are accepted.
            AdEvent cursor = cue == null ? null : cue.tail();
            for (AdCstTag oneTag :  addTags.tags) {
                if (DebugUtil.debug_ad)
                    Log.d(TAG, "onCstTag, APPLY " + oneTag.toText());
                if (oneTag.ad != null) {
                    // custom tag 廣告 (SlotTag or StitchTag)
                    if (cursor == null) {
                        // 目前沒有 CUE, 建立新的 CUE
                        cue = this.cueList.createCue(oneTag);
                        cursor = cue.tail().format(startWallMs);
                    } else if (cursor.sequence < oneTag.ad.sequence) {
                        // A new cue opens if the current one is already closed by a cuein or the
                        // tag starts its own cueout; e.g. cursor sequence 5 with cuein -1 and a
                        // tag with sequence 6 and no cueout appends ad 6 to the same cue.
                        if (cue.cuein > -1 || oneTag.cueout > -1) {
                            // 下個 CUE (子 SPOT)
                            cue = this.cueList.createCue(oneTag);
                        } else {
                            // 同一個 CUE 加入多個 ads (父 SPOT)
                            cue.ads.add(oneTag.ad);
                        }
                        cursor = cue.tail().format(startWallMs);
                        // Set whenever the list grew, so expired cues are pruned once after the
                        // whole batch instead of after each tag.
                        isAborted = true;
                    } else {
                        // expired
                        if (DebugUtil.debug_ad)
                            Log.d(TAG, "ignore - sequence expired, " + cursor.sequence + " vs " + oneTag.ad.sequence);
                    }
                } else if (cursor != null) {
                    // 更新 AdBreak 的 SlotEnd
                    if (oneTag.meetSlotEnd) {
                        cursor.meetSlotTag(1);
                    }
                    // 設定 cuein 並標記最後一個廣告的 stitch 結束
                    if (oneTag.cuein > -1) {
                        cue.cuein = oneTag.cuein;
                        cursor.meetStitchEnd();
                    }
                } else {
                    if (DebugUtil.debug_ad)
                         Log.d(TAG, "ignore - update target miss");
                }
            }

            if (isAborted) {
                this.cueList.cleanExpiredCue(startWallMs);
            }
        }

        if (DebugUtil.debug_ad)
            Log.d(TAG, "onCstTag, startWallMs " + startWallMs + ", tags " + count + ", NEXT " + cueList.toText());
    }

    /**
     * Entries are dispatched by type while holding the lock, so cue lookups and beacon selection
     * never interleave with onCstTag or a seek. Entries of any other type are skipped.
     */
    @Override
    public void onMetadata(long startWallMs, Metadata metadata) {
        synchronized (this) {
            for (int i = 0; i < metadata.length(); i++) {
                Entry entry = metadata.get(i);
                if (entry instanceof EventMessage) {
                    EventMessage event = (EventMessage) entry;
                    // Only the XML-scheme SCTE-35 messages are decoded; event messages with other
                    // scheme URIs are ignored.
                    if ("urn:scte:scte35:2013:xml".equals(event.schemeIdUri)) {
                        // dash SCTE35 message
                        onDashEventMsg(startWallMs, event.messageData);
                    }
                } else if (entry instanceof PrivateBytesEntry) {
                    PrivateBytesEntry pb = (PrivateBytesEntry) entry;
                    String text = PlistUtil.filterPListData(new String(pb.value));
                    onPlistData(startWallMs, text);
                } else if (entry instanceof GeobFrame) {
                    // hls timedMetadata format
                    GeobFrame geobFrame = (GeobFrame) entry;
                    onHLSGeobFrame(startWallMs, geobFrame.data);
                }
            }
        }
    }

    /**
     * The catch also covers failures inside onPlistData, which are logged along with the decoded
     * text.
     */
    private void onHLSGeobFrame(long startWallMs, byte[] rawData) {
        if (rawData == null || rawData.length == 0)
            return;

        String plistStr = "";
        try {
            plistStr = new String(rawData, "UTF-8");
            onPlistData(startWallMs, plistStr);
        } catch (Exception e) {
            Log.e(TAG, "onMetadata, hls plist parse fail - " + plistStr);
        }
    }

    private void onDashEventMsg(long startWallMs, byte[] rawData) {
        if (rawData == null || rawData.length == 0)
            return;

        // The decoder yields null for payloads it cannot decode, and those are dropped.
        PrivateBytesEntry entry = decoder.decode(rawData);
        if (entry != null) {
            String text = PlistUtil.filterPListData(new String(entry.value));
            onPlistData(startWallMs, text);
        }
    }


    private void onPlistData(long startWallMs, String plistText) {
        if (WebUtil.empty(plistText)) {
            return;
        }
        AdPlistData adPlistData = PlistUtil.findAdPlistData(plistText);
        if (adPlistData == null) {
            return;
        }
        // The marker's wall time is shifted back by the time the plist reports as consumed; e.g.
        // startWallMs 100000 with timeConsume 3000 gives msgWallMs 97000 and consume text
        // "97000:3000:100000", used only for logging.
        long msgWallMs = startWallMs - adPlistData.timeConsume;
        String consume = msgWallMs + ":" + adPlistData.timeConsume + ":" + startWallMs;
        if (!adPlistData.empty()) {
            // 計算 beacon
            Pair<AdEvent, AdEvent> next = this.cueList.searchAd(msgWallMs, adPlistData.adId, adPlistData.quartile);

            // 回填上一個尚未發出的 end event (quartile 4)
            notify(next.first, 4, consume, true);
            // 此次 ads 廣告 beacon
            notify(next.second, adPlistData.quartile, consume, adPlistData.meetAdEnd);
        } else if (adPlistData.meetAdEnd && this.cueList.cursor != null && !this.cueList.cursor.quartiles[4].fired) {
            // 遇到 adListEnd 並且目前播放廣告尚未結束, 檢查已播放的 quartile 回填並結束
            int searchQuartile = this.cueList.cursor.searchFired();
            // End (quartile 4) 已經發過則略過
            if (searchQuartile != 4) {
                if (DebugUtil.debug_ad)
                    Log.d(TAG, "onMetadata, redeem adListEnd for ad " + this.cueList.toText(this.cueList.cursor));
                // 若已觀看 75% 以上則算全部看完, 否則不發 quartile beacon (-1)
                notify(this.cueList.cursor, searchQuartile == 3 ? 4 : -1, consume, true);
            }
        }
    }

    /**
     * Gets the beacon URLs for one ad and quartile, queues each one to the ad thread, then decides
     * on listener callbacks. onAdStart needs no active ad, no completion flag and a quartile other
     * than 4; onAdEnd needs an active ad and the completion flag. One call can therefore post at
     * most one of them; e.g. quartile 0 without completion starts an ad, and quartile 4 with
     * completion ends it.
     */
    private void notify(final AdEvent cursor,
        int quartileId, String consume, boolean navigateAdComplete
    ) {
        if (cursor == null) {
            return;
        }
        List<String> beacons = this.cueList.getPostUrls(cursor, quartileId);
        int count = beacons == null ? 0 : beacons.size();

        // post beacon async
        if (adHandler != null) {
            for (int i = 0; i < count; i++) {
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putString("uri", beacons.get(i));
                msg.setData(data);
                adHandler.sendMessage(msg);
            }
        }


        if (DebugUtil.debug_ad)
            Log.d(TAG, "onMetadata, getPostUrls ad " + cursor.adId + " quart" + quartileId + " with " + consume + " - count " + count + ", " + this.cueList.toText(cursor));

        // Read once into a local so both posts use the same handler even if stop() clears the
        // field meanwhile.
        final Handler handler = mainHandler;
        if (eventListener != null && handler != null) {
            if (!inAdStatus && !navigateAdComplete && quartileId != 4) {
                inAdStatus = true;
                // Listener callbacks are posted to the main looper. They are skipped while
                // mainHandler is null, before start() or after stop().
                handler.post(() -> eventListener.onAdStart(cursor.adId, cursor.isStitchStart(), cursor.click, cursor.trackClicks));
            }
            if (inAdStatus && navigateAdComplete) {
                inAdStatus = false;
                handler.post(() -> eventListener.onAdEnd(cursor.adId, cursor.isStitchEnd()));
            }
        }
    }


    private String parseString(XmlPullParser parser, String name, String defValue) {
        String ans = parser.getAttributeValue(null, name);
        return ans != null ? ans : defValue;
    }

    /**
     * Sets resetFired on the cue list and clears its cursor, so until a cursor is set again the
     * adListEnd branch of onPlistData finds nothing to close.
     */
    public void onApplicationSeek(long newPlayWallMs) {
        if (DebugUtil.debug_ad)
            Log.d(TAG, "applicationSeek, playWallMs " + newPlayWallMs);
        synchronized (this) {
            this.cueList.resetFired = true;
            this.cueList.cursor = null;
        }
    }
}
