package app.settings;

import android.content.Context;

/**
 * Держит текущий плеер и пересоздаёт его при смене движка.
 */
public class PlayerEngineHolder {

    public PlayerEngine engine;
    public BasePlayer2 player;
    public Context context;
    public boolean decoderFlag;

    public PlayerEngineHolder(Context context, PlayerEngine initEngine, Player videoSurface, boolean decoderFlag) {
        this.context=context;
        this.decoderFlag=decoderFlag;
        createPlayer(initEngine, videoSurface);
    }

    public void createPlayer(PlayerEngine initEngine, Player videoSurface) {
        engine=initEngine;
        if (player != null) {
            player.release();
        }
        // Второй аргумент VirtualPlayer — номер движка.
        switch (initEngine) {
            case MEDIAPLAYER:
                player=new AndroidMediaPlayer(context, videoSurface);
                break;
            case EXOPLAYER:
                player=new ExoVirtualPlayer(context, videoSurface);
                break;
            case ENGINE_OPENMAX:
                player=new VirtualPlayer(context, 1, videoSurface, decoderFlag);
                break;
            case ENGINE_FFMPEG:
                player=new VirtualPlayer(context, 3, videoSurface, decoderFlag);
                break;
            case ENGINE_MEDIACODEC:
                player=new VirtualPlayer(context, 4, videoSurface, decoderFlag);
                break;
            case ENGINE_AMCODEC:
                player=new VirtualPlayer(context, 6, videoSurface, decoderFlag);
                break;
            case ENGINE_MEDIAPLAYERPLUS:
                player=new VirtualPlayer(context, 7, videoSurface, decoderFlag);
                break;
            default:
                break;
        }
        player.setDecoderFlag(decoderFlag);
    }

    public boolean isHardwareEngine() {
        return engine.ordinal() >= PlayerEngine.ENGINE_OPENMAX.ordinal();
    }

    public BasePlayer2 recreatePlayer() {
        AspectSettings aspectSettings = new AspectSettings();
        if (player != null) {
            aspectSettings.captureFrom(player);
            player.release();
        }

        if (isHardwareEngine() && player != null) {
            player.detach();
        }

        createPlayer(engine, aspectSettings.player);
        player.applySettings(aspectSettings);
        player.setPlayer(aspectSettings.player);
        player.setVisible(aspectSettings.visible);

        return player;
    }

    public PlayerEngine getEngine() {
        return engine;
    }

    public void release() {
        if (player != null) {
            player.release();
            player=null;
        }
    }

    // Переключает движок: если текущий плеер его поддерживает — просто применяет,
    // иначе пересоздаёт плеер с сохранёнными настройками.
    public BasePlayer2 switchEngine(PlayerEngine initEngine) {
        if (engine != initEngine) {
            if (player != null && player.supports(initEngine)) {
                player.selectEngine(initEngine);
            } else {
                AspectSettings aspectSettings = new AspectSettings();
                if (player != null) {
                    aspectSettings.captureFrom(player);
                    player.release();
                }
                if (isHardwareEngine() && player != null) {
                    player.detach();
                }
                createPlayer(initEngine, aspectSettings.player);
                player.applySettings(aspectSettings);
                player.setPlayer(aspectSettings.player);
                player.setVisible(aspectSettings.visible);
            }
            this.engine=initEngine;
        }
        return player;
    }

    public BasePlayer2 getPlayer() {
        return player;
    }
}
