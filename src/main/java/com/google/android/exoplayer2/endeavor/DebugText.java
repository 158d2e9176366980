/*
 * Gathers debug text per category, logs each finished entry, and batches entries into remote text
 * files. Callers get a category buffer from builder(type), append to it, then call line(type);
 * that call stamps the text, logs it, clears the buffer and hands it to an uploader. Types before
 * single share one uploader, and each later type gets its own. line and flush lock the singleton
 * while they touch uploader state.
 */
package com.google.android.exoplayer2.endeavor;

import com.google.android.exoplayer2.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全栈调试配置类库, 根据此类用于输出全栈日志到WEB网页查看
 *
 * @file DebugText.java
 * @see DebugBase
 */
public class DebugText {
    /**
     * 是否开启详细日志跟踪
     */
    public static final boolean detail = false;
    /**
     * Created on first getInstance call and reused after that.
     */
    private static DebugText self = null;
    /**
     * Holds one pending-text buffer per Type, filled through builder() and emptied by line().
     */
    private final Map<Type, StringBuilder> map;
    private final TextBuilder builder;
    /**
     * Indexed by ordinal minus single's ordinal, so with five types it holds one entry, for
     * single.
     */
    private final TextBuilder[] singles;
    /// 允许输出到REMOTE界面的类型列表
    private static final Type[] allow = new Type[]{
    };
    /// 不允许输出到REMOTE界面的类型列表
    private static final Type[] deny = new Type[]{
    };

    /**
     * 调试信息日志输出分类
     */
    public enum Type {common, manifest, media, ctrl_speed, single}

    /**
     * 调试信息日志输出主体
     */
    private class TextBuilder {
        /// 日志文件名前缀
        private final String name;

        /// 下次上传日志的时间点 (毫秒)
        private long time;

        /**
         * 后台执行参数区, 依次为:
         * <ol>
         * <li>每次上传多少行日志</li>
         * <li>每个日志文件多大</li>
         * <li>距离上一次上传多久 ( 毫秒 )</li>
         * <li>序列号</li>
         * </ol>
         */
        private final int[] cfg = new int[]{512, 1000000, 10000, 1};

        /// 日志缓冲区
        private final List<String> lines;

        /// 内容生成器
        private final StringBuilder content;

        /// 从日志信息中加入分类标记, 目的是输出后更容易同其它分类混在一起分析 <br />
        private TextBuilder(Type type) {
            // Types from single onward get a file name containing the type name, and a size limit
            // tripled to 3,000,000 characters.
            if (type != null && type.ordinal() >= Type.single.ordinal()) {
                this.cfg[1] = this.cfg[1] * 3;
                this.name = "_log." + type.name() + "_";
            } else {
                this.name = "_log_";
            }
            this.lines = new ArrayList<>(this.cfg[0] + 2);
            this.content = new StringBuilder(Math.round(1.1f * this.cfg[1]));
            this.reset(System.currentTimeMillis());
        }

        /// 增加一行日志, 从满足指定条件后上传日志
        private void line(String s, long ctm) {
            this.lines.add(s);
            // Uploads once 512 lines are queued or the 10-second deadline has passed; the deadline
            // is only checked when a line arrives.
            if (this.lines.size() >= this.cfg[0] || this.time < ctm) this.upload(ctm);
        }

        /// 上传日志
        private void upload(long ctm) {
            /// 日志为空时不操作后台
            if (this.lines.size() < 1) return;

            /// 日志缓冲区超大后清空并加1
            if (this.content.length() > this.cfg[1]) {
                // content builds up across uploads, so each post resends the whole file; past the
                // size limit it restarts, and the sequence bump gives a new file name.
                this.content.setLength(0);
                this.cfg[3] += 1;
            }

            for (String ls : this.lines) this.content.append(ls).append("\n\n");
            this.reset(ctm);

            /// 上传到后台统一管理
            if (DebugBase.upload_server != null) {
                // The URI keeps the first uploadsCfg[0] characters of the server address, then
                // adds the uid and, for example, "_log_1.txt".
                String uri = DebugBase.upload_server.substring(0, DebugBase.uploadsCfg[0]) + DebugBase.uploadsUid;
                WebUtil.asyncPost(uri + this.name + this.cfg[3] + ".txt", this.content.toString());
            }
        }

        /// 重置缓冲区
        private void reset(long ctm) { this.lines.clear(); this.time = ctm + this.cfg[2]; }
    }

    /// 构造函数
    private DebugText() {
        /// 生成并配置通用区
        if (DebugBase.uploadsUid == null) DebugBase.initUploadsUid();
        this.map = new HashMap<>(Type.values().length);
        for (Type type : Type.values()) this.map.put(type, new StringBuilder(20480));

        int spx = Type.single.ordinal();
        this.builder = new TextBuilder(null);
        this.singles = new TextBuilder[Type.values().length - spx];
        for (Type type : Type.values()) {
            int idx = type.ordinal() - spx;
            if (idx >= 0) this.singles[idx] = new TextBuilder(type);
        }
    }

    /// 获取对应类型的日志StringBuilder
    public StringBuilder builder(Type type) {
        // Returns null when the type is denied, so callers must check for null before appending.
        return this.deny(type)? null : this.map.get(type);
    }

    /// 从对应类型中取出StringBuilder中的内容并在输出日志后清空缓冲区
    public DebugText line(Type type) {
        StringBuilder sb = this.map.get(type);
        if (sb != null && sb.length() >= 1) {
            long lms = System.currentTimeMillis();
            // Adds a timestamp and a "[type]" tag so entries from different categories can be told
            // apart once merged.
            String data = WebUtil.stime(lms) + " [" + type + "] " + sb.toString();
            sb.setLength(0);
            Log.d("====", data);

            int idx = type.ordinal() - Type.single.ordinal();
            // Negative indexes, meaning types before single, go to the shared uploader.
            TextBuilder tbd = idx < 0? this.builder : this.singles[idx];
            synchronized (this) {
                tbd.line(data, lms);
            }
        }
        return this;
    }

    /// 强制将日志上传到后台
    public void flush() {
        long lms = System.currentTimeMillis();
        synchronized (this) {
            this.builder.upload(lms);
            for (TextBuilder tbd : this.singles) tbd.upload(lms);
        }
    }

    /// 是否禁止输出到REMOTE界面
    private boolean deny(Type type) {
        // The deny list is checked before the allow list, and a non-empty allow list admits only
        // the types it names; both lists are empty here.
        if (this.isDisable() || type == null) return true;
        if (DebugText.deny.length > 0) {
            for (Type tp : DebugText.deny) {
                if (tp == type) return true;
            }
        }
        if (DebugText.allow.length > 0) {
            for (Type tp : DebugText.allow) {
                if (tp == type) return false;
            }
            return true;
        }
        return false;
    }

    /**
     * 获取 DebugText 实例 <br />
     * 多次调用均返回同一个全局对象
     * @return DebugText
     */
    public static DebugText getInstance() {
        if (DebugText.self == null) DebugText.self = new DebugText();
        return DebugText.self;
    }

    /**
     * 是否允许此模块参与调试上传
     * @return 是否禁用
     */
    public boolean isDisable() { return true; }
}
