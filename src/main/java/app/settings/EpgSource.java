package app.settings;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import io.requery.android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;

import team.anterra.player.ApplicationBase;
import team.anterra.player.epg.EPGContentProvider;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class EpgSource extends EpgSourceBase implements Serializable {
	public static int refreshInterval = 60 * 60 * 24; //24 hours
	
	public enum EpgType {
		unknow,
		xmltv,
		jtv, 
		dvb
	}
	
	public EpgType premium;
	public long lastModified;
	
	/**
	 * Returns 0 when no row matches, which save reads as "not stored yet".
	 */
	public static Long findIdByUrl(String url) {
		long key = 0L;
		
		// Doubling single quotes keeps the URL a valid SQL string literal inside the hand-built
		// selection.
		String escapedUrl = url.replace("'", "''");
		
		StringBuilder sb = new StringBuilder();
		sb.append("url='").append(escapedUrl).append("' or ")
			.append("url='");
		
		if (escapedUrl.contains("//www.")) {
			sb.append(escapedUrl.replace("//www.", "//"));
		}
		else {
			sb.append(escapedUrl.replace("//", "//www."));
		}
		
		String selection = sb.append("'").toString();

		Uri appLinkUri = EPGContentProvider.epgSourcesUri;

		Context c = ApplicationBase.getAppContext();

		ContentResolver contentResolver = c.getContentResolver();

		Cursor cursor = contentResolver.query(appLinkUri, null, selection, null, null);

		// Only the first matching row's id is used; with no row the key stays 0.
		if (cursor != null && cursor.moveToFirst()) {
			int rowIndex = cursor.getColumnIndex("id_epgsource");
			key = cursor.getLong(rowIndex);
		}
		
		if (cursor != null) cursor.close();
		
		
		return key;
	}
	
	/**
	 * Same URL matching as findIdByUrl, but the OR is bracketed so the id_list condition applies
	 * to both URL spellings.
	 */
	public static Long findEpgSourceId(String url, Long idBouquet) {
		long key = 0L;
		
		String escapedUrl = url.replace("'", "''");
		
		StringBuilder sb = new StringBuilder();
		sb.append("(url='").append(escapedUrl).append("' or ")
			.append("url='");
		
		if (escapedUrl.contains("//www.")) {
			sb.append(escapedUrl.replace("//www.", "//"));
		}
		else {
			sb.append(escapedUrl.replace("//", "//www."));
		}
		
		sb.append("') and id_list='").append(idBouquet).append("'");
		
		String selection = sb.toString();

		Uri appLinkUri = EPGContentProvider.epgSourcesUri;
		
		Context c = ApplicationBase.getAppContext();

		ContentResolver contentResolver = c.getContentResolver();

		Cursor cursor = contentResolver.query(appLinkUri, null, selection, null, null);

		if (cursor != null && cursor.moveToFirst()) {
			int rowIndex = cursor.getColumnIndex("id_epgsource");
			key = cursor.getLong(rowIndex);
		}
		
		if (cursor != null) cursor.close();
		
		
		return key;
	}
	
	public EpgSource(String url, String epgPremium) {
		super(url);
		this.useLogo = true;
		this.parsePremium(epgPremium);
	}
	
	/**
	 * Starts with an empty URL and relies on load to fill every field from the stored row.
	 */
	public EpgSource(Long idEpgSource){
		super("");
		this.useLogo = true;
		
		load(idEpgSource);
	}
	
	/**
	 * valueOf needs the exact constant name, so "xmltv" maps to xmltv while "XMLTV", null or any
	 * other text falls back to unknow.
	 */
	public void parsePremium(String epgPremium) {
		try {
			this.premium = EpgType.valueOf(epgPremium);
		}
		catch (Exception e) {
			this.premium = EpgType.unknow;
		}
	}
	
	/**
	 * Returns the id of the inserted or updated row.
	 */
	public synchronized long save() {
		Context context = ApplicationBase.getAppContext();
		
		Long findId = findIdByUrl(this.url);

		// A source counts as new only if it has a URL and neither URL spelling is stored yet.
		boolean isNew = hasUrl() && findId == 0;

		if (isNew) {
			// The new id is the provider's current maximum id plus one.
			Cursor last = context.getContentResolver().query(EPGContentProvider.epgSourceMaxIdUri, null, null, null, null);

			if (last.moveToFirst()) {
				long lastId = last.getLong(0);
				
				this.id = lastId + 1;
			}
			
			last.close();
			
			int regID = (this.id != null) ? this.id.intValue() : 0;
			
			// Priority is derived from the new id and the type, e.g. id 12 gives -4988 for EOP,
			// 1012 for E and 112 for EP; EDVB always gets Integer.MIN_VALUE+1, and types not
			// listed keep their current priority.
			switch (this.type) {
			case "EOP":
			case "PO":
				this.priority = regID-5000;
				break;
			case "EBP":
			case "PB":
				this.priority = regID-6000;
				break;
			case "EP":
			case "P":
				this.priority = regID+100;
				break;
			case "EO":
				this.priority = regID-777; 
				break;
			case "E":
				this.priority = regID+1000;
				break;
			case "EB": //Build
				this.priority = regID-888;
				break;
			case "EDVB":
				this.priority = Integer.MIN_VALUE+1;
			}
			
			this.enabled = true;
			context.getContentResolver().insert(EPGContentProvider.epgSourcesUri, this.toContentValues(context));
			
			return this.id;
		}
		else {
			// An existing row is only re-marked as in use; only type "E" also gets its name, URL,
			// credentials, logo flag and refresh setting overwritten.
			ContentValues values = new ContentValues();
			values.put("isuse", 1);
			
			if (this.type.equals("E")) {
				values.put("name", this.name);
				values.put("url", this.url);
				values.put("login", this.login);
				values.put("password", this.password);
				values.put("isuse_logo", this.useLogo);
				values.put("refreshDescription", this.refreshDescription);
			}
			
			String selection = new StringBuilder().append("id_epgsource=").append(findId).toString();

			context.getContentResolver().update(EPGContentProvider.epgSourcesUri, values, selection, null);
			
			
			return findId;
		}
	}

	public boolean hasUrl() {
		return !TextUtils.isEmpty(url);
	}

	// Counts the sources of types E, EO, EB, EP, EOP, EBP and EDVB
	public static int countEpgSources(Context context) {
		int count = 0;
		
		EpgDatabaseHelper helper = EpgDatabaseHelper.getInstance(context);
		SQLiteDatabase database = helper.getWritableDatabase();
		
		// Counts rows through the cursor's row count rather than a COUNT query.
		Cursor cursor = database.rawQuery("SELECT * FROM epgsources WHERE type='E' OR type='EO' OR type='EB' OR type='EP' OR type='EOP' OR type='EBP' OR type='EDVB' ", null);
		
		count = cursor.getCount();
		
		cursor.close();
		
		return count;
	}

	public static int countByType(Context context, String type) {
		int count = 0;
		
		EpgDatabaseHelper helper = EpgDatabaseHelper.getInstance(context);
		SQLiteDatabase database = helper.getWritableDatabase();
		
		// The type is quoted with doubled single quotes; String.valueOf turns a null type into the
		// text "null".
		Cursor cursor = database.rawQuery("SELECT * FROM epgsources WHERE type='" + String.valueOf(type).replace("'", "''") + "' ", null);
		
		count = cursor.getCount();
		
		cursor.close();
		
		return count;
	}
	
	/**
	 * Maps each field to its provider column; isuse is always written as 1.
	 */
	public ContentValues toContentValues(Context context) {
		ContentValues v = new ContentValues();
		
		v.put("id_epgsource", this.id);
		v.put("id_visual", this.idVisual);
		v.put("type", this.type);
		v.put("priority", this.priority);
		v.put("visible", this.visible);
		v.put("need_parse", this.needParse);
		v.put("enable", this.enabled);
		// An empty name is replaced by the generated type label, e.g. type "EO" with idVisual 3
		// gives the cloud label followed by " #3".
		v.put("name", TextUtils.isEmpty(this.name) ? EpgSource.getTypeName(context, this.idVisual, this.type) : this.name);
		
		v.put("url", this.url);
		v.put("login", this.login);
		v.put("password", this.password);
		
		// Stored as the enum constant name, which load later passes back through parsePremium.
		v.put("typeapi", this.premium.name());
		v.put("refreshDescription", this.refreshDescription);
		v.put("logo", this.logo);
		v.put("badge", this.badge);
		v.put("last_modifed", this.lastModified);
		v.put("isuse_logo", this.useLogo);
		v.put("isuse", 1);
		
		return v;
	}
	
	/**
	 * Unknown types get the plain label "EPG", so type "X" with number 2 gives "EPG #2".
	 */
	public static String getTypeName(Context context, int number, String type) {
		StringBuilder from = new StringBuilder();
		
		switch (type) {
		case "E":
			from.append(context.getResources().getString(R.string.source_epg_user));
			break;
		case "EO":
			from.append(context.getResources().getString(R.string.source_epg_cloud));
			break;
		case "EB":
			from.append(context.getResources().getString(R.string.source_epg_build));
			break;
		case "PB":
		case "EBP":
			from.append(context.getResources().getString(R.string.setting_sources_epg_from_build_playlist));
			break;
		case "EP": 
		case "P": 
			from.append(context.getResources().getString(R.string.setting_sources_epg_from_user_playlist));
			break;
		case "EOP": 
		case "PO": 
			from.append(context.getResources().getString(R.string.setting_sources_epg_from_cloud_playlist));
			break;
		case "EDVB":
			from.append(context.getResources().getString(R.string.epg_dvb));
			break;
		default:
			from.append("EPG");
			break;
		}
		
		from.append(" #").append(number);
		
		return from.toString();
	}

	/**
	 * Fields are left unchanged when no row has this id; errors are printed and the cursor is
	 * closed in every case.
	 */
	public void load(Long idEpgSource) {
		Uri addressUri = ContentUris.withAppendedId(EPGContentProvider.epgSourcesUri, idEpgSource);

		Cursor cursor = null;
		
		try {
			ContentResolver contentResolver = ApplicationBase.getAppContext().getContentResolver();
			cursor = contentResolver.query(addressUri, null, null, null, null);

			if (cursor != null && cursor.moveToFirst()) {
				this.id = cursor.getLong(cursor.getColumnIndex("id_epgsource"));
				this.idVisual = cursor.getInt(cursor.getColumnIndex("id_visual"));
				
				this.type = cursor.getString(cursor.getColumnIndex("type"));
				this.typeApi = cursor.getString(cursor.getColumnIndex("typeapi"));
				
				// Boolean columns are stored as integers, and only the value 1 counts as true.
				this.enabled = (cursor.getInt(cursor.getColumnIndex("enable")) == 1);
				this.visible = (cursor.getInt(cursor.getColumnIndex("visible")) == 1);
				this.needParse = (cursor.getInt(cursor.getColumnIndex("need_parse")) == 1);
				
				this.name = cursor.getString(cursor.getColumnIndex("name"));
				this.url = cursor.getString(cursor.getColumnIndex("url"));
				
				this.login = cursor.getString(cursor.getColumnIndex("login"));
				this.password = cursor.getString(cursor.getColumnIndex("password"));

				this.logo = cursor.getString(cursor.getColumnIndex("logo"));
				this.badge = cursor.getString(cursor.getColumnIndex("badge"));
				this.refreshDescription = cursor.getInt(cursor.getColumnIndex("refreshDescription"));
				this.lastModified = cursor.getLong(cursor.getColumnIndex("last_modifed"));
				this.useLogo = (cursor.getInt(cursor.getColumnIndex("isuse_logo"))) == 1;
				
				// Keeps premium consistent with the typeapi text just read.
				parsePremium(this.typeApi);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (cursor != null && !cursor.isClosed()) cursor.close();
		}
	}

	/**
	 * Returns whether the chosen job reported success; an exception during execution is printed
	 * and gives false.
	 */
	public boolean download(Context context, File inputFile, long validRecordDate) {
		boolean result = false;
		
		final FileJob job;
		
		// Only jtv uses FileRecordItem; xmltv, dvb and unknow all go through the XMLTV importer.
		switch (this.premium) {
		case jtv:
			job = new FileRecordItem(inputFile, this);
			break;
		default:
			job = new XmltvEpgImporter(inputFile, this); 
			break;
		}
		
		// Both callbacks do nothing, so the outcome comes only from the return value of execute.
		job.setCallback(new FileJob.Callback() {
			@Override
			public void onFinished() {}

			@Override
			public void onError(int aError) {}
		});
		
		try {
			result = job.execute(context, validRecordDate);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
}
