/*
 * Holds the settings of one content source, filled by load from the sources and catchup_val rows
 * of the app's content provider, and starts background jobs for the source keyed by its url, its
 * id or the object itself. load reads the sources row first and reads the catchup_val row only
 * when that first read produced an object. The canLoad methods read a per-id JSON cache file,
 * publish parsed content to shared live-data holders, and report whether cached content was used.
 * Static helpers derive a display name and a sort priority from the type code.
 */
package app.settings;

import android.content.Context;
import android.database.Cursor;

import java.io.Serializable;

import team.anterra.player.BaseContentProvider;
import team.anterra.player.account.AccountWork;
import team.anterra.player.applications.AppRecomendedWork;
import team.anterra.player.banners.BannersWork;
import team.anterra.player.branding.BrandingWork;
import team.anterra.player.channels.ChannelWork;
import team.anterra.player.channelsbase.BaseChannelWork;
import team.anterra.player.contacts.ContactWork;
import team.anterra.player.events.EventWork;
import team.anterra.player.labels.LabelsWork;
import team.anterra.player.limits.LimitsWork;
import team.anterra.player.movie.MovieWork;
import team.anterra.player.pages.PageWork;
import team.anterra.player.picons.PiconWork;
import team.halvatv.android.stb.home.atvcenter.stable.R;

/**
 * Serializable, so every field listed here, including the catchup url parts, travels with the
 * object.
 */
public class SourceConfig extends EpgSourceBase implements Serializable {

    /**
     * Whether catchup settings are taken from the source
     */
    public Boolean catchupFromSource;

    /**
     * Enable, disable catchup
     */
    public Boolean catchupEnabled;


    /**
     * Catchup host
     */
    public String catchupHost;

    /**
     * Catchup type
     */
    public String catchupType;

    /**
     * Channel catchup time
     */
    public Integer catchupTime;

    /**
     * Channel catchup template.
     */
    public String catchupTemplate;

    /**
     * Additional integer slots, zero by default
     */
    public Integer spareInt1;
    public Integer spareInt2;
    public Integer spareInt3;
    public Integer spareInt4;
    public Integer spareInt5;
    public Integer spareInt6;
    public Integer spareInt7;


    /**
     * User agents for requests
     */
    public String userAgentFromSource;
    /**
     * Both user agent fields come from the stored columns after StringUtils.normalize; the
     * constructor starts them as empty strings.
     */
    public String userAgent;



    /**
     * Derived from the constructor's type string by setSourceType, never null after construction.
     */
    public SourceType sourceType;

    /**
     * Time of the last full load, 0 before the first one
     */
    public long lastModified;

    /**
     * Whether the user changed the catchup settings of the source
     */
    public boolean catchupEdited;

    /**
     * Catchup url parts of the source (catchup_val row)
     */
    public String link, prot, domen, port, host, base, basePath, baseExt, params;
    public String utc, currentUtc, offset, offsetSec, offsetMin, timestamp;
    public String programDurationSec, programDurationMin, year, month, date, hour, min;



    /**
     * Names are matched exactly by valueOf, so any other spelling, case included, falls back to
     * unknow, which getProvider treats like m3u.
     */
    public enum SourceType{
        unknow,m3u,json,tolkun,xspf,
        archive,template;
    }

    /**
     * The same string feeds the base class and sourceType; catchupTime starts null, so
     * hasCatchupTime is false and getCatchupTime gives 0 until a value is set.
     */
    public SourceConfig(String type){
        super(type);
        setSourceType(type);
        catchupFromSource = true;
        catchupEnabled = true;
        catchupHost = "";
        catchupType = "";
        catchupTime = null;
        catchupTemplate = "";

        spareInt1 = 0;
        spareInt2 = 0;
        spareInt3 = 0;
        spareInt4 = 0;
        spareInt5 = 0;
        spareInt6 = 0;
        spareInt7 = 0;
        userAgentFromSource = "";
        userAgent = "";

        TvgIdMode.getDefault();
    }

    /**
     * Returns null when no sources row exists or the first read throws. A failure while reading
     * catchup_val is only logged, so the source is still returned with its url parts left null.
     */
    public static SourceConfig load(Context context, Long id_source){
        Cursor cur = null;

        SourceConfig source = null;
        try {
            cur = context.getContentResolver().query(BaseContentProvider.sourcesUri, null, "id_source=" + id_source, null, null);
            if (cur != null && cur.moveToFirst()) {
                source = new SourceConfig(cur.getString(cur.getColumnIndex("typeapi")));
                source.id = cur.getLong(cur.getColumnIndex("id_source"));
                source.listId = cur.getLong(cur.getColumnIndex("id_list"));
                source.idVisual = cur.getInt(cur.getColumnIndex("id_visual"));


                source.enabled = cur.getInt(cur.getColumnIndex("enable"))==1;
                source.useLogo = cur.getInt(cur.getColumnIndex("isuse_logo"))==1;
                source.visible = cur.getInt(cur.getColumnIndex("visible"))==1;
                source.needParse = cur.getInt(cur.getColumnIndex("need_parse"))==1;
                source.catchupEdited = cur.getInt(cur.getColumnIndex("catchup_edited"))==1;

                source.name = cur.getString(cur.getColumnIndex("name"));
                source.url = cur.getString(cur.getColumnIndex("url"));
                source.login = cur.getString(cur.getColumnIndex("login"));
                source.password = cur.getString(cur.getColumnIndex("password"));
                source.logo = cur.getString(cur.getColumnIndex("logo"));
                source.badge = cur.getString(cur.getColumnIndex("badge"));

                // If the refreshDescription column can't be read, 21_600 is used instead of
                // aborting the whole load.
                try{
                    source.refreshDescription = cur.getInt(cur.getColumnIndex("refreshDescription"));
                }catch (Exception e){
                    e.printStackTrace();
                    source.refreshDescription = 21_600;
                }

                source.type = cur.getString(cur.getColumnIndex("type"));
                source.priority = cur.getInt(cur.getColumnIndex("priority"));
                // The column name is spelled "last_modifed" in the schema and must stay that way
                // here.
                source.lastModified =  cur.getLong(cur.getColumnIndex("last_modifed"));

                TvgIdMode.getInstance(cur.getString(cur.getColumnIndex("mode_tvgid")));

                source.userAgent = StringUtils.normalize(cur.getString(cur.getColumnIndex("useragent_items")));
                source.userAgentFromSource = StringUtils.normalize(cur.getString(cur.getColumnIndex("useragent_items_fromsource")));
                String catchup_type = cur.getString(cur.getColumnIndex("catchup_type"));

                // For a type that CatchupType.isExclude accepts, the stored catchup columns are
                // ignored and reset: not from source, enabled, empty strings and a catchupTime of
                // 0. Otherwise the flags are true for any value above 0.
                if ( !CatchupType.isExclude(catchup_type) ) {
                    source.catchupFromSource = cur.getInt(cur.getColumnIndex("source_catchup_enable"))>0;
                    source.catchupEnabled = cur.getInt(cur.getColumnIndex("catchup_enable"))>0;
                    source.catchupHost = cur.getString(cur.getColumnIndex("catchup_host"));
                    source.catchupType = catchup_type;
                    source.catchupTemplate = cur.getString(cur.getColumnIndex("catchup_template"));
                    source.catchupTime = cur.getInt(cur.getColumnIndex("catchup_time"));
                } else {
                    source.catchupFromSource = false;
                    source.catchupEnabled = true;
                    source.catchupHost = "";
                    source.catchupType = "";
                    source.catchupTemplate = "";
                    source.catchupTime = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (cur != null && !cur.isClosed()) cur.close();
        }

        if (source != null) {

            try {
                cur = context.getContentResolver().query(BaseContentProvider.catchupValUri, null, "id_source=" + id_source, null, null);
                // Only the first catchup_val row for the source is used.
                if (cur != null && cur.moveToFirst()) {
                    source.link = cur.getString(cur.getColumnIndex("link"));
                    source.prot = cur.getString(cur.getColumnIndex("prot"));
                    source.domen = cur.getString(cur.getColumnIndex("domen"));
                    source.port = cur.getString(cur.getColumnIndex("port"));
                    source.host = cur.getString(cur.getColumnIndex("host"));

                    source.base = cur.getString(cur.getColumnIndex("base"));
                    source.baseExt = cur.getString(cur.getColumnIndex("base_ext"));
                    source.basePath = cur.getString(cur.getColumnIndex("base_path"));

                    source.params = cur.getString(cur.getColumnIndex("params"));
                    source.utc = cur.getString(cur.getColumnIndex("utc"));
                    source.currentUtc = cur.getString(cur.getColumnIndex("current_utc"));
                    source.offset = cur.getString(cur.getColumnIndex("offset"));
                    source.offsetSec = cur.getString(cur.getColumnIndex("offset_sec"));
                    source.offsetMin = cur.getString(cur.getColumnIndex("offset_min"));
                    source.timestamp = cur.getString(cur.getColumnIndex("timestamp"));
                    source.programDurationSec = cur.getString(cur.getColumnIndex("program_duration_sec"));
                    source.programDurationMin = cur.getString(cur.getColumnIndex("program_duration_min"));
                    source.year = cur.getString(cur.getColumnIndex("year"));
                    // The schema column is spelled "mounth" even though the field is month.
                    source.month = cur.getString(cur.getColumnIndex("mounth"));
                    source.date = cur.getString(cur.getColumnIndex("date"));
                    source.hour = cur.getString(cur.getColumnIndex("hour"));
                    source.min = cur.getString(cur.getColumnIndex("min"));

                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally{
                if (cur != null && !cur.isClosed()) cur.close();
            }
        }

        return source;
    }


    /**
     * Same result as load, including null when the row is missing.
     */
    public static SourceConfig getEpgSource(Context context, Long id_source){
        return load(context, id_source);
    }

    public void syncAccount(){
        AccountWork.enqueue(url);
    }

    /**
     * Sync contacts list
     */
    public void skipContacts(){
        ContactWork.enqueue(url);
    }

    public void reloadLabels(){
        LabelsWork.enqueue(this);
    }

    public void skipBanners(){
        BannersWork.load(url);
    }

    public void skipEvents(){
        EventWork.enqueue(url);
    }

    public void skipPages(){
        PageWork.enqueue(this);
    }

    /**
     * Reads "movies_<id>.json", so id 5 reads "movies_5.json". Returns true only when the file
     * exists and parses to a source with cards; only then is the movies section registered and the
     * parsed data stored for this source. The debug toast appears whenever the file exists, even
     * if parsing later fails.
     */
    public boolean canLoadMovies(Context context){
        boolean cache = false;

        String json = FileStore.readFile("movies_" + id + ".json");
        if(json != null ) {
            if( PrefHelper.isDebugEnabled(context) ) {
                ToastUtils.showToast(context, ToastUtils.formatMessage(context.getString(R.string.toast_debug_start_loading_movies_cache), name, url));
            }

            MovieSource source = MovieSource.parse(context,json,name,url);
            if (source != null && source.hasCards()){
                cache = true;
                ItemListLiveData.getInstance().addItem(Section.movies);
                MovieStore.getInstance(context).store(this, source);
            }
        }

        return cache;
    }

    public void reloadPicons(){
        PiconWork.enqueueRefresh(id);
    }

    /**
     * True before the first full load and again after markRemoved resets lastModified.
     */
    public boolean isFullUpdate(){
        return this.lastModified == 0L;
    }

    public void  reloadChannels(){
        ChannelWork.enqueueLoad(this);
    }

    /**
     * Base channels (quality) sources are parsed by BaseChannelWork
     */
    public void reloadChannelQuality(){
        BaseChannelWork.start(id);
    }

    public void skipMovies(){
        MovieWork.enqueue(this);
    }

    /**
     * Reads "app_recomended_<id>.json" and passes whether the type is "AO" (any case) to the
     * parser. Each successful call registers a new AppCacheHolder with InstalledAppsLiveData2
     * before posting the parsed block to it.
     */
    public boolean canLoadApps(Context context){
        boolean cache = false;

        String json = FileStore.readFile("app_recomended_" + id + ".json");
        if(json != null ) {
            if( PrefHelper.isDebugEnabled(context) ) {
                ToastUtils.showToast(context, ToastUtils.formatMessage(context.getString(R.string.toast_debug_start_loading_app_cache), name, url));
            }

            SourceBlock source = SourceBlock.parse(context, id, priority, type.equalsIgnoreCase("AO"), json, name, url);
            if (source != null && source.hasApps()){
                cache = true;
                ItemListLiveData.getInstance().addItem(Section.app);

                AppCacheHolder provider = new AppCacheHolder();
                InstalledAppsLiveData2.getInstance(context).addCacheSource(provider);
                provider.postValue(source);
            }
        }

        return cache;
    }

    public boolean canLoadPages(Context context){
        boolean cache = false;
        // Type "D", in any case, reads "manual_pages_<id>.json"; every other type reads
        // "pages_<id>.json".
        String prefix = type.equalsIgnoreCase("D") ? "manual_" : "";

        String json = FileStore.readFile( prefix +
                "pages_" + id + ".json");
        if(json != null ) {
            if( PrefHelper.isDebugEnabled(context) ) {
                ToastUtils.showToast(context, ToastUtils.formatMessage(context.getString(R.string.toast_debug_start_loading_deal_cache), name, url));
            }

            PageSource source = PageSource.parse(context, json,name,url);
            if (source != null && source.hasCards()){
                cache = true;

                ItemListLiveData.getInstance().addItem(Section.pages);
                PagesLiveData.getInstance(context).putPage(this, source);
            }
        }

        return cache;
    }

    public void reset(){}


    /**
     * The cached playlist of the source was dropped: load it again in full
     */
    public void markRemoved(){
        needParse = true;
        lastModified = 0L;
        reloadChannels();
    }

    public void skipLimits(){
        LimitsWork.enqueue(url);
    }

    public void skipApps(){
        AppRecomendedWork.enqueue(this);
    }

    /**
     * Reload the branding of the source
     */
    public void subs(){
        BrandingWork.apply(url);
    }


    public long getId() {
        return id;
    }

    /**
     * A null catchupTime is reported as 0.
     */
    public int getCatchupTime() {
        if (catchupTime != null){
            return catchupTime;
        }
        return 0;
    }

    /**
     * False for null, zero or negative values.
     */
    public boolean hasCatchupTime() {
        return catchupTime !=null && catchupTime > 0;
    }

    public void setSourceType(String type){
        // A null type also lands in the catch, because valueOf throws on null, so sourceType
        // becomes unknow.
        try {
            sourceType = SourceType.valueOf(type);
        } catch (Exception e) {
            sourceType = SourceType.unknow;
        }
    }

    public BaseProvider getProvider(Context context){
        BaseProvider provider = null;
        // unknow and m3u get an M3uParser and tolkun gets a GroupParser.
        switch (this.sourceType){
            case unknow:
            case m3u:{

                provider = new M3uParser(this);
                break;
            }
            case tolkun:{
                provider = new GroupParser(this);
                break;
            }
        }
        // && binds tighter than ||, so the provider is locked when the type is "P" and user
        // channels are locked, "PO" and cloud channels are locked, or "PB" and build channels are
        // locked.
        provider.setLocked(type.equals("P") && AppConfig.isUserChannelsLocked()
                || type.equals("PO") && AppConfig.isCloudChannelsLocked()
                || type.equals("PB") && AppConfig.isBuildChannelsLocked());
        return provider;
    }

    public void setCatchupTime(int catchupTime) {
        this.catchupTime = catchupTime;
    }

    /**
     * Known type codes use a localized label; any other code uses source_name. Either way " #" and
     * the priority are appended.
     */
    public static String buildNumberedName(Context context, String source_name, String source_type, int priority){
        StringBuilder buffer = new StringBuilder();
        switch (source_type){
            case "P": {
                buffer.append( context.getResources().getString(R.string.source_channels_user));
                break;
            }
            case "PO": {
                buffer.append( context.getResources().getString(R.string.source_channels_cloud));
                break;
            }
            case "PB": {
                buffer.append( context.getResources().getString(R.string.source_channels_build));
                break;
            }
            case "E": {
                buffer.append( context.getResources().getString(R.string.source_epg_user));
                break;
            }
            case "EO": {
                buffer.append( context.getResources().getString(R.string.source_epg_cloud));
                break;
            }
            case "EP": {
                buffer.append( context.getResources().getString(R.string.setting_sources_epg_from_user_playlist));
                break;
            }
            case "EOP": {
                buffer.append( context.getResources().getString(R.string.setting_sources_epg_from_cloud_playlist));
                break;
            }
            case "EOL": {
                buffer.append( context.getResources().getString(R.string.source_epg_list_cloud));
                break;
            }
            case "PL": {
                buffer.append( context.getResources().getString(R.string.source_channels_list_user));
                break;
            }
            case "POL": {
                buffer.append( context.getResources().getString(R.string.source_channels_list_cloud));
                break;
            }
            case "PBL": {
                buffer.append( context.getResources().getString(R.string.source_channels_list_build));
                break;
            }
            case "F": {
                buffer.append( context.getResources().getString(R.string.source_movies_user));
                break;
            }
            case "FO": {
                buffer.append( context.getResources().getString(R.string.source_movies_cloud));
                break;
            }
            case "D": {
                buffer.append( context.getResources().getString(R.string.source_pages_user));
                break;
            }
            case "DO": {
                buffer.append( context.getResources().getString(R.string.source_pages_cloud));
                break;
            }
            case "AO": {
                buffer.append( context.getResources().getString(R.string.source_app_cloud));
                break;
            }
            case "AU": {
                buffer.append(context.getResources().getString(R.string.source_app_user));
                break;
            }
            case "EDVB": {
                buffer.append(context.getResources().getString(R.string.epg_dvb));
                break;
            }
            default: {
                // An empty name becomes "Source". The regex drops a space, # and one digit
                // followed by a word boundary, so "My list #3" with priority 12 gives "My list
                // #12". A two-digit suffix such as " #12" is kept, because no boundary follows its
                // first digit.
                buffer.append( source_name.isEmpty() ? "Source" : source_name.replaceAll("\\s#\\d\\b","") );
                break;
            }
        }
        buffer.append(" #").append(priority);

        return buffer.toString();
    }


    /**
     * Priority from the source id, shifted by an offset that depends on the source type
     */
    public static int getPriority(String type, Long id_source){

        // Type "P" with id 42 gives 1042, "EOP" with id 42 gives -4958, and types not listed keep
        // 42. A null id starts from 0.
        int result = (id_source != null) ? id_source.intValue(): 0;

        switch (type){
            case "P":
            case "E": {
                result +=1_000;
                break;
            }

            case "EP": {
                result +=100;
                break;
            }

            case "PO":
            case "EO": {
                result -=777;
                break;
            }
            case "PB":
            case "EB": {
                result -=888;
                break;
            }
            case "EOP": {
                result -=5_000;
                break;
            }
            case "EBP": {
                result -=6_000;
                break;
            }

            case "EDVB": {
                // EDVB ignores the id and gets the lowest value but one.
                result = Integer.MIN_VALUE+1;
                break;
            }
        }

        return result;
    }
}
