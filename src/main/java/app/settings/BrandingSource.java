/*
 * Builds branding settings (logo URLs, loading logo, search colour, update period) from JSON,
 * taken either from a stored branding.json or from a JSON bundled as a raw resource, depending on
 * AppConfig and preference flags. loadBranding prefers the stored file and falls back to the
 * bundled resource. loadBuildBranding reads only the bundled resource. Both hand the text to
 * parse, which may record each value in preferences through cacheAll and cacheURL. A non-null
 * result is posted to the shared BrandingLive instance.
 */
package app.settings;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import team.halvatv.android.stb.home.atvcenter.stable.R;

public class BrandingSource 
{
	/**
	 * Origin tag passed to parse: "BR" for manual local branding, "BRO" for branding.json
	 * otherwise, "BRB" for the bundled resource.
	 */
	public String source;
	public String logoText;
	public String logoBadge; 
	public String loadingLogo; 
	public String colorSearch;
	/**
	 * Read from block_technical with 0L given as the fallback value.
	 */
	public Long periodUpdate;
	
	public BrandingSource()
	{
		
	}
	
	/**
	 * Returns null when raw branding is disabled, the resource text is empty, or parse fails; only
	 * a non-null result is posted.
	 */
	public static BrandingSource loadBuildBranding(Context context)
	{
		BrandingSource source = null;
		if(AppConfig.isRawBrandingEnabled())
		{
			String jsonBuildBranding = AppUtils.readRawResource(context, R.raw.build_branding_source);
			if (!TextUtils.isEmpty(jsonBuildBranding))
			{
				source = BrandingSource.parse(context, jsonBuildBranding, "BRB");
			}
			if(!TextUtils.isEmpty(jsonBuildBranding)) 
			{
				// The resource copy is written only when rawbranding.json is absent, so an
				// existing copy is left as it is.
				if(!FileStore.exists("rawbranding.json"))
				{
					FileStore.writeFile("rawbranding.json", jsonBuildBranding);
				}
			}
		}
		
		if (source != null)
			BrandingLive.getInstance().postValue(source);
		
		return source;
	}

	public static BrandingSource loadBranding(Context context)
	{
		BrandingSource source = null;
		// All three conditions must hold: the config flag, the manual preference and a non-empty
		// main URL. The result also selects the "BR" tag over "BRO".
		boolean isLocal = AppConfig.isLocalBrandingEnabled() && PrefHelper.isBrandingManualEnable(context) && !PrefHelper.getBrandingMainUrl(context).isEmpty();
		
		if (AppConfig.isBrandingEnabled() || isLocal)
		{
			String jsonBranding = FileStore.readFile("branding.json");
			if (!TextUtils.isEmpty(jsonBranding))
			{
				source = BrandingSource.parse(context, jsonBranding, (isLocal ? "BR" : "BRO"));
			}
		}
		
		// The bundled resource is read only when nothing usable came from branding.json, for
		// example when the file is missing or parse returned null.
		if(AppConfig.isRawBrandingEnabled() && source == null)
		{
			String jsonBuildBranding = AppUtils.readRawResource(context, R.raw.build_branding_source);
			if (!TextUtils.isEmpty(jsonBuildBranding))
			{
				source = BrandingSource.parse(context, jsonBuildBranding, "BRB");
			}
			if(!TextUtils.isEmpty(jsonBuildBranding)) 
			{
				if(!FileStore.exists("rawbranding.json"))
				{
					FileStore.writeFile("rawbranding.json", jsonBuildBranding);
				}
			}
		}
		
		if (source != null)
			BrandingLive.getInstance().postValue(source);

		return source;
	}

	/**
	 * Both block_technical and block_main must be present. A missing block or invalid JSON ends in
	 * the catch, and the method returns null.
	 */
	public static BrandingSource parse(Context context, String json, String tag)
	{
		BrandingSource source = new BrandingSource();
		try
		{
			String dev_location = DeviceInfo.getLanguage(context);
			JSONObject branding = new JSONObject(json);
			JSONObject block_technical = branding.getJSONObject("block_technical");
			JSONObject block_main = branding.getJSONObject("block_main");
			source.source = tag;
			JsonUtils.getString(block_technical, "branding-source_location", dev_location, null);
			source.periodUpdate = JsonUtils.getLong(block_technical, "branding-source_period_update", 0L);

			source.logoBadge = JsonUtils.getString(block_main, "branding-source_brand_mainscreen_logo", dev_location, null);
			source.logoText = JsonUtils.getString(block_main, "branding-source_brand_mainscreen_logotext", dev_location, null);
			source.loadingLogo = JsonUtils.getString(block_main, "branding-source_brand_loadingscreen_logo", dev_location, null);
			source.loadingLogo = JsonUtils.getString(block_main, "branding-source_brand_loadingscreen_logo", dev_location, null);
			source.colorSearch = JsonUtils.getString(block_main, "branding-source_brand_color_orb_search", dev_location, null);

			source.logoBadge = AppConfig.resolveUrl(source.logoBadge);
			source.logoText = AppConfig.resolveUrl(source.logoText);
			source.loadingLogo = AppConfig.resolveUrl(source.loadingLogo);
			
			// Caching runs when at least one of the four values is non-empty, e.g. only
			// colorSearch set.
			if(AppConfig.isBrandingCacheEnabled() &&
			(
				!TextUtils.isEmpty(source.logoBadge)
				|| !TextUtils.isEmpty(source.logoText)
				|| !TextUtils.isEmpty(source.loadingLogo)
				|| !TextUtils.isEmpty(source.colorSearch)
			))
			{
				source.cacheAll(context);
				if(PrefHelper.isDebugEnabled(context))
				{
					ToastUtils.showToast(context, context.getString(R.string.toast_branding_cached));
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// The error toast needs both the debug preference and the branding config flag.
			if(PrefHelper.isDebugEnabled(context) && AppConfig.isBrandingEnabled()) 
			{
				ToastUtils.showError(context, context.getString(R.string.toast_branding_error_processing));
			}
			source = null;
		}
		return source;
	}
	
	/**
	 * Passes each of the four values to cacheURL together with its currently stored value, which
	 * serves as the old value.
	 */
	public final boolean cacheAll(Context context)
	{
		boolean cached_state = false;
		cacheURL(context, "cached_logobadge", logoBadge, getCachedLogoBadge(context));
		cacheURL(context, "cached_logotext", logoText, getCachedLogoText(context));
		cacheURL(context, "cached_loading", loadingLogo, getCachedLoading(context));
		cacheURL(context, "cached_color_search", colorSearch, getCachedColorSearch(context));
		return cached_state;
	}
	
	/**
	 * old must be non-null. The getters supply "" or the accent colour. When url is "a.png" and
	 * old is "", "a.png" is stored and both "" and "a.png" are removed from ImageLoader. Failures
	 * during removal are ignored, so the stored preference stays.
	 */
	public final void cacheURL(Context context, String key, String url, String old)
	{
		if (!TextUtils.isEmpty(url) && !old.equals(url))
		{
			PrefHelper.putString(context, key, url);
			try
			{
				ImageLoader.getInstance().remove(old);
				ImageLoader.getInstance().remove(url);
			}
			catch (Exception e)
			{

			}
		}
	}
	
	/**
	 * Afterwards the getters return "", or AppConfig.getAccentColor() for the search colour.
	 */
	public static void clearCache(Context context)
	{
		PrefHelper.removeKey(context, "cached_logobadge");
		PrefHelper.removeKey(context, "cached_logotext");
		PrefHelper.removeKey(context, "cached_loading");
		PrefHelper.removeKey(context, "cached_color_search");
	}

	public static String getCachedLogoBadge(Context context)
	{
		return PrefHelper.getString(context, "cached_logobadge", "");
	}

	public static String getCachedLogoText(Context context)
	{
		return PrefHelper.getString(context, "cached_logotext", "");
	}
	
	public static String getCachedLoading(Context context)
	{
		return PrefHelper.getString(context, "cached_loading", "");
	}

	public static String getCachedColorSearch(Context context)
	{
		// Because the default is the accent colour, cacheURL does not store a search colour equal
		// to it until another value has been saved.
		return PrefHelper.getString(context, "cached_color_search", AppConfig.getAccentColor());
	} 
}
