/*
 * Adapts the Android MediaPlayer to the app's player interface. play() builds a fresh MediaPlayer
 * with this object as every listener, points it at the current url (with a header map when one is
 * available) and prepares it asynchronously. Platform callbacks for preparation, info, errors,
 * buffering, completion and video size become calls on the shared listener, and onPrepared applies
 * any pending track choice and starts playback. selectedTrack is shared state: setUrl resets it to
 * -1, selectTrack sets it, and onPrepared uses it.
 */
package app.settings;

import android.content.Context;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.SurfaceHolder;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import team.anterra.virtualmediaplayer.aspect.VirtualAspectView;

public class AndroidMediaPlayer extends BasePlayer2 implements MediaPlayer.OnPreparedListener, SurfaceHolder.Callback, MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnBufferingUpdateListener
{

    /**
     * Position in getTrackInfo() order chosen by selectTrack; -1 means no choice, so onPrepared
     * keeps the stream's default track.
     */
    public int selectedTrack;

    /**
     * Null until play() creates a player and again after releasePlayer(), which is why every use
     * checks for null first.
     */
    public MediaPlayer mediaPlayer = null;

    public AndroidMediaPlayer(Context context, Player listener)
    {
        super(context, listener);
    }

    @Override
    public boolean load(Channel3 channel)
    {
        onChannelChanged(channel);
        playUrl(channel.getMrl());
        // The result compares the url field after playUrl with the channel's mrl, so it is true
        // only if that call left url set to that address.
        return TextUtils.equals(url, channel.getMrl());
    }

    @Override
    public boolean crashlytics()
    {
        return mediaPlayer != null;
    }

    @Override
    public String getTag()
    {
        return "AndroidMediaPlayer";
    }

    @Override
    public void setUrl(String url)
    {
        super.setUrl(url);
        // Clearing the choice on each new url keeps a track index from the previous stream from
        // being applied to the next one in onPrepared.
        selectedTrack = -1;
    }

    @Override
    public boolean supports(PlayerEngine engine)
    {
        return engine == PlayerEngine.MEDIAPLAYER;
    }

    @Override
    public boolean isPlaying()
    {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percents)
    {
        if (listener != null)
        {
            listener.onBuffering(percents);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer)
    {
        log("onCompletion");
        if (listener != null)
        {
            listener.onEnded();
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra)
    {
        if (listener != null)
        {
            // The message names both codes and shows their raw values, e.g. what
            // MEDIA_ERROR_UNKNOWN (1) with extra MEDIA_ERROR_IO (-1004) gives "(MediaPlayer)
            // Unspecified error (1) / IO Error (-1004)".
            StringBuilder sb = new StringBuilder();
            sb.append("(MediaPlayer) ");
            switch (what)
            {
                case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                    sb.append("Media server died");
                    break;
                case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                    sb.append("Unspecified error");
                    break;
                default:
                    sb.append("Unknow");
                    break;
            }
            sb.append(" (");
            sb.append(what);
            sb.append(") / ");
            switch (extra)
            {
                case MediaPlayer.MEDIA_ERROR_IO:
                    sb.append("IO Error");
                    break;
                case MediaPlayer.MEDIA_ERROR_MALFORMED:
                    sb.append("Error mailformed");
                    break;
                case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                    sb.append("Timed Out");
                    break;
                case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                    sb.append("Unsupported");
                    break;
                default:
                    sb.append("Internal player error");
                    break;
            }
            sb.append(" (");
            sb.append(extra);
            sb.append(")");
            listener.reportError(sb.toString(), null);
            log("(E)onError " + sb.toString());
        }
        // Returning false reports the error as unhandled, and MediaPlayer then calls
        // OnCompletionListener, so onCompletion also signals onEnded after an error.
        return false;
    }


    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra)
    {
        log("(E)onInfo what: " + what + " extra:" + extra);
        if (listener != null)
        {
            // Buffering start and bad interleaving are both reported as buffering. Buffering end
            // and the first rendered video frame both mean ready. Other info codes are only
            // logged.
            switch (what)
            {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    listener.onBufferingStart();
                    listener.onStateChanged();
                    break;
                case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                    listener.onStateChanged();
                    break;
                case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                    listener.onBufferingStart();
                    listener.onStateChanged();
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    listener.onReady();
                    break;
            }
        }
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer)
    {
        if (listener != null)
        {
            listener.onReady();
        }
        log("(E)onPrepared");
        try
        {
            // The track is selected before start() so that playback begins on the chosen track. If
            // selection fails, the exception is printed and the default track plays.
            if (selectedTrack > -1)
            {
                this.mediaPlayer.selectTrack(selectedTrack);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        this.mediaPlayer.start();
        notifyPrepared();
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height)
    {
        setVideoSize(height, width);
        if (listener != null)
        {
            listener.onVideoSize(width, height);
        }
    }

    @Override
    public StreamInfo getStreamInfo()
    {
        StreamInfo info = new StreamInfo();
        info.caption = getPlayerName();
        info.playerType = context.getString(PlayerStrings.player_virtual_android);
        return info;
    }

    @Override
    public void setAspectView(VirtualAspectView view)
    {
        // The callback is registered here so that surface events reach this object even before
        // play() has created a player.
        super.setAspectView(view);
        addCallback(this); // listen for surface create / destroy
    }

    @Override
    public ArrayList<Track> getAllTracks()
    {
        // One Track is built per platform track, in platform order, and its index is the position
        // that selectTrack stores and onPrepared passes to MediaPlayer.selectTrack. The list is
        // empty when there is no player. If an exception is thrown partway through, the tracks
        // added before it are returned.
        ArrayList<Track> tracks = new ArrayList<Track>();
        String format;
        if (mediaPlayer != null)
        {
            try
            {
                MediaPlayer.TrackInfo[] info = mediaPlayer.getTrackInfo();
                if (info != null)
                {
                    int index = 0;
                    for (MediaPlayer.TrackInfo track : info)
                    {
                        format = null;
                        // MediaFormat is only read on KitKat and later, because
                        // TrackInfo.getFormat needs that API level. On older devices the caption
                        // stays unset.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                        {
                            MediaFormat mf = track.getFormat();
                            if (mf != null)
                            {
                                // convert media format to easy use string.
                                format = mf.toString();
                            }
                        }

                        StreamInfo streamInfo = new StreamInfo();
                        if (!TextUtils.isEmpty(format))
                        {
                            streamInfo.caption = format;
                        }
                        if (!TextUtils.isEmpty(track.getLanguage()))
                        {
                            streamInfo.language = track.getLanguage();
                        }

                        tracks.add(new Track(0, index, track.getTrackType(), null, streamInfo));
                        index++;
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return tracks;
    }

    @Override
    public void stop()
    {
        super.stop();
        if (mediaPlayer != null)
        {
            mediaPlayer.stop();
        }
    }

    @Override
    public void play()
    {
        super.play();
        // resume check.
        if (canResume())
        {
            if (mediaPlayer != null)
            {
                mediaPlayer.start();
                return;
            }
        }
        try
        {
            // The old player is released first so that only one MediaPlayer is bound to the
            // surface. addCallback is repeated because releasePlayer removes it.
            releasePlayer();
            addCallback(this); // listen for surface create / destroy
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setDisplay(getSurfaceHolder());
            // The user-agent header is added only when a metadata map exists. Without a map the
            // source is set with no headers at all.
            HashMap<String, String> meta = getMetadataMap();
            if (meta != null)
            {
                Pair<String, String> header = getUserAgentHeader();
                if (header != null)
                {
                    meta.put(header.first, header.second);
                }
                mediaPlayer.setDataSource(context, Uri.parse(url), meta);
            }
            else
            {
                mediaPlayer.setDataSource(context, Uri.parse(url));
            }
            // prepareAsync returns at once, and playback actually begins in onPrepared. Any
            // exception during setup is printed and leaves the new player unprepared.
            mediaPlayer.prepareAsync();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void releasePlayer()
    {
        super.releasePlayer();
        removeCallback(this);
        if (mediaPlayer != null)
        {
            // The player is stopped, reset and released in that order, and the field is nulled so
            // that later calls see no player.
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public String getPlayerName()
    {
        return context.getString(PlayerStrings.player_virtual_standart);
    }

    @Override
    public void setVolume(float percents, int mode)
    {
        if (mediaPlayer != null)
        {
            // The same value goes to both channels, e.g. percents 50 with mode 100 gives 0.5.
            float volume = percents / mode;
            mediaPlayer.setVolume(volume, volume);
        }
    }

    @Override
    public Track getSelectedTrack(int trackType)
    {
        // The stored index is returned whatever trackType is asked for, and it is -1 when nothing
        // has been selected.
        return new Track(0, selectedTrack, trackType);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int pixelFormat, int width, int height)
    {
        log("(E)surfaceChanged format:" + pixelFormat + " width:" + width + " height:" + height);
        if (listener != null)
        {
            listener.onSurfaceChanged(surfaceHolder, pixelFormat, width, height);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder)
    {
        log("(E)surfaceCreated");
        // When shouldPlay() allows it, playback is restarted as soon as a surface exists, before
        // the listener is told about the new surface.
        if (shouldPlay())
        {
            // restore paused video.
            play();
        }
        if (listener != null)
        {
            listener.onSurfaceCreated(surfaceHolder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder)
    {
        log("(E)surfaceDestroyed");
        if (listener != null)
        {
            listener.onSurfaceDestroyed(surfaceHolder);
        }
    }

    @Override
    public void selectTrack(Track track)
    {
        log("(P)selectTrack: " + track.index);
        selectedTrack = track.index;

        // With the preference on, a running player is sent parameter 2004 with "aid:" plus the
        // index, and is not rebuilt. With it off, play() is called, and if play() rebuilds the
        // player, onPrepared applies selectedTrack.
        if (isAmlEnabled(context))
        {
            if (mediaPlayer != null)
            {
                setParameter(2004, "aid:" + track.index);
            }
        }
        else
        {
            play();
        }
    }

    /**
     * The method is looked up by reflection on each call. Any failure, including a missing method
     * or a null mediaPlayer, is printed and yields false.
     */
    public boolean setParameter(int key, String value)
    {
        boolean result = false;
        try
        {
            Method method = mediaPlayer.getClass().getMethod("setParameter", int.class, String.class);
            result = (boolean)method.invoke(mediaPlayer, key, value);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }


    public static boolean isAmlEnabled(Context context)
    {
        // Reads the default shared preferences and is false when the key has never been stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("mediaplayer_use_aml", false);
    }



}
