/*
 * Turns ExoPlayer load failures, playback errors and DRM errors into JSON strings with the code,
 * url, httpCode, message and nativeMessage keys named in NeuC. For HTTP data source failures,
 * getCode picks the numeric code from the requested path's extension and from whether an HTTP
 * status was received. Other failures get a fixed or fallback code. The one piece of state is a
 * flag set by onFirstLoadCompleted, which moves manifest failures from the 31xxx to the 21xxx
 * range. If filling the JSON throws, the stack trace is printed and whatever fields were already
 * put are still returned.
 */
package com.garlavo.media.neuplayer;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.io.IOException;

import org.json.JSONObject;

class ConvertErrorMessage {
    
    /**
     * Read only by getCode, and only for manifest paths. It starts false and nothing here resets
     * it, so once set it stays set for this instance.
     */
    private boolean mFirstLoadCompleted = false;
    
    void onFirstLoadCompleted() {
        mFirstLoadCompleted = true;
    }
    
    /**
     * trackType, trackFormat and wasCanceled are not read. A status failure uses its response
     * code. Any other HttpDataSourceException uses -1, so a connection failure on a .ts segment
     * gives 41001 + 30 = 41031. A manifest connection failure before the first load completes
     * gives 31001 + 30 = 31031.
     */
    String FromLoadError(LoadEventInfo loadEventInfo, int dataType, int trackType, Format trackFormat, IOException error, boolean wasCanceled) {
        
        String url = "";
        // With no dataSpec the url field stays an empty string.
        if (loadEventInfo.dataSpec != null) {
            url = loadEventInfo.dataSpec.uri.toString();
            
        }
        
        String httpCode = "";
        int code = 0;
        String loadMessage = "";
        
        if (error instanceof HttpDataSource.InvalidResponseCodeException) {
            HttpDataSource.InvalidResponseCodeException exception = (HttpDataSource.InvalidResponseCodeException) error;
            // httpCode is filled only for status failures, so connection errors report an empty
            // httpCode.
            httpCode = String.valueOf(exception.responseCode);
            // Load errors add 30 to the resource code, so a segment HTTP status failure reports
            // 41003 + 30 = 41033; an unmatched path stays 0 and takes the 50030 fallback.
            code = getCode(loadEventInfo.dataSpec.uri, exception.responseCode);
            
        } else if (error instanceof HttpDataSource.HttpDataSourceException) {
            code = getCode(loadEventInfo.dataSpec.uri, -1);
        }
        if (code > 0) {
            code += 30;
        }
        
        String type = "";
        // Converts the data type into a label that is used only in nativeMessage. Any value
        // outside these five, including custom data types, becomes DATA_TYPE_UNKNOWN.
        switch (dataType) {
            
            case C.DATA_TYPE_MEDIA:
                type = "DATA_TYPE_MEDIA";
                break;
            case C.DATA_TYPE_MEDIA_INITIALIZATION:
                type = "DATA_TYPE_MEDIA_INITIALIZATION";
                break;
            case C.DATA_TYPE_DRM:
                type = "DATA_TYPE_DRM";
                break;
            case C.DATA_TYPE_MANIFEST:
                type = "DATA_TYPE_MANIFEST";
                break;
            case C.DATA_TYPE_TIME_SYNCHRONIZATION:
                type = "DATA_TYPE_TIME_SYNCHRONIZATION";
                break;
            default:
                type = "DATA_TYPE_UNKNOWN";
                break;
        }
        
        // Reached when the error is not an HTTP data source error or its path is unmatched, so code
        // is still 0 and the generic load code 50030 is used.
        if (code <= 0) {
            code = 50030;
        }
        
        JSONObject jsonObject = new JSONObject();
        
        try {
            // Built from the event's timing and size, e.g. a load of 1200 ms that fetched 5000
            // bytes gives "1200 ms: 5000 bytes".
            loadMessage = loadEventInfo.loadDurationMs + " ms: " + loadEventInfo.bytesLoaded + " bytes";
            
            jsonObject.put(NeuC.QOSTYPESTRING, String.valueOf(code));
            jsonObject.put(NeuC.QOSURLSTRING, url);
            jsonObject.put(NeuC.QOSHTTPCODESTRING, httpCode);
            jsonObject.put("loadMessage", loadMessage);
            // message takes the localized text, while nativeMessage puts the data type label in
            // front of the exception's toString.
            jsonObject.put(NeuC.QOSMESSAGESTRING, error.getLocalizedMessage());
            jsonObject.put(NeuC.QOSNATIVEMESSAGESTRING, type + ": " + error.toString());
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return jsonObject.toString();
        
    }
    
    /**
     * A null error returns "{}". Only TYPE_SOURCE looks at the cause to set the url and code.
     * TYPE_RENDERER is fixed at 53001, and the remaining types fall back to 50020. No +30 offset
     * is added here, so a segment HTTP status failure reports 41003, not 41033.
     */
    String FromPlayerError(ExoPlaybackException error) {
        
        if (error == null) {
            JSONObject jsonObject = new JSONObject();
            return jsonObject.toString();
        }
        
        String httpCode = "";
        int code = 0;
        String url = "";
        String message = "";
        String type = "";
        
        if (error.type == ExoPlaybackException.TYPE_SOURCE) {
            
            
            Throwable cause = error.getCause();
            
            if (cause instanceof HttpDataSource.InvalidResponseCodeException) {
                HttpDataSource.InvalidResponseCodeException exception = (HttpDataSource.InvalidResponseCodeException) cause;
                httpCode = String.valueOf(exception.responseCode);
                
                // The url and code are taken only when the exception carries a dataSpec. Without
                // one the result is 50020 with an empty url, while httpCode is still filled.
                if (exception.dataSpec != null) {
                    url = exception.dataSpec.uri.toString();
                    code = getCode(exception.dataSpec.uri, exception.responseCode);
                }
                
            } else if (cause instanceof HttpDataSource.HttpDataSourceException) {
                HttpDataSource.HttpDataSourceException exception = (HttpDataSource.HttpDataSourceException) cause;
                
                if (exception.dataSpec != null) {
                    url = exception.dataSpec.uri.toString();
                    code = getCode(exception.dataSpec.uri, -1);
                }
            }
            
            type = "ExoPlaybackException.TYPE_SOURCE";
            
        } else if (error.type == ExoPlaybackException.TYPE_RENDERER) {
            code = 53001;
            type = "ExoPlaybackException.TYPE_RENDERER";
        } else if (error.type == ExoPlaybackException.TYPE_UNEXPECTED) {
            type = "ExoPlaybackException.TYPE_UNEXPECTED";
        } else {
            type = "ExoPlaybackException.TYPE_UNKNOWN";
        }
        
        // Reached for unexpected and unknown types, for source errors whose cause is not an HTTP
        // data source error, and for unmatched paths.
        if (code <= 0) {
            code = 50020;
        }
        
        JSONObject jsonObject = new JSONObject();
        
        try {
            // Uses the helper below, so the cause's description is preferred over the wrapping
            // exception's.
            message = toString(error);
            
            jsonObject.put(NeuC.QOSTYPESTRING, String.valueOf(code));
            jsonObject.put(NeuC.QOSURLSTRING, url);
            jsonObject.put(NeuC.QOSHTTPCODESTRING, httpCode);
            jsonObject.put(NeuC.QOSMESSAGESTRING, message);
            jsonObject.put(NeuC.QOSNATIVEMESSAGESTRING, type + ": " + message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return jsonObject.toString();
        
    }
    
    /**
     * Always reports code 10031 with an empty url and httpCode. message and nativeMessage hold the
     * same text.
     */
    String FromUnsupportedDrm(UnsupportedDrmException error) {
        
        int code = 10031;
        
        String httpCode = "";
        String message = "";
        String url = "";
        JSONObject jsonObject = new JSONObject();
        
        try {
            message = toString(error);
            
            jsonObject.put(NeuC.QOSTYPESTRING, String.valueOf(code));
            jsonObject.put(NeuC.QOSURLSTRING, url);
            jsonObject.put(NeuC.QOSHTTPCODESTRING, httpCode);
            jsonObject.put(NeuC.QOSMESSAGESTRING, message);
            jsonObject.put(NeuC.QOSNATIVEMESSAGESTRING, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return jsonObject.toString();
        
    }
    
    /**
     * Same shape as FromUnsupportedDrm, with the fixed code 32020.
     */
    String FromDrmSessionManagerError(Exception error) {
        
        int code = 32020;
        
        String httpCode = "";
        String message = "";
        String url = "";
        JSONObject jsonObject = new JSONObject();
        
        try {
            message = toString(error);
            
            jsonObject.put(NeuC.QOSTYPESTRING, String.valueOf(code));
            jsonObject.put(NeuC.QOSURLSTRING, url);
            jsonObject.put(NeuC.QOSHTTPCODESTRING, httpCode);
            jsonObject.put(NeuC.QOSMESSAGESTRING, message);
            jsonObject.put(NeuC.QOSNATIVEMESSAGESTRING, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return jsonObject.toString();
        
    }
    
    /**
     * Looks through one level of cause only. The exception's own toString is used when it has no
     * cause.
     */
    private String toString(Exception error) {
        return error.getCause() == null ? error.toString() : error.getCause().toString();
    }
    
    // Maps the requested resource kind (manifest, key, segment) and failure kind to an error code
    private int getCode(Uri uri, int responseCode) {
        // Matching is on the lowercased path only, so a query string does not matter:
        // /live/INDEX.M3U8?t=1 counts as a manifest. Throughout this method, -1 gives the xx001
        // code and any real status gives xx003.
        if (uri.getPath().toLowerCase().endsWith(".m3u8") || uri.getPath().toLowerCase().endsWith(".mpd")) {
            if (mFirstLoadCompleted) {
                if (responseCode == -1) {
                    return 21001;
                } else {
                    return 21003;
                }
            } else {
                if (responseCode == -1) {
                    return 31001;
                } else {
                    return 31003;
                }
            }
            
        } else if (uri.getPath().toLowerCase().endsWith(".key")) {
            // Key requests use 31001 or 31003 whatever the flag's state, the same codes a manifest
            // gets before the first load completes.
            if (responseCode == -1) {
                return 31001;
            } else {
                return 31003;
            }
        } else if (uri.getPath().toLowerCase().endsWith(".ts") || uri.getPath().toLowerCase().endsWith(".m4s") || uri.getPath().toLowerCase().endsWith(".cm4s")|| uri.getPath().toLowerCase().endsWith(".cts")) {
            // The four segment extensions share 41001 and 41003.
            if (responseCode == -1) {
                return 41001;
            } else {
                return 41003;
            }
        } else {
            // 0 means "no match", and both callers then substitute their own fallback code.
            return 0;
        }
        
    }
    
}
