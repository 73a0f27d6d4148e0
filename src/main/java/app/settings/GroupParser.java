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
	
	public Channel 	currentChannel;	
	public ArrayList<Channel> groups 	= new ArrayList<Channel>();
	public long timestamp     			= 0;
	public Integer groupIndex 			= 1;
	public String baseRange 					= null;
	public String defaultTimeRange 			= null;
	
	public String range, timeRange, groupName, tag, catchupUrl, catchupSource, archiveUrl, 
			 groupLabel, catchupParams, directUrl, groupIcon;
	public Integer subscriptionId, archive, timeshift, playbackFlag, timeshiftFlag, recordFlag, parentFlag, catchupDays, epgFlag;
	public Boolean catchupEnabled;
	public Badge badge  		 				= null;
	public Badge badgeDefault  				= null;
	
	
	@Override
	public ArrayList<Channel> parseGroups(Context context, String json, Integer subscriptionId, boolean enableFilter) 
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
		tag = config.tag;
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
	
	
	public void parseGroup(JSONObject group) throws JSONException
	{
		int serial = JsonUtils.optInt(group, "id", -1);  
		groupName = JsonUtils.optString(group, "name", "");
		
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
				this.currentChannel.setGroupName(this.groupName);
			
			if(!TextUtils.isEmpty(groupIcon)) 
				this.currentChannel.setGroupIcon(groupIcon);
			
			if(!TextUtils.isEmpty(groupLabel)) 
				this.currentChannel.setGroupLabel(groupLabel);
			
			this.groups.add(this.currentChannel);
			
			// reset
			this.badge = null;
            this.groupIndex++;
		}
		this.currentChannel = new Channel(this.config.getKey(), this.subscriptionId.toString());
		if(!TextUtils.isEmpty(this.currentChannel.getKey())) 
			this.currentChannel.setGroupIndex(this.groupIndex.toString());
		this.reset();
	}
	
	public void parseChannel(JSONObject channelObject)
	{
		int serial = JsonUtils.optInt(channelObject, "id", -1);  
		
		String name = JsonUtils.optString(channelObject, "name", "");
		String logo;
		String url = JsonUtils.optString(channelObject, "url", "");
		int is_video =	JsonUtils.optInt(channelObject, "is_video", 0);
		int have_archive = JsonUtils.optInt(channelObject, "have_archive", 0);
		
		if(serial == -1 || name.isEmpty() || url.isEmpty())
			return;
		
		addGroup();
		
		logo = "http://edge.tolkun.tv/img/channel_"+serial+".png";
		currentChannel.setName(name);
		currentChannel.setLogo(logo);
		
		boolean catchup_enabled = have_archive != 0;
		int catchup_days = 172800;
		String catchup_name = "tolkun";
		
		if(catchup_enabled && !CatchupType.isExclude(catchup_name))
		{
			this.catchupEnabled = true;
			this.catchupDays = catchup_days;
			this.catchupSource = catchup_name;	
			if (TextUtils.isEmpty(this.config.catchupSourceName))
			{
				this.config.catchupSourceName = catchup_name;
				this.config.catchupFromSource = true;
				this.config.setDefaultDays(catchup_days);
				this.config.spareInt7 = 1;
			}
		}
		
		url = "udp://@225.0.3."+url+":4001/";
		
		ChannelData channel = new ChannelData(url);
		channel.setLogo(config.logoUrl);
		channel.epgUrl = config.epgUrl;
		channel.epgId = config.epgId;
		channel.epgDays = config.epgDays;
		channel.superCategory = config.superCategoryDefault;
		channel.epgTimeshift = config.epgTimeshift;
		channel.whileCondition = config.whileDefault;	
		
		if (!config.catchupAvailable)
		{
			channel.setCatchupEnabled(false);
			channel.setCatchupUrl("");
			channel.setCatchupParams("");
			channel.setCatchupSource("");
			channel.setCatchupDays(0);
		}
		else
		{
			if (this.catchupEnabled != null)
			{
				channel.setCatchupEnabled(this.catchupEnabled);
				channel.setPlaybackEnabled(this.catchupEnabled);
			}
			else
			{
				channel.setCatchupEnabled(config.catchupFromSource);
				channel.setPlaybackEnabled(config.catchupFromSource);
			}
		
			if (catchupParams != null)
				channel.setCatchupParams(catchupParams);
			
			if (catchupUrl != null)
				channel.setCatchupUrl(catchupUrl);
			else
				channel.setCatchupUrl(config.defaultUrl);
			
			if (this.catchupSource != null)
				channel.setCatchupSource(this.catchupSource);
			else
				channel.setCatchupSource(config.catchupSourceName);
			
			if (this.catchupDays != null)
				channel.setCatchupDays(this.catchupDays);
			else if (config.hasCatchup())
				channel.setCatchupDays(config.getCatchupDays());
			else
				channel.setCatchupDays(channel.getSubscriptionRules().getDefaultRuleTime());
		}
		
		if (this.playbackFlag != null) 
			channel.setPlaybackEnabled(this.playbackFlag > 0);
        else
        	channel.setPlaybackEnabled(config.spareInt7 > 0);
		
		if (this.timeshiftFlag != null) 
			channel.setTimeshiftEnabled(this.timeshiftFlag > 0);
        else
        	channel.setTimeshiftEnabled(config.timeshiftDefault > 0);
		
		if (this.archive != null) 
			channel.setRestartEnabled(this.archive > 0);
        else
        	channel.setRestartEnabled(config.archiveDefault > 0);
		
		if (this.recordFlag != null) 
			channel.setRecordEnabled(this.recordFlag > 0);
        else
        	channel.setRecordEnabled(config.flagDefault > 0);
		
		if (this.timeshift != null) 
			channel.setTimeshift(this.timeshift > 0);
        else
        	channel.setTimeshift(config.parentDefault > 0);
		
		if (this.parentFlag != null) 
			channel.setParentEnabled(this.parentFlag > 0);
        else
        	channel.setParentEnabled(config.parentFlagDefault > 0);
		
		if (this.epgFlag != null) 
			channel.setArchiveEnabled(this.epgFlag > 0);
        else
        	channel.setArchiveEnabled(config.paramSlot4 > 0);
		
		if (this.tag != null) channel.setTag(this.tag);
		if (this.timeRange != null) channel.setTimeRange(this.timeRange);
		if (!TextUtils.isEmpty(range)) channel.setRange(this.range);
		if (!TextUtils.isEmpty(archiveUrl)) channel.setArchiveUrl(this.archiveUrl);
		if (!TextUtils.isEmpty(directUrl)) channel.setDirectUrl(this.directUrl);
		
		currentChannel.addChannel(channel);
	}
}
