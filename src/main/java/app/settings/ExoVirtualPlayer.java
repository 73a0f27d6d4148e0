/*
 * Plays a stream URL through an ExoPlayer instance and exposes it through the app's player
 * abstraction: track listing and selection, volume, state and error callbacks, and frame
 * statistics. Each prepare() first calls stop(), which releases any previous player, and then
 * builds a new player whose media source type is chosen from the URL suffix. Media is read through
 * UDP or HTTP data sources, optionally wrapped in a process-wide disk cache. Track queries
 * translate the app's track types to renderer indexes of the current DefaultTrackSelector. A
 * self-rescheduling handler reports frame and buffering deltas once a second while a player
 * exists.
 */
package app.settings;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ts.DefaultTsPayloadReaderFactory;
import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.TextRenderer;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.FixedTrackSelection;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.upstream.UdpDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import team.anterra.virtualmediaplayer.aspect.VirtualAspectView;

/**
 * Acts as its own surface callback and as the listener for player, renderer, text and media-source
 * events, so every callback reads the same player and trackSelector fields that prepare() replaces
 * and stop() clears.
 */
public class ExoVirtualPlayer extends BasePlayer2 implements
    SurfaceHolder.Callback,
    AdaptiveMediaSourceEventListener,
    ExtractorMediaSource.EventListener,
    ExoPlayer.EventListener,
    AudioRendererEventListener,
    VideoRendererEventListener,
    TextRenderer.Output
{
  /**
   * One static meter shared by every instance: the adaptive track selection reads it, and data
   * sources built with metering on report transfers to it.
   */
  public static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
  /**
   * 100 * 1024 * 1024 = 104,857,600 bytes; once the cache grows past this, least recently used
   * content is evicted.
   */
  private static final int MAX_CACHE_SIZE = 100 * 1024 * 1024; // Максимальный размер кеша в байтах
  /**
   * 10 * 1024 * 1024 = 10,485,760 bytes, passed to CacheDataSource as the largest single cache
   * file, so longer downloads are split across several files.
   */
  private static final int MAX_CACHE_FILE_SIZE = 10 * 1024 * 1024; // Максимальный размер файла в байтах

  // Track types used by Track: 1 video, 2 audio, 3 timed text
  private static final int TRACK_TYPE_VIDEO = 1;
  private static final int TRACK_TYPE_AUDIO = 2;
  private static final int TRACK_TYPE_TIMED_TEXT = 3;


  /**
   * Set by setAspectView; onCues ignores cues while it is still null.
   */
  public SubtitleView subtitleView;

  /**
   * Replaced on every prepare(); callers of getRendererIndex and buildTracks must make sure it is
   * non-null first.
   */
  public DefaultTrackSelector trackSelector;
  /**
   * Null before the first prepare() and after each stop(); every public query checks for null
   * before touching it.
   */
  public SimpleExoPlayer player;
  /**
   * Created on the thread that calls init(), so media-source events passed through it arrive on
   * that thread's looper.
   */
  public Handler eventHandler;
  /**
   * Read from preferences once per init(), so a changed preference takes effect only on the next
   * init().
   */
  public boolean cacheEnabled;
  /**
   * Static so that every instance in the process shares one cache directory; created lazily by
   * getMediaCache.
   */
  private static SimpleCache mediaCache;

  static {
    new FixedTrackSelection.Factory();
  }

  public ExoVirtualPlayer(Context context, Player listener) {
    super(context, listener);
    init();
  }

  public void init() {
    player = null;
    eventHandler = new Handler();
    // Any playback that starts after this call uses this snapshot of the preference.
    cacheEnabled = isCacheEnabled(context);
  }

  @Override
  public boolean load(Channel3 channel) {
    onChannelChanged(channel);
    playUrl(channel.getMrl());
    // Reports whether playUrl left url equal to the channel's address; TextUtils.equals treats two
    // nulls as equal.
    return TextUtils.equals(url, channel.getMrl());
  }

  @Override
  public boolean crashlytics() {
    return player != null;
  }

  @Override
  public String getTag() {
    return "ExoVirtualPlayer";
  }

  @Override
  public void detach() {
    super.detach();
  }

  @Override
  public boolean supports(PlayerEngine engine) {
    return engine == PlayerEngine.EXOPLAYER;
  }

  @Override
  public void setUrl(String url) {
    super.setUrl(url);
  }

  @Override
  public boolean isReady() {
    return player != null && player.getPlaybackState() == ExoPlayer.STATE_READY;
  }

  @Override
  public void setVolume(float volume, int mode) {
    if (player != null) {
      player.setVolume(volume);
    }
  }

  @Override
  public void prepare() {
    super.prepare();
    try {
      // Releases any earlier player and stops the progress ticks, so at most one player and one
      // tick chain exist at a time.
      stop();
      addCallback(this); // stop() removed it: listen for surface create / destroy again

      AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(BANDWIDTH_METER);
      trackSelector = new DefaultTrackSelector(trackSelectionFactory);

      // Create the player
      if (listener.isExtensionRenderersEnabled()) {
        // Extension renderer mode PREFER makes ExoPlayer try extension decoders before the
        // platform decoders.
        player = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(context, null, DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER), trackSelector);
      } else {
        player = ExoPlayerFactory.newSimpleInstance(context, trackSelector);
      }

      player.addListener(this);
      player.setAudioDebugListener(this);
      player.setVideoDebugListener(this);

      // The surface holder is attached before prepare so the first decoded frames have a target.
      player.setVideoSurfaceHolder(getSurfaceHolder());
      player.setPlayWhenReady(true);
      // The URL parsed here is the same string getStreamType inspects, so suffix detection and the
      // URI always agree.
      player.prepare(createMediaSource(Uri.parse(url), getStreamType(url)));
      player.setTextOutput(this);

      scheduleProgressUpdates(true);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void stop() {
    super.stop();

    removeCallback(this);
    scheduleProgressUpdates(false);

    if (player != null) {
      player.stop();
      // After release the old instance cannot be reused, so the field is nulled at once to make
      // the null guards elsewhere take effect.
      player.release();
      player = null;
    }
  }

  /**
   * Checks suffixes in a fixed order: DASH, then Smooth Streaming, then HLS; anything else,
   * including null, is TYPE_OTHER. A URL containing ".m3u8?" followed by a query string counts as
   * HLS, while ".m3u8" in the middle of a path without "?" falls through to TYPE_OTHER.
   */
  public final int getStreamType(String url) {
    if (url == null) {
      return C.TYPE_OTHER;
    } else if (url.endsWith(".mpd") || url.contains(".mpd?")) {
      return C.TYPE_DASH;
    } else if (url.endsWith(".ism") || url.endsWith(".isml")
        || url.contains(".ism?") || url.contains(".isml?")) {
      return C.TYPE_SS;
    } else if (url.endsWith(".m3u8") || url.contains(".m3u8?")) {
      return C.TYPE_HLS;
    } else {
      return C.TYPE_OTHER;
    }
  }

  @Override
  public StreamInfo getStreamInfo() {
    StreamInfo si = new StreamInfo();
    si.caption = getPlayerName();
    si.playerType = context.getString(PlayerStrings.player_virtual_exoplayer);
    return si;
  }

  /**
   * Lists every track of every audio, video and text renderer, including unsupported ones, which
   * buildTracks labels with a reason; renderers of other types and renderers without groups are
   * skipped.
   */
  @Override
  public ArrayList<Track> getAllTracks() {
    ArrayList<Track> tracks = new ArrayList<>();
    if (player == null || trackSelector == null)
      return tracks;

    MappingTrackSelector.MappedTrackInfo mti = trackSelector.getCurrentMappedTrackInfo();
    if (mti == null)
      return tracks;

    for(int i=0;i<mti.length;i++) {
      TrackGroupArray trax;
      trax = mti.getTrackGroups(i);
      if(trax.length == 0)
        continue;
      // Maps ExoPlayer's renderer type to the app's own track type numbering before building the
      // tracks.
      switch (player.getRendererType(i)) {
        case C.TRACK_TYPE_AUDIO:
          tracks.addAll(buildTracks(TRACK_TYPE_AUDIO, trax));
          break;
        case C.TRACK_TYPE_VIDEO:
          tracks.addAll(buildTracks(TRACK_TYPE_VIDEO, trax));
          break;
        case C.TRACK_TYPE_TEXT:
          tracks.addAll(buildTracks(TRACK_TYPE_TIMED_TEXT, trax));
          break;
      }
    }
    return tracks;
  }

  @Override
  public ArrayList<Track> getAllTracksOfType(int type) {
    ArrayList<Track> tracks = new ArrayList<>();
    tracks.add(new Track(-2, 0, type));
    tracks.add(new Track(-1, 0, type));
    if (player == null || trackSelector == null)
      return tracks;

    MappingTrackSelector.MappedTrackInfo mti = trackSelector.getCurrentMappedTrackInfo();
    if (mti == null)
      return tracks;


    int rendererIndex = getRendererIndex(type);
    if (rendererIndex < 0)
      return tracks;
    TrackGroupArray trax = mti.getTrackGroups(rendererIndex);

    if(trax.length == 0)
      return tracks;

    for(int j=0;j<trax.length;j++) {
      TrackGroup tg = trax.get(j);
      for(int i=0;i<tg.length;i++) {
        int result = mti.getTrackFormatSupport(rendererIndex, j, i);
        // Only formats the renderer handles, or handles beyond its declared capabilities, are
        // offered; the continue in the default branch skips to the next track of the inner loop,
        // not out of the switch.
        switch(result)
        {
          case RendererCapabilities.FORMAT_HANDLED:
          case RendererCapabilities.FORMAT_EXCEEDS_CAPABILITIES:
          {
            // ok
          }
          break;

          default:
          {
            // not ok
            continue;
          }

        }

        Format f = tg.getFormat(i);
        // Group index j and track index i are stored so selectTrack can rebuild a
        // SelectionOverride from them.
        tracks.add(new Track(j, i, type, null, createStreamInfo(f, type)));
      }
    }
    return tracks;
  }

  /**
   * Group -2 disables the renderer, group -1 enables it and clears overrides so adaptive selection
   * chooses, and any other group pins one track. For example, group 0 and track 3 become
   * SelectionOverride(0, 3) on that type's renderer.
   */
  @Override
  public void selectTrack(Track track) {
    if (player == null || trackSelector == null)
      return;

    int rendererIndex = getRendererIndex(track.getType());
    if (rendererIndex > -1) {
      if (track.getGroupIndex() == -2) {
        trackSelector.setRendererDisabled(rendererIndex, true); // отключить
        trackSelector.clearSelectionOverrides(rendererIndex);
      } else if (track.getGroupIndex() == -1) {
        trackSelector.setRendererDisabled(rendererIndex, false); // включить
        trackSelector.clearSelectionOverrides(rendererIndex);
      } else {
        trackSelector.setRendererDisabled(rendererIndex, false); // включить
        // Re-reads the current mapping because the override must be keyed by the exact
        // TrackGroupArray the selector currently holds for this renderer.
        TrackGroupArray trax = trackSelector.getCurrentMappedTrackInfo().getTrackGroups(rendererIndex);
        DefaultTrackSelector.SelectionOverride selectionOverride = new DefaultTrackSelector.SelectionOverride(track.getGroupIndex(), track.getTrackIndex());
        trackSelector.setSelectionOverride(rendererIndex, trax, selectionOverride);
      }
    }
  }

  @Override
  public String describeTrack(int i, Track track)
  {
    String out;
    if (track.getGroupIndex() >= 0)
    {
      out = track.describe(this.context);
    } else {
      out = track.getName(this.context);
    }
    return "#"+(i)+" "+out;
  }

  @Override
  public java.lang.String getPlayerName() {
    return context.getString(PlayerStrings.player_virtual_standart);
  }

  @Override
  public Track getSelectedTrack(int type) {
    IdArrayHolder idArrayHolder = getSelection(type);
    int[] ida = idArrayHolder.getIds();
    int trackIndex = ida != null && ida.length > 0 ? ida[0] : 0;
    return new Track(idArrayHolder.getId(), trackIndex, type);
  }

  @Override
  public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
    log("(E)surfaceChanged format:" + i + " width:" + i1 + " height:" + i2);
    if (listener != null) listener.onSurfaceChanged(surfaceHolder, i, i1, i2);
  }

  @Override
  public void surfaceCreated(SurfaceHolder surfaceHolder) {
    // Playback starts from here once the surface exists, which is why prepare() re-registers this
    // callback after stop() removes it.
    if (shouldPlay()) {
      prepare();
    }
    if (listener != null) listener.onSurfaceCreated(surfaceHolder);
    log("(E)surfaceCreated");
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    log("(E)surfaceDestroyed");
    if (listener != null) listener.onSurfaceDestroyed(surfaceHolder);
  }

  /**
   * Uses message code 100 as the only tick. Each tick reports the rendered and skipped frames
   * since the previous tick, then reposts itself after 1000 ms, even while the player is null. For
   * example, if 250 frames had been rendered at the last tick and 275 now, 25 is reported.
   */
  public Handler progressHandler = new Handler() {
    @Override
    public void handleMessage(Message message) {
      // Reports rendered/skipped frames and buffering once a second
      if (player != null && listener != null) {
        DecoderCounters vdc = player.getVideoDecoderCounters();
        if (vdc != null) {
          listener.onFrameStats(vdc.renderedOutputBufferCount - lastRenderedCount,
              vdc.skippedOutputBufferCount - lastSkippedCount);

          listener.onBuffering(player.getBufferedPercentage());

          lastRenderedCount = vdc.renderedOutputBufferCount;
          lastSkippedCount = vdc.skippedOutputBufferCount;
        }
      }
      // Reposting here keeps the loop alive; scheduleProgressUpdates(false) ends it by removing
      // the pending message.
      progressHandler.sendEmptyMessageDelayed(100, 1000);
    }
  };

  @Override
  public void onCues(List<Cue> cues) {
    if (subtitleView != null) {
      subtitleView.setCues(cues);
    }
  }

  @Override
  public void onDroppedFrames(int i, long l) {
    log("(E)onDroppedFrames count: " + i + " elapsedMs: " + l);
  }

  @Override
  public void onVideoSizeChanged(int mWidth, int mHeight, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
    log("(E)onVideoSizeChanged width: " + mWidth + " height: " + mHeight
        + "unappliedRotationDegrees: " + unappliedRotationDegrees + " pixelWidthHeightRatio: " + pixelWidthHeightRatio);
    // Stores the size through the base class and then forwards width and height to the listener.
    setVideoSize(mHeight, mWidth);
    if (listener != null) {
      listener.onVideoSize(mWidth, mHeight);
    }
  }

  @Override
  public void onRenderedFirstFrame(Surface surface) {
    log("(E)onRenderedFirstFrame");
  }

  @Override
  public void onVideoDisabled(DecoderCounters decoderCounters) {
    log("(E)onVideoDisabled");
  }

  @Override
  public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
    log("(E)onVideoDecoderInitialized decoderName:" + decoderName + " initializedTimestampMs:" + initializedTimestampMs + " initializationDurationMs:" + initializationDurationMs);
  }

  @Override
  public void onVideoEnabled(DecoderCounters decoderCounters) {
    log("(E)onVideoEnabled");
  }

  @Override
  public void onVideoInputFormatChanged(Format format) {
    log("(E)onVideoInputFormatChanged format: " + format.toString());
  }

  @Override
  public void onAudioDecoderInitialized(String s, long l, long l1) {
    log("(E)onAudioDecoderInitialized decoderName:" + s + " initializedTimestampMs:" + l + " initializationDurationMs:" + l1);
  }

  @Override
  public void onAudioDisabled(DecoderCounters decoderCounters) {
    log("onAudioDisabled");
  }

  @Override
  public void onAudioEnabled(DecoderCounters decoderCounters) {
    log("(E)onAudioEnabled");
  }

  @Override
  public void onAudioInputFormatChanged(Format format) {
    logPairs("(E)onAudioInputFormatChanged", Pair.create("format", format));
  }

  @Override
  public void onAudioSinkUnderrun(int i, long l, long l1) {
    // not used
  }

  @Override
  public void onAudioSessionId(int audioSessionId) {
    log("(E)onAudioSessionId audioSessionId: " + audioSessionId);
  }

  @Override
  public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    // not used
  }

  @Override
  public void onLoadingChanged(boolean b) {
    log("(E)onLoadingChanged isLoading:" + b);
  }

  @Override
  public void onSeekProcessed() {
    // not used
  }

  @Override
  public void onPositionDiscontinuity(int i) {
    // not used
  }

  @Override
  public void onRepeatModeChanged(int i) {
    // not used
  }

  @Override
  public void onPlayerError(ExoPlaybackException e) {
    String error = null;
    if (e.getCause() != null) {
      error = e.getCause().getMessage();
    } else {
      error = e.getMessage();
    }

    if (listener != null) listener.reportError("(Exoplayer) Player error:" + error, null);
    log("(E)onPlayerError error: " + error);
  }

  @Override
  public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    log("(E)onPlayerStateChanged playWhenReady:" + playWhenReady + " playbackState:" + playbackState);
    switch (playbackState) {
      case ExoPlayer.STATE_ENDED:
        if (listener != null) listener.onEnded();
        break;
      case ExoPlayer.STATE_BUFFERING:
        // The player field is non-null here because this callback comes from the live player.
        if (listener != null) listener.onBuffering(player.getBufferedPercentage());
        break;
      case ExoPlayer.STATE_IDLE:
        if (listener != null) listener.onIdle();
        break;
      case ExoPlayer.STATE_READY:
        if (listener != null) listener.onReady();
        break;
    }
  }

  @Override
  public void onTimelineChanged(Timeline timeline, Object o, int i) {
    // not used
  }

  @Override
  public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    if (listener != null) listener.onTracksChanged();
  }

  @Override
  public void onShuffleModeEnabledChanged(boolean b) {
    // not used
  }

  @Override
  public void onReadingStarted(int i, MediaSource.MediaPeriodId mediaPeriodId) {
    // not used
  }

  @Override
  public void onDownstreamFormatChanged(int trackType, MediaSource.MediaPeriodId mediaPeriod,
      MediaSourceEventListener.MediaLoadData mediaLoadData) {
    logPairs("(E)onDownstreamFormatChanged trackType:" + mediaLoadData.trackType + " trackSelectionReason:" + mediaLoadData.trackSelectionReason + " mediaStartTimeMs:" + mediaLoadData.mediaStartTimeMs, Pair.create("trackFormat", mediaLoadData.trackFormat));
  }

  @Override
  public void onMediaPeriodCreated(int trackType, MediaSource.MediaPeriodId mediaPeriod) {
    // not used
  }

  @Override
  public void onMediaPeriodReleased(int trackType, MediaSource.MediaPeriodId mediaPeriod) {
    // not used
  }

  @Override
  public void onLoadError(int trackType, MediaSource.MediaPeriodId mediaPeriod,
      MediaSourceEventListener.LoadEventInfo loadEventInfo, MediaSourceEventListener.MediaLoadData mediaLoadData,
      IOException e, boolean wasCanceled) {
    logPairs("(E)onLoadError dataType:" + mediaLoadData.dataType + " trackType:" + mediaLoadData.trackType + " trackSelectionReason:" + mediaLoadData.trackSelectionReason, Pair.create("trackFormat", mediaLoadData.trackFormat));
  }

  @Override
  public void onLoadCanceled(int trackType, MediaSource.MediaPeriodId mediaPeriod,
      MediaSourceEventListener.LoadEventInfo loadEventInfo, MediaSourceEventListener.MediaLoadData mediaLoadData) {
    logPairs("(E)onLoadCanceled dataType:" + mediaLoadData.dataType + " trackType:" + mediaLoadData.trackType + " trackSelectionReason:" + mediaLoadData.trackSelectionReason,
        Pair.create("trackFormat", mediaLoadData.trackFormat));
  }

  @Override
  public void onLoadCompleted(int trackType, MediaSource.MediaPeriodId mediaPeriod,
      MediaSourceEventListener.LoadEventInfo loadEventInfo, MediaSourceEventListener.MediaLoadData mediaLoadData) {
    logPairs("(E)onLoadCompleted dataType:" + mediaLoadData.dataType + " trackType:" + mediaLoadData.trackType + " trackSelectionReason:" + mediaLoadData.trackSelectionReason, Pair.create("trackFormat", mediaLoadData.trackFormat));
  }

  @Override
  public void onLoadStarted(int trackType, MediaSource.MediaPeriodId mediaPeriod,
      MediaSourceEventListener.LoadEventInfo loadEventInfo, MediaSourceEventListener.MediaLoadData mediaLoadData) {
    logPairs("(E)onLoadStarted dataType:" + mediaLoadData.dataType + " trackType:" + mediaLoadData.trackType + " trackSelectionReason:" + mediaLoadData.trackSelectionReason, Pair.create("trackFormat", mediaLoadData.trackFormat));
  }

  @Override
  public void onUpstreamDiscarded(int trackType, MediaSource.MediaPeriodId mediaPeriod,
      MediaSourceEventListener.MediaLoadData mediaLoadData) {
    log("(E)onUpstreamDiscarded trackType:" + mediaLoadData.trackType + " mediaStartTimeMs:" + mediaLoadData.mediaStartTimeMs + " mediaEndTimeMs:" + mediaLoadData.mediaEndTimeMs);
  }

  @Override
  public void onLoadError(IOException exception) {
    log("(E)onLoadError error:" + exception.getMessage());
    if (listener != null) {
      listener.reportError("(Exoplayer) ExtractorMediaSource error", null);
    }
  }

  /**
   * Starting resets the baselines to zero because each prepare() builds a new player, so the first
   * report after it counts from zero. prepare() calls stop() first, which removes any pending
   * tick, so two chains are never queued.
   */
  public final void scheduleProgressUpdates(boolean schedule) {
    if (schedule) {
      lastRenderedCount = 0;
      lastSkippedCount = 0;
      progressHandler.sendEmptyMessageDelayed(100, 1000);
    } else {
      progressHandler.removeMessages(100);
    }
  }

  /**
   * Returns the first renderer whose type matches the app's track type, or -1 when nothing is
   * mapped yet or no renderer matches. Both player and trackSelector must be non-null.
   */
  public int getRendererIndex(int type) {
    // examine arrays and translate supplied 'type' to renderer index
    MappingTrackSelector.MappedTrackInfo mti = trackSelector.getCurrentMappedTrackInfo();
    if (mti == null)
      return -1;

    for(int i=0;i<mti.length;i++)
    {
      int rendererType = player.getRendererType(i);
      switch (type) {
        case TRACK_TYPE_AUDIO:
          if (rendererType == C.TRACK_TYPE_AUDIO)
            return i;
          break;
        case TRACK_TYPE_VIDEO:
          if (rendererType == C.TRACK_TYPE_VIDEO)
            return i;
          break;
        case TRACK_TYPE_TIMED_TEXT:
          if (rendererType == C.TRACK_TYPE_TEXT)
            return i;
          break;
      }
    }
    return -1;
  }

  /**
   * Precondition: the selector has current mapped track info, because mti is used without a null
   * check; getAllTracks checks this before calling. Unsupported tracks are still listed, with a
   * reason as their caption.
   */
  public final ArrayList<Track> buildTracks(int type, TrackGroupArray trax)
  {
    ArrayList<Track> tracks = new ArrayList<>();
    int rendererIndex = getRendererIndex(type);

    MappingTrackSelector.MappedTrackInfo mti = trackSelector.getCurrentMappedTrackInfo();
    // Finds the renderer by reference identity of its TrackGroupArray, so when several renderers
    // share a type the one that owns trax is used; without a match the type-based index from above
    // stays.
    for (int r = 0; r < mti.length; r++) {
      if (mti.getTrackGroups(r) == trax) {
        rendererIndex = r;
        break;
      }
    }
    for(int j=0;j<trax.length;j++) {
      TrackGroup tg = trax.get(j);
      for(int i=0;i<tg.length;i++) {
        String reason = "";

        int result = mti.getTrackFormatSupport(rendererIndex, j, i);
        // Results other than the four listed leave reason empty, so the track keeps the caption
        // built from its format.
        switch(result)
        {
          case RendererCapabilities.FORMAT_HANDLED:
          {
            // ok
          }
          break;

          case RendererCapabilities.FORMAT_UNSUPPORTED_TYPE:
          {
            reason = "(UNSUPPORTED_TYPE) ";
          }
          break;

          case RendererCapabilities.FORMAT_UNSUPPORTED_SUBTYPE:
          {
            reason = "(UNSUPPORTED_SUBTYPE) ";
          }
          break;

          case RendererCapabilities.FORMAT_EXCEEDS_CAPABILITIES:
          {
            reason = "(EXCEEDS_CAPABILITIES) ";
          }
          break;
        }

        Format f = tg.getFormat(i);
        StreamInfo  si = createStreamInfo(f, type);
        // A reason label replaces the format caption completely rather than being added to it.
        if (!TextUtils.isEmpty(reason)) si.caption = reason;
        tracks.add(new Track(j, i, type, null, si));
      }
    }
    return tracks;
  }

  /**
   * Copies only the Format fields that are set, skipping Format.NO_VALUE. Language "und", the ISO
   * 639 code for undetermined, is dropped.
   */
  static public StreamInfo createStreamInfo(Format f, int type) {
    StreamInfo si = new StreamInfo();
    if (f.width != Format.NO_VALUE) {
      si.width = f.width;
    }
    if (f.height != Format.NO_VALUE) {
      si.height = f.height;
    }

    if (!TextUtils.isEmpty(f.language)) {
      if ("und".equals(f.language) == false)
        si.language = f.language;
    }

    if (f.sampleRate != Format.NO_VALUE) {
      // The sample rate is stored in the video field for every track type, audio included.
      si.videoSampleRate = f.sampleRate;
    }
    // Codecs and MIME type are joined with no separator, so "mp4a.40.2" and "audio/mp4a-latm" give
    // "mp4a.40.2audio/mp4a-latm"; the result is empty only when both are missing.
    String codecs = new StringBuilder().append(f.codecs != null ? f.codecs : "").append(f.sampleMimeType != null ? f.sampleMimeType : "").toString();

    // Only audio goes to the audio fields; video and text tracks both fill the video fields.
    if (type == TRACK_TYPE_AUDIO)
    {
      if (f.bitrate != Format.NO_VALUE) {
        // Audio bitrate is kept in bits per second exactly as the Format reports it.
        si.audioBitrate = f.bitrate;
      }
      if (!TextUtils.isEmpty(codecs)) {
        si.audioFormat = codecs;
      }
    } else {
      if (f.bitrate != Format.NO_VALUE) {
        // Integer division by 1,000,000: 2,500,000 bits per second becomes 2, and anything below
        // 1,000,000 becomes 0.
        si.videoBitrate = f.bitrate / 1000000;
      }
      if (!TextUtils.isEmpty(codecs)) {
        si.videoFormat = codecs;
      }
    }
    return si;
  }

  /**
   * Returns group -1 with no track ids when there is no player, no mapping for the type, or no
   * override; -2 when the renderer is disabled; otherwise the override's group and track ids.
   */
  public IdArrayHolder getSelection(int type) {
    // examine arrays and get selections for supplied 'type'
    int groupIndex = -1;
    int[] trackIds = new int[]{};
    if (player != null && trackSelector != null)
    {
      int rendererIndex = getRendererIndex(type);
      if (rendererIndex < 0) {
        // tracks not mapped yet
      } else if (trackSelector.getRendererDisabled(rendererIndex)) {
        groupIndex = -2;
      } else {
        TrackGroupArray trax = trackSelector.getCurrentMappedTrackInfo().getTrackGroups(rendererIndex);
        DefaultTrackSelector.SelectionOverride so = trackSelector.getSelectionOverride(rendererIndex, trax);
        if (so != null) {
          groupIndex = so.groupIndex;
          trackIds = so.tracks;
        }
      }
    }

    return new IdArrayHolder(groupIndex, trackIds, type);
  }

  @Override
  public void setAspectView(VirtualAspectView v) {
    super.setAspectView(v);
    // Registers for surface events on the new view's surface and picks up its subtitle view for
    // onCues.
    addCallback(this);
    subtitleView = getAspectView().getExoplayerSubtitleView();
  }

  /**
   * Frame counts at the previous progress tick, used to turn the decoder's running totals into
   * per-second deltas.
   */
  public int lastRenderedCount;
  public int lastSkippedCount;

  public final MediaSource createMediaSource(Uri uri, int type) {
    // Media reads go through the disk cache only when it was enabled at init(); neither factory
    // here is metered, while the manifest factory below is.
    DataSource.Factory mediaDataSourceFactory = cacheEnabled ? createCacheFactory(false) : createFactory(false);
    DataSource.Factory manifestDataSourceFactory = createFactory(true);

    switch (type) {
      case C.TYPE_SS:
        // Smooth Streaming and DASH use the media factory for both the manifest and the chunks.
        return new SsMediaSource(uri, mediaDataSourceFactory, new DefaultSsChunkSource.Factory(mediaDataSourceFactory), eventHandler, this);
      case C.TYPE_DASH:
        return new DashMediaSource(uri, mediaDataSourceFactory, new DefaultDashChunkSource.Factory(mediaDataSourceFactory), eventHandler, this);
      case C.TYPE_HLS:
        // HLS takes the metered manifest factory for all of its loads.
        return new HlsMediaSource(uri, manifestDataSourceFactory, eventHandler, this);
      case C.TYPE_OTHER:
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // The preference is read on every call and is on by default, letting the TS extractor
        // treat non-IDR frames as keyframes.
        if (isAllowNonIdrKeyframes(context)) {
          extractorsFactory.setTsExtractorFlags(DefaultTsPayloadReaderFactory.FLAG_ALLOW_NON_IDR_KEYFRAMES);
        }
        return new ExtractorMediaSource(uri, mediaDataSourceFactory, extractorsFactory, eventHandler, this);
      // getStreamType returns only the four types above, so this branch is reached only when
      // another caller passes a different type.
      default: {
        throw new IllegalStateException("Unsupported type: " + type);
      }
    }
  }

  public final DataSource.Factory createFactory(boolean bandwidthMetering) {
    return createDefaultFactory(bandwidthMetering ? BANDWIDTH_METER : null);
  }

  /**
   * Every data source created gets its own upstream and wraps it in the shared cache;
   * FLAG_BLOCK_ON_CACHE makes a read wait while another source holds the same cached span instead
   * of bypassing the cache.
   */
  public final DataSource.Factory createCacheFactory(final boolean bandwidthMetering) {
    return new DataSource.Factory() {
      @Override
      public DataSource createDataSource() {
        SimpleCache cache = getMediaCache(context);
        return new CacheDataSource(
            cache,
            createDefaultFactory(bandwidthMetering ? BANDWIDTH_METER : null).createDataSource(),
            CacheDataSource.FLAG_BLOCK_ON_CACHE, MAX_CACHE_FILE_SIZE
        );
      }
    };
  }

  /**
   * Synchronized so that concurrent first calls still create a single cache, stored in a
   * "media_cache" folder under the app's cache directory.
   */
  private static synchronized SimpleCache getMediaCache(Context context) {
    if (mediaCache == null) {
      LeastRecentlyUsedCacheEvictor evictor = new LeastRecentlyUsedCacheEvictor(MAX_CACHE_SIZE);
      mediaCache = new SimpleCache(new File(context.getCacheDir(), "media_cache"), evictor);
    }
    return mediaCache;
  }

  /**
   * Chooses UDP or HTTP from the current url, so url must be set before any data source factory is
   * built. DefaultDataSourceFactory serves local file, asset and content URIs itself and passes
   * other schemes to the given factory.
   */
  public DataSource.Factory createDefaultFactory(DefaultBandwidthMeter bm) {
    if (url.startsWith("udp")) {
      return new DefaultDataSourceFactory(context, bm, createUdpFactory(bm));
    } else {
      return new DefaultDataSourceFactory(context, bm, createHttpFactory(bm));
    }
  }

  public DataSource.Factory createUdpFactory(DefaultBandwidthMeter BANDWIDTH_METER) {
    return new UdpDataSourceFactory(BANDWIDTH_METER);
  }

  public HttpDataSource.Factory createHttpFactory(DefaultBandwidthMeter BANDWIDTH_METER) {
    return new HttpDataSourceFactory(getUserAgent(context), BANDWIDTH_METER, getMetadata());
  }

  public static boolean isCacheEnabled(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("exoplayer_cache", false);
  }

  public static boolean isAllowNonIdrKeyframes(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("exoplayer_allownonidrkeyframes", true);
  }

  /**
   * Creates a new UdpDataSource on each call; the listener is null when metering is off.
   */
  public final class UdpDataSourceFactory implements DataSource.Factory {

    public final TransferListener listener;

    public UdpDataSourceFactory(TransferListener listener) {
      this.listener = listener;
    }

    @Override
    public UdpDataSource createDataSource() {
      return new UdpDataSource(listener);
    }

  }


  /**
   * Applies the header pairs from getMetadata() as request properties on each new HTTP source,
   * after the user agent and timeouts are set.
   */
  public final class HttpDataSourceFactory implements HttpDataSource.Factory {

    public final String userAgent;
    public final TransferListener listener;
    public final int connectTimeoutMillis;
    public final int readTimeoutMillis;
    public ArrayList<Pair<String, String>> headers;

    public HttpDataSourceFactory(String userAgent, TransferListener listener, ArrayList<Pair<String, String>> headers) {
      // Uses the library's default connect and read timeouts.
      this(userAgent, listener, DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS,
          DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS, false, headers);
    }

    public HttpDataSourceFactory(
        String userAgent, TransferListener listener, int connectTimeoutMillis,
        int readTimeoutMillis, boolean allowCrossProtocolRedirects,
        ArrayList<Pair<String, String>> headers) {
      this.userAgent = userAgent;
      this.listener = listener;
      this.connectTimeoutMillis = connectTimeoutMillis;
      this.readTimeoutMillis = readTimeoutMillis;
      this.headers = headers;
    }

    @Override
    public DefaultHttpDataSource createDataSource() {
      DefaultHttpDataSource ds = new DefaultHttpDataSource(userAgent, null,
          listener, connectTimeoutMillis,
          readTimeoutMillis
      );

      // Pairs are applied in list order, so when a name repeats, the later value replaces the
      // earlier one on that source.
      if (headers != null) {
        Iterator<Pair<String, String>> it = headers.iterator();
        while (it.hasNext()) {
          Pair<String, String> header = it.next();
          ds.setRequestProperty(header.first, header.second);
        }
      }
      return ds;
    }
    @Override
    public void setDefaultRequestProperty(String name, String value) {

    }

    @Override
    public HttpDataSource.RequestProperties getDefaultRequestProperties() {
      return null;
    }

    @Override
    public void clearAllDefaultRequestProperties() {

    }

    @Override
    public void clearDefaultRequestProperty(String name) {

    }
  }
}
