/*
 * Static helpers for a media player: lenient string parsing, timing and sleep, URL type checks,
 * reading CPU details and load from /proc, hex encoding, stream draining with an HTTP POST, and
 * device-specific codec checks. The class holds no mutable state, and SDK_INT is computed once
 * when the class loads. Some helpers build on others: getCPUType parses getCPUInfo output through
 * findSubString, getProcessCpuRate samples getTotalCpuTime and getAppCpuTime twice one second
 * apart, and executePost drains responses with toByteArray or toString.
 */
package com.garlavo.media.core;

import android.os.Build;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class Util {
   public static long String2long(String string) {
      long value = 0L;
      try {
         // A parse failure is logged and leaves 0, so callers cannot tell "abc" from "0".
         value = Long.parseLong(string);
      } catch (NumberFormatException e) {
         NLog.exception(e);
         e.printStackTrace();
      }
      return value;
   }

   public static int String2int(String string) {
      int value = 0;
      try {
         // An empty string returns 0 without going through the exception path and logging.
         if (!string.isEmpty()) {
            value = Integer.parseInt(string);
         }
      } catch (NumberFormatException e) {
         NLog.exception(e);
         e.printStackTrace();
      }
      return value;
   }

   public static boolean String2bool(String string) {
      // Only "1" or "true" in any letter case give true; for example "yes" or "0" give false.
      return string.compareToIgnoreCase("1") == 0 || string.compareToIgnoreCase("true") == 0;
   }

   public static String byteArray2String(byte[] in, int length) {
      String out = "";
      try {
         // Decodes only the first length bytes. UTF-8 is a charset every Java platform must
         // support, so the empty fallback is not expected to be used.
         out = new String(in, 0, length, "UTF-8");
      } catch (UnsupportedEncodingException e) {
      }
      return out;
   }

   public static String charArray2String(char[] in, int length) {
      return new String(in, 0, length);
   }

   static public long currentMicroseconds() {
      // System.nanoTime has an arbitrary origin, so these values only make sense as differences
      // between two calls.
      return System.nanoTime() / 1000;
   }

   static public long currentMilliseconds() {
      return System.nanoTime() / 1000000;
   }

   static public void msleep(long ms) {
      // Zero or negative durations return at once instead of reaching Thread.sleep.
      if (ms <= 0) {
         return;
      }

      try {
         // An interrupt ends the sleep early and is swallowed, so the caller cannot see it.
         Thread.sleep(ms, 0);
      } catch (InterruptedException e) {
      }
   }

   static public long ConvertFrame2Time(long frame, int iFrameRate) {
      // time = frame * 1000000 / rate
      return frame * 1000000 / iFrameRate;
   }

   static public String TicksToString(long ticks) {
      long secs = ticks / 1000;

      // Values above about 30 years in seconds are taken as epoch milliseconds and shown as a
      // date. Smaller values are an elapsed time, e.g. 3723000 gives secs 3723 and prints
      // "1:02:03". Hours are not wrapped at 24.
      if (secs > 946080000/* 86400 * 365 * 30 */) {
         // absolute time
         Date date = new Date(ticks);
         SimpleDateFormat serverSdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
         return serverSdf.format(date);
      }
      else {
         return String.format(Locale.getDefault(), "%d:%02d:%02d", secs / 3600, (secs / 60) % 60, secs % 60);
      }
   }

   /**
    * A build that reports API 25 but has a codename starting with 'O' is treated as API 26.
    */
   static public final int   SDK_INT = (Build.VERSION.SDK_INT == 25 && Build.VERSION.CODENAME.charAt(0) == 'O' ? 26 : Build.VERSION.SDK_INT);

   static public ArrayList<DataType.KeyValue> splitKeyValues(final String headers, final String delimeter_item, final String delimeter_header) {
      ArrayList<DataType.KeyValue> result = new ArrayList<DataType.KeyValue>();

      if (headers != null && headers.length() > 0) {
         // String.split reads the item delimiter as a regular expression.
         final String[] parts = headers.split(delimeter_item);

         if (parts != null && parts.length > 0) {
            for (String part : parts) {
               // Only the first header delimiter splits a part, so "k=v=w" gives key "k" and value
               // "v=w". A part with no delimiter or an empty key (pos <= 0) is dropped, e.g.
               // "a=1;=x;c" yields only (a,1). The value starts one character past the delimiter's
               // start.
               int pos = part.indexOf(delimeter_header);
               if (pos > 0) {
                  String key = part.substring(0, pos);
                  String value = part.substring(pos + 1);
                  DataType.KeyValue kv = new DataType.KeyValue(key, value);
                  result.add(kv);
               }
            }
         }
      }

      return result;
   }

   static public String findKeyValue(final ArrayList<DataType.KeyValue> kvs, final String key) {
      for (final DataType.KeyValue kv : kvs) {
         // The first key that matches ignoring case wins. A missing key returns "", which looks
         // the same as a key with an empty value.
         if (key.compareToIgnoreCase(kv.key) == 0) {
            return kv.value;
         }
      }

      return "";
   }
   
   static public String getFilePath(String url) {
      int pos = url.lastIndexOf("/");
      if (pos < 0) {
         return "";
      }
      else {
         return url.substring(0, pos + 1);
      }
   }

   static public boolean isHLSDataSource(String url) {
      String url_lower = url.toLowerCase();

      // Both tests are substring matches anywhere in the URL, not prefix checks, so ".m3u8" inside
      // a query string also counts.
      if ((url_lower.contains("http://") || url_lower.contains("https://")) && url_lower.contains(".m3u8")) {
         return true;
      }

      return false;
   }

   static public boolean isDASHDataSource(String url) {
      String url_lower = url.toLowerCase();

      // Matches ".mpd" with any scheme or none, so offline DASH paths also pass this check.
      if (url_lower.contains(".mpd")) {
         return true;
      }

      return false;
   }
   
   static public boolean isRTMPDataSource(String url) {
      String url_lower = url.toLowerCase();

      if (url_lower.contains("rtmp://")) {
         return true;
      }

      return false;
   }
   
   static public boolean isOfflineDASHDataSource(String url) {
      String url_lower = url.toLowerCase();

      if ((url_lower.startsWith("/") || url_lower.startsWith("file://")) && url_lower.contains(".mpd")) {
         return true;
      }

      return false;
   }
   
   static public boolean isOfflineMP4DataSource(String url) {
      // Unlike the other checks, this prefix test is case-sensitive.
      if (url.startsWith("GarlaVoOfflineMp4:")) {
         return true;
      }

      return false;
   }
   
   static public boolean isMP4DataSource(String url) {
      String url_lower = url.toLowerCase();

      if ((url_lower.startsWith("/") || url_lower.startsWith("file://") || url_lower.contains("http://") || url_lower.contains("https://")) && url_lower.contains(".mp4")) {
         return true;
      }

      return false;
   }

   public static String getCPUInfo() {
      String str = "";
      try {
         FileReader fr = new FileReader("/proc/cpuinfo");
         BufferedReader br = new BufferedReader(fr, 8192);
         String line;
         while ((line = br.readLine()) != null) {
            // Each line is appended with its newline restored. On a read error, whatever was read
            // so far is returned.
            str += line + "\n";
         }
         br.close();
      } catch (Exception e) {
         NLog.exception(e);
         e.printStackTrace();
      }

      return str;
   }

   public static DataType.CPUType getCPUType() {
      DataType.CPUType cpu_type = DataType.CPUType.Unknown;

      String str = getCPUInfo();
      // The result starts at "Features" and ends before the next newline. If there is no such line
      // it is "", so every indexOf below gives -1 and Unknown is kept.
      String feat_str = findSubString(str, "Features", "\n");

      // Order matters: "neon" is tested first, and "vfpv3" must come before "vfp" because any line
      // containing "vfpv3" also contains "vfp".
      if (feat_str.indexOf("neon") > 0) {
         cpu_type = DataType.CPUType.NEON;
      }
      else if (feat_str.indexOf("vfpv3") > 0) {
         cpu_type = DataType.CPUType.VFPV3;
      }
      else if (feat_str.indexOf("vfp") > 0) {
         cpu_type = DataType.CPUType.VFP;
      }

      return cpu_type;
   }

   public static String findSubString(String str, String key_start, String key_end) {
      int pos_start = str.indexOf(key_start);
      int pos_end = -1;

      String str_found = "";

      if (pos_start >= 0) {
         // The match includes key_start but excludes key_end. If no end follows, it runs to the
         // end of the string, e.g. ("x Features: neon\n", "Features", "\n") gives "Features:
         // neon".
         pos_end = str.indexOf(key_end, pos_start);

         if (pos_end > 0) {
            str_found = str.substring(pos_start, pos_end);
         }
         else {
            str_found = str.substring(pos_start);
         }
      }

      return str_found;
   }

   public static String getOSInfo() {
      String result = "";

      result += "ID  : " + Build.ID + "\n";
      result += "DISPLAY  : " + Build.DISPLAY + "\n";
      result += "PRODUCT  : " + Build.PRODUCT + "\n";
      result += "DEVICE : " + Build.DEVICE + "\n";
      result += "BOARD  : " + Build.BOARD + "\n";
      result += "MANUFACTURER  : " + Build.MANUFACTURER + "\n";
      result += "BRAND  : " + Build.BRAND + "\n";
      result += "MODEL  : " + Build.MODEL + "\n";
      result += "HARDWARE  : " + Build.HARDWARE + "\n";
      result += "SERIAL  : " + Build.SERIAL + "\n";
      result += "VERSION.RELEASE  : " + Build.VERSION.RELEASE + "\n";
      result += "VERSION.SDK_INT  : " + Build.VERSION.SDK_INT + "\n";

      return result;
   }

   /**
    * Blocks the calling thread for about one second between the two samples.
    */
   public static float getProcessCpuRate() {
      float totalCpuTime1 = getTotalCpuTime();
      float processCpuTime1 = getAppCpuTime();
      try {
         Thread.sleep(1000);
      } catch (Exception e) {
      }

      float totalCpuTime2 = getTotalCpuTime();
      float processCpuTime2 = getAppCpuTime();
      // Percentage of the system-wide jiffy delta used by this process, e.g. total up 400 and
      // process up 20 gives 5.0. Float arithmetic means a zero total delta gives NaN or infinity
      // rather than an exception.
      float cpuRate = 100 * (processCpuTime2 - processCpuTime1) / (totalCpuTime2 - totalCpuTime1);

      return cpuRate;
   }

   public static long getTotalCpuTime() { // 获取系统总CPU使用时间  

      String[] cpuInfos;
      try {
         BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/stat")), 1000);
         String load = reader.readLine();
         reader.close();
         // The first /proc/stat line is "cpu" followed by two spaces, so splitting on single
         // spaces leaves index 1 empty and puts user time at index 2.
         cpuInfos = load.split(" ");
      } catch (IOException ex) {
         return 0;
      }
      // Sums user, nice, system, idle, iowait, irq and softirq, which are indices 2 to 8.
      long totalCpu = Long.parseLong(cpuInfos[2]) + Long.parseLong(cpuInfos[3]) + Long.parseLong(cpuInfos[4]) + Long.parseLong(cpuInfos[5])
            + Long.parseLong(cpuInfos[6]) + Long.parseLong(cpuInfos[7]) + Long.parseLong(cpuInfos[8]);
      return totalCpu;
   }

   public static long getAppCpuTime() { // 获取应用占用的CPU时间  

      String[] cpuInfos;
      try {
         BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + android.os.Process.myPid() + "/stat")), 1000);
         String load = reader.readLine();
         reader.close();
         cpuInfos = load.split(" ");
      } catch (IOException ex) {
         return 0;
      }
      // Indices 13 to 16 are utime, stime, cutime and cstime of this process, in the same jiffy
      // units as the system total.
      long appCpuTime = Long.parseLong(cpuInfos[13]) + Long.parseLong(cpuInfos[14]) + Long.parseLong(cpuInfos[15]) + Long.parseLong(cpuInfos[16]);
      return appCpuTime;
   }

   static public byte[] fromHexString(String s) {
      // Each byte uses two characters, and a trailing odd character is ignored, e.g. "0aff" gives
      // {0x0a, 0xff}.
      int len = s.length() / 2;
      byte[] data = new byte[len];
      for (int i = 0; i < len; i++) {
         data[i] = (byte) ((Character.digit(s.charAt(i * 2), 16) << 4) | Character.digit(s.charAt(i * 2 + 1), 16));
      }
      return data;
   }

   static public String toHexString(byte[] data) {
      return toHexString(data, data.length);
   }

   static public String toHexString(byte[] data, int len) {
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < len; i++) {
         int byteData = data[i] & 0xFF;
         // Pads to two lowercase digits, e.g. 5 gives "05" and (byte)-1 gives "ff" after masking
         // with 0xFF.
         if (byteData <= 0xF) {
            sb.append("0");
         }
         sb.append(Integer.toHexString(byteData));
      }
      return sb.toString();
   }

   static public void convertRGBA2ARGB(int w, int h, byte[] rgba, int[] argb) {
      // The conversion itself is done by a native call.
      LibNeuPlayer.jni_convertRGBA2ARGB(w, h, rgba, argb);
   }

   static public byte[] toByteArray(InputStream input) throws IOException {
      byte[] buffer = new byte[4096];
      ByteArrayOutputStream output = new ByteArrayOutputStream();
      int n = 0;
      // Reads in 4 KB chunks until end of stream. The stream is not closed here, so the caller
      // must close it, as executePost does.
      while (-1 != (n = input.read(buffer))) {
         output.write(buffer, 0, n);
      }

      return output.toByteArray();
   }

   static public String toString(InputStream input) throws IOException {
      byte[] buffer = new byte[4096];
      ByteArrayOutputStream output = new ByteArrayOutputStream();
      int n = 0;
      while (-1 != (n = input.read(buffer))) {
         output.write(buffer, 0, n);
      }

      // Decodes with the platform default charset.
      return output.toString();
   }

   static public byte[] executePost(String strUrl, byte[] postData, Map<String, String> postParam, StringBuilder errorMsg) {
      HttpURLConnection urlConn = null;
      byte[] result = null;

      try {
         URL url = new URL(strUrl);

         urlConn = (HttpURLConnection) url.openConnection();
         urlConn.setRequestMethod("POST");
         urlConn.setDoOutput(true);
         urlConn.setDoInput(true);

         // Each map entry becomes a request header.
         if (postParam != null) {
            for (Map.Entry<String, String> entry : postParam.entrySet()) {
               urlConn.setRequestProperty(entry.getKey(), entry.getValue());
            }
         }
         
         // The body is written only when data is given, and the stream is closed before the
         // response is read.
         if (postData != null) {
            OutputStream reqBodyOutputStream = urlConn.getOutputStream();
            try {
               reqBodyOutputStream.write(postData);
            } finally {
               reqBodyOutputStream.close();
            }
         }

         int rspCode = urlConn.getResponseCode();
         NLog.d("ResponseCode: " + rspCode);
         if (urlConn.getHeaderFields() != null) {
            NLog.d("ResponseHeaders: " + urlConn.getHeaderFields().toString());
         }

         // Only 200 returns a body. Any other code, including other 2xx codes, reads the error
         // stream into errorMsg and leaves the result null.
         if (rspCode == HttpURLConnection.HTTP_OK) {
            InputStream rspBodyInputStream = urlConn.getInputStream();
            try {
               result = toByteArray(rspBodyInputStream);
            } finally {
               rspBodyInputStream.close();
            }
         }
         else {
            InputStream rspErrInputStream = urlConn.getErrorStream();
            try {
               String errStr = toString(rspErrInputStream);
               errorMsg.append(errStr);
               NLog.d("ResponseError: " + errStr);
            } finally {
               rspErrInputStream.close();
            }
         }

      } catch (Exception e) {
         NLog.d(e.toString());
      } finally {
         if (urlConn != null) {
            // The connection is disconnected on every path once it has been opened.
            urlConn.disconnect();
         }
      }

      return result;
   }

   static public boolean needChangeToNonSecureCodec(String brand, String model) {
      if (brand.equalsIgnoreCase("samsung")) {
         // Compares the first seven lowercased characters of the model, e.g. "SM-G920F" matches
         // "sm-g920".
         if ("SM-G920".toLowerCase().equals(model.toLowerCase().substring(0, 7))) {
            return true;
         }
      }

      return false;
   }

   static public boolean needReinitCodec(String manufacturer, String model) {
      if (manufacturer.equalsIgnoreCase("sony")) {
         // The model prefix test is case-sensitive, while the manufacturer test ignores case.
         if (model.startsWith("BRAVIA")) {
            return true;
         }
      }
      return false;
   }

   static public int getIntegerCodeForString(String string) {
      int result = 0;
      final int length = string.length();
      for (int i = 0; i < length; i++) {
         // Packs each character into 8 bits, e.g. "ab" gives 0x6162 and "avc1" gives 0x61766331.
         // Only the last four characters survive in the 32-bit result.
         result <<= 8;
         result |= string.charAt(i);
      }
      return result;
   }

   public static boolean IsInt32WrapAround(long newvalue, long reference) {
      // reference close to the top of the int32 range while newvalue restarted near zero
      final long int_max_for_wraparound = 1L << 24; // 2^24, the wraparound roundoff range
      // The threshold is 2147483648 - 16777216 = 2130706432, so reference 2140000000 with newvalue
      // 1000 gives true.
      return (reference >= (Integer.MAX_VALUE + 1L - int_max_for_wraparound)) && (newvalue < int_max_for_wraparound);
   }

   static boolean isDoubleEqual(double d1, double d2) {
      final double epsilon = 0.01;
      // The tolerance is inclusive, e.g. 1.005 and 1.0 are equal, while 1.02 and 1.0 are not.
      if (d1 >= d2 - epsilon && d1 <= d2 + epsilon) {
         return true;
      }
      return false;
   }

   public static boolean isLinebreak(int ch) {
      // Takes an int so it can test a value returned by read(); -1 gives false.
      return (ch == '\n' || ch == '\r');
   }
}
