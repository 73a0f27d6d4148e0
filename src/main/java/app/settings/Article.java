package app.settings;

/**
 * What plays now (ChannelsLiveData.getCurrentProgram): the cards and the info panel compare its channel key and id
 * with their channel's.
 */
public interface Article {
    String getKey();

    Long getId();
}
