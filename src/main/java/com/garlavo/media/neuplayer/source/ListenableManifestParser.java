package com.garlavo.media.neuplayer.source;

import android.net.Uri;

import com.google.android.exoplayer2.offline.FilterableManifest;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.upstream.ParsingLoadable;

import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps another manifest parser and reports each parsed manifest to a callback before returning
 * it.
 */
public class ListenableManifestParser<T extends FilterableManifest<T>>
    implements ParsingLoadable.Parser<T> {

  /**
   * Callback whose {@link Callback#onManifestParsed} is invoked when the manifest is parsed.
   *
   * @param <M> The type of the manifest.
   */
  public interface Callback<M> {

    /**
     * Invoked after the manifest was parsed.
     *
     * @param manifest The manifest we parsed.
     */
    void onManifestParsed(M manifest);
  }

  private final ParsingLoadable.Parser<? extends T> parser;
  private final Callback<T> callback;

  /**
   * Constructor for ListenableManifestParser.
   *
   * @param parser   The parser to invoke
   * @param callback The callback.
   */
  public ListenableManifestParser(
          ParsingLoadable.Parser<? extends T> parser, Callback<T> callback) {
    this.parser = parser;
    this.callback = callback;
  }

  @Override
  public T parse(Uri uri, InputStream inputStream) throws IOException {
    // The callback runs on the loader thread, before the manifest is handed back to the player.
    T parse = parser.parse(uri, inputStream);
    // If the parser throws, the callback is not invoked; an exception from the callback fails the
    // whole parse.
    callback.onManifestParsed(parse);
    return parse;
  }

  // The served ParsingLoadable.Parser takes no event dispatcher (a fork member), so the wrapper
  // forwards none.

}
