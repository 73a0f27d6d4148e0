/*
 * Turns a JSON document of groups, each holding channels, into a list of Channel3 entries, one per
 * valid channel. parse walks the groups, parseGroup walks each group's channels, and parseChannel
 * attaches one ChannelData stream to the entry under construction. addGroup is the flush step: it
 * appends that entry to groups, stamped with the current group name, icon, label and badge, then
 * starts a fresh entry and calls reset. The per-channel override fields fall back to the shared
 * config when null, and parseChannel may fill config from the source.
 */
package app.settings;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupParser extends BaseProvider 
{
	public GroupParser(SourceConfig config) {
		this(config, null);
	}

	public GroupParser(SourceConfig config, Marker marker) 
	{
		super(config, marker);
	}
	
	/**
	 * This is the entry being filled. It is null between groups, so the next flush has nothing to
	 * append.
	 */
	public Channel3 	currentChannel;	
	public ArrayList<Channel3> groups 	= new ArrayList<Channel3>();
	public long timestamp     			= 0;
	/**
	 * Starts at 1 and rises once per appended entry. A new Channel3 with a non-empty key takes the
	 * current value as its group id, so successive channels get "1", "2" and so on.
	 */
	public Integer groupIndex 			= 1;
	public String baseRange 					= null;
	public String defaultTimeRange 			= null;
	
	/**
	 * reset restores range, tag and timeRange to their defaults and nulls the rest of these
	 * per-channel overrides; a null value means the config value applies.
	 */
	public String range, timeRange, groupName, tag, catchupUrl, catchupSource, archiveUrl, 
			 groupLabel, catchupParams, directUrl, groupIcon;
	public Integer subscriptionId, archive, timeshift, playbackFlag, timeshiftFlag, recordFlag, parentFlag, catchupDays, epgFlag;
	public Boolean catchupEnabled;
	public String epgUrl, epgId;
	public int epgDays, epgTimeshift;
	public Badge badge  		 				= null;
	public Badge badgeDefault  				= null;
	
	
	@Override
	public ArrayList<Channel3> parse(Context context, String json, Integer subscriptionId, boolean enableFilter) 
	{
		this.subscriptionId = subscriptionId;
		if (!TextUtils.isEmpty(json))
		{
			try {
				JSONObject object = new JSONObject(json);
				JSONArray content;
				if (object.has("groups")) 
				{
					content = object.getJSONArray("groups");
					if (content != null && content.length() > 0) 
					{
						for (int i = 0; i < content.length(); i++)
						{
							JSONObject currentItem = content.getJSONObject(i);
							parseGroup(currentItem);
						}
					}
				}
				
				// add last group
				addGroup();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return this.groups;
	}

	
	public void reset() 
	{
		range = baseRange;
		tag = config.badge;
		catchupUrl = null;
		catchupEnabled = null;
		catchupSource = null;
		catchupDays = null;
		catchupParams = null;
		archiveUrl = null;
		playbackFlag = null;
		directUrl = null;
		timeshiftFlag = null;
		archive = null;
		recordFlag = null;
		timeshift = null;
		parentFlag = null;
		epgFlag = null;
		timeRange = defaultTimeRange;
	}
	
	
	/**
	 * addGroup must run before groupName is replaced, so the previous group's last channel is
	 * stamped with its own group name. The fresh entry it creates is then dropped, so a group with
	 * no valid channels adds nothing.
	 */
	public void parseGroup(JSONObject group) throws JSONException
	{
		int serial = JsonUtils.getInt(group, "id", -1);  
		addGroup();
		this.currentChannel = null;
		groupName = JsonUtils.getString(group, "name", "");
		
		if (group.has("channels")) 
		{
			JSONArray content = group.getJSONArray("channels");
			if (content != null && content.length() > 0) 
			{
				for (int x = 0; x < content.length(); x++)
				{
					JSONObject currentChannel = content.getJSONObject(x);
					parseChannel(currentChannel); 
				}
			}
		}
	}
	
	public void addGroup()
	{
		if(this.currentChannel != null)
		{
			this.currentChannel.setTimestamp(this.timestamp);
			
			if(badge != null)
				this.currentChannel.setBadge(this.badge);
			else
				this.currentChannel.setBadge(this.badgeDefault);
			
			if(!TextUtils.isEmpty(groupName))
				this.currentChannel.setGroupTitle(this.groupName);
			
			if(!TextUtils.isEmpty(groupIcon)) 
				this.currentChannel.setLogo(groupIcon);
			
			if(!TextUtils.isEmpty(groupLabel)) 
				this.currentChannel.setLabel(groupLabel);
			
			this.groups.add(this.currentChannel);
			
			// reset
			this.badge = null;
            this.groupIndex++;
		}
		this.currentChannel = new Channel3(this.config.name, this.subscriptionId.toString());
		if(!TextUtils.isEmpty(this.currentChannel.getKey())) 
			this.currentChannel.setGroupId(this.groupIndex.toString());
		this.reset();
	}
	
	/**
	 * A channel lacking id, name or url is skipped. Otherwise the previous channel is flushed, and
	 * the new one is named and given a logo URL built from the id.
	 */
	public void parseChannel(JSONObject channelObject)
	{
		int serial = JsonUtils.getInt(channelObject, "id", -1);  
		
		String name = JsonUtils.getString(channelObject, "name", "");
		String logo;
		String url = JsonUtils.getString(channelObject, "url", "");
		int is_video =	JsonUtils.getInt(channelObject, "is_video", 0);
		int have_archive = JsonUtils.getInt(channelObject, "have_archive", 0);
		
		if(serial == -1 || name.isEmpty() || url.isEmpty())
			return;
		
		addGroup();
		
		logo = "http://edge.tolkun.tv/img/channel_"+serial+".png";
		currentChannel.setName(name);
		currentChannel.setLogo(logo);
		
		boolean catchup_enabled = have_archive != 0;
		int catchup_days = 172800;
		String catchup_name = "tolkun";
		
		// When the source offers archive and the catchup name is not excluded, the values go into
		// this channel's overrides. If config has no catchup type yet, they also go into config,
		// and that change lasts for later channels; spareInt7 = 1 turns on the enabled fallback
		// below.
		if(catchup_enabled && !CatchupType.isExclude(catchup_name))
		{
			this.catchupEnabled = true;
			this.catchupDays = catchup_days;
			this.catchupSource = catchup_name;	
			if (TextUtils.isEmpty(this.config.catchupType))
			{
				this.config.catchupType = catchup_name;
				this.config.catchupFromSource = true;
				this.config.setCatchupTime(catchup_days);
				this.config.spareInt7 = 1;
			}
		}
		
		// The JSON url value becomes the last part of a fixed UDP multicast address and port.
		url = "udp://@225.0.3."+url+":4001/";
		
		ChannelData channel = new ChannelData(url);
		channel.setLocked(locked);
		channel.setLogo(config.logo);
		channel.epgUrl = epgUrl;
		channel.epgId = epgId;
		channel.epgDays = epgDays;
		channel.superCategory = config.basePath;
		channel.epgTimeshift = epgTimeshift;
		channel.whileCondition = config.params;	
		
		// With catchup off in config, every catchup field is cleared. Otherwise each value comes
		// from the override if set, else from config. The catchup time falls back further to the
		// default rule time of the channel's catchup type.
		if (!config.catchupEnabled)
		{
			channel.setCatchupEnabled(false);
			channel.setCatchupUrl("");
			channel.setCatchupParams("");
			channel.setCatchupTypeKey("");
			channel.setCatchupTime(0);
		}
		else
		{
			if (this.catchupEnabled != null)
			{
				channel.setCatchupEnabled(this.catchupEnabled);
				channel.setEnabled(this.catchupEnabled);
			}
			else
			{
				channel.setCatchupEnabled(config.catchupFromSource);
				channel.setEnabled(config.catchupFromSource);
			}
		
			if (catchupParams != null)
				channel.setCatchupParams(catchupParams);
			
			if (catchupUrl != null)
				channel.setCatchupUrl(catchupUrl);
			else
				channel.setCatchupUrl(config.catchupHost);
			
			if (this.catchupSource != null)
				channel.setCatchupTypeKey(this.catchupSource);
			else
				channel.setCatchupTypeKey(config.catchupType);
			
			if (this.catchupDays != null)
				channel.setCatchupTime(this.catchupDays);
			else if (config.hasCatchupTime())
				channel.setCatchupTime(config.getCatchupTime());
			else
				channel.setCatchupTime(channel.getCatchupType().getDefaultRuleTime());
		}
		
		// This setEnabled runs after those in the catchup block, so its value is the last one
		// applied.
		if (this.playbackFlag != null) 
			channel.setEnabled(this.playbackFlag > 0);
        else
        	channel.setEnabled(config.spareInt7 > 0);
		
		// setTimeshift is called again below with timeshift or spareInt4, and that later call is
		// applied last.
		if (this.timeshiftFlag != null) 
			channel.setTimeshift(this.timeshiftFlag > 0);
        else
        	channel.setTimeshift(config.spareInt1 > 0);
		
		if (this.archive != null) 
			channel.setRestartEnabled(this.archive > 0);
        else
        	channel.setRestartEnabled(config.spareInt2 > 0);
		
		if (this.recordFlag != null) 
			channel.setRecording(this.recordFlag > 0);
        else
        	channel.setRecording(config.spareInt3 > 0);
		
		if (this.timeshift != null) 
			channel.setTimeshift(this.timeshift > 0);
        else
        	channel.setTimeshift(config.spareInt4 > 0);
		
		if (this.parentFlag != null) 
			channel.setParentControlEnabled(this.parentFlag > 0);
        else
        	channel.setParentControlEnabled(config.spareInt5 > 0);
		
		if (this.epgFlag != null) 
			channel.setArchiveEnabled(this.epgFlag > 0);
        else
        	channel.setArchiveEnabled(config.spareInt6 > 0);
		
		if (this.tag != null) channel.setTag(this.tag);
		if (this.timeRange != null) channel.setTimeRange(this.timeRange);
		if (!TextUtils.isEmpty(range)) channel.setRange(this.range);
		// A non-empty archiveUrl replaces the catchup URL chosen above.
		if (!TextUtils.isEmpty(archiveUrl)) channel.setCatchupUrl(this.archiveUrl);
		if (!TextUtils.isEmpty(directUrl)) channel.setDirectUrl(this.directUrl);
		
		currentChannel.addChannelData(channel);
	}
}
