/*
 * Posts QoS parameter maps as HTML form bodies on a shared cached thread pool, one task per
 * send(). In debug mode a task logs the request as a query string when it is constructed. On a
 * pool thread it then builds the form, runs the call synchronously with the shared OkHttp client,
 * and logs or closes the response body. Keys wrapped as (name)...] are shortened to name, and for
 * four media keys a value joined by | is split into one form field per part. Failures are printed
 * and dropped.
 */
package com.garlavo.android.tracking.qos;

import android.text.TextUtils;

import com.garlavo.android.tracking.core.assist.NLTHttpUtil;
import com.garlavo.android.tracking.core.tracker.NLTrackerLog;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

class QoSHttpSender {

    /**
     * Each send runs on an idle pool thread or a new one, so requests run concurrently with no set
     * order.
     */
    private static ExecutorService executor = Executors.newCachedThreadPool();

    static void send(final String url,
                     final Map<String, String> params) {
        executor.execute(new RequestTask(url, params));
    }

    private static class RequestTask implements Runnable {

        private String url;
        private Map<String, String> params;

        RequestTask(final String url, final Map<String, String> params) {
            this.url = url;
            this.params = params;

            // Runs on the caller's thread, because send() calls the constructor before handing the
            // task to the pool.
            logRequest(url, params);
        }

        private RequestBody buildFormBody(Map<String, String> params) {
            final FormBody.Builder bodyBuilder = new FormBody.Builder();

            for (final Map.Entry<String, String> entry : params.entrySet()) {
                // The key is shortened before the empty check and the multi-value check:
                // (cdnName)[1] becomes cdnName.
                final String key = stripPrefix(entry.getKey());
                final String value = entry.getValue();

                // Entries with an empty key or an empty value are left out of the body.
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                    continue;
                }

                if (isMultiValue(key, value)) {
                    // For example, cdnName with value a|b becomes two fields, cdnName=a and
                    // cdnName=b, in that order.
                    final String[] values = value.split("\\|");
                    for (String curValue : values) {
                        bodyBuilder.add(key, curValue);
                    }
                } else {
                    bodyBuilder.add(key, value);
                }
            }

            return bodyBuilder.build();
        }

        /**
         * Used only for the debug log; keys are neither stripped nor encoded, so the log shows the
         * raw keys.
         */
        private String buildQuery(final Map<String, String> params) {
            final StringBuilder builder = new StringBuilder();
            final String[] keys = params.keySet().toArray(new String[0]);

            final int n = keys.length;

            for (int i = 0; i < n; i++) {
                final String key = keys[i];
                final String value = params.get(key);

                if (key == null || value == null) {
                    continue;
                }

                if (!isMultiValue(key, value)) {
                    appendPair(builder, key, value);
                } else {
                    appendValues(builder, key, value.split("\\|"));
                }

                if (i < n - 1) {
                    builder.append("&");
                }
            }

            return builder.toString();
        }

        @Override
        public void run() {
            // Nothing is sent for an empty URL or an empty map.
            if (TextUtils.isEmpty(url) || params == null || params.size() == 0) {
                return;
            }

            final long startTime = System.currentTimeMillis();

            final Request.Builder builder = new Request.Builder().url(url).post(buildFormBody(params));

            try {
                final Call call = NLTHttpUtil.getOkHttpClient().newCall(builder.build());
                // execute() blocks this pool thread until the response arrives.
                final Response response = call.execute();

                logResponse(response, startTime);
            } catch (Exception e) {
                // Network and IO failures are only printed; there is no retry.
                e.printStackTrace();
            }
        }

        private boolean isMultiValue(final String key, final String value) {
            if (TextUtils.equals(key, "bufferTime") ||
                    TextUtils.equals(key, "cdnName") ||
                    TextUtils.equals(key, "bytesLoaded") ||
                    TextUtils.equals(key, "bytesLoadedDelta")) {
                // Only these keys are split, and only when the value contains a separator.
                return value.contains("|");
            }

            return false;
        }

        private String stripPrefix(final String key) {
            // Needs a leading ( and a trailing ]: (a)[0] yields a, while a key without the
            // trailing ] is kept whole.
            if (!TextUtils.isEmpty(key) && key.startsWith("(") && key.endsWith("]")) {
                final int index = key.indexOf(")");
                if (index > 0) {
                    return key.substring(1, index);
                }
            }

            return key;
        }

        private void logRequest(final String url, final Map<String, String> params) {
            if (!NLTrackerLog.isDebugMode()) {
                return;
            }

            if (TextUtils.isEmpty(url) || params == null || params.size() == 0) {
                NLTrackerLog.d("QoS_HttpConnection", "qos track server and params can not be NULL!");
                return;
            }

            NLTrackerLog.i("QoS_HttpConnection", "\n" + url + "?" + buildQuery(params));
        }

        private void logResponse(final Response response, final long startTime) throws IOException {
            final ResponseBody body = response.body();
            if (body == null) {
                return;
            }

            if (NLTrackerLog.isDebugMode()) {
                // Elapsed time is truncated to whole seconds; body.string() reads the body and
                // closes it.
                final long duration = (System.currentTimeMillis() - startTime) / 1000;
                NLTrackerLog.i("QoS_HttpConnection", "[" + body.string() + "][" + duration + "s]");
            } else {
                // Outside debug mode the body is closed unread.
                body.close();
            }
        }

        private void appendValues(StringBuilder sb, String key, String[] values) {
            final int n = values.length;

            for (int i = 0; i < n; i++) {
                appendPair(sb, key, values[i]);

                if (i < n - 1) {
                    sb.append("&");
                }
            }
        }

        private void appendPair(final StringBuilder sb, final String key, final String value) {
            sb.append(key)
                    .append("=")
                    .append(value);
        }

    }

}
