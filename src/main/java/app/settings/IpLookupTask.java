/*
 * Looks up the device's public IP address and country on a background thread. It tries up to three
 * web services in turn and stops at the first one that yields both values. doInBackground then
 * runs a whois query for the address's AS number and stores it on the same descriptor.
 * onPostExecute passes the result, or its absence, to the listener. Each lookup catches its own
 * exceptions and returns null, which lets the chain fall through to the next service.
 */
package app.settings;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

public class IpLookupTask extends AsyncTask<Void, Void, StreamDescriptor> {


	public static String ipApiUrl = "http://ip-api.com/json";
	public static String whoisUrl = "http://wq.apnic.net/query?searchtext={s}";
	/**
	 * {IP} is replaced with the address from the ipify lookup before this request is sent.
	 */
	public static String ipstackUrl = "http://api.ipstack.com/{IP}?access_key=YOUR_IPSTACK_ACCESS_KEY&format=1";
	public static String TAG = "ExportDB";

	public static String serviceUrl = "http://ip.geo-lookup.example/json";

	public Context context;

	public static long TIMEOUT_SECONDS = 5;

	public IpLookupTask(Context context, LookupListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public LookupListener listener;
	public static String ipifyUrl = "https://api.ipify.org?format=json";

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		OkHttpClient okHttpClient = new OkHttpClient.Builder()
				.connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
				.writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
				.readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
				.build();
	}

	@Override
	public StreamDescriptor doInBackground(Void... voids) {
		// The order sets priority: own service, then ip-api, then ipify plus ipstack. A later
		// service is contacted only when every earlier one returned null.
		StreamDescriptor result = lookupOwnService();
		if (result == null) {
			result = lookupIpApi();
			if (result == null) {
				result = lookupIpify();
			}
		}
		if (result != null) {
			// Runs only once an IP is known, since the whois query is built from result.name. A
			// failed ASN lookup leaves asNumber as it was and keeps the IP and country.
			lookupAsn(result);
			Log.w(TAG, "IP: " + result.name + " Country: " + result.info);
		} else {
			Log.w(TAG, "Empty IP/Country data");
		}
		return result;
	}

	public StreamDescriptor lookupIpify() {
		try {
			HttpResult response = HttpHelper.get(ipifyUrl);
			if (response.isSuccess()) {
				JSONObject root = new JSONObject(response.body);
				// getString throws when the key is absent, and the catch below turns that into a
				// null result.
				String ip = root.getString("ip");
				// ipify gives only the address, so the country comes from ipstack. This path needs
				// two successful responses for one result.
				response = HttpHelper.get(ipstackUrl.replace("{IP}", ip));
				if (response.isSuccess()) {
					root = new JSONObject(response.body);
					String country = root.getString("country_name");
					if (!TextUtils.isEmpty(ip) && !TextUtils.isEmpty(country)) {
						return new StreamDescriptor(ip, country);
					}
				}
			}
		} catch (Exception err) {
			err.printStackTrace();
		}
		return null;
	}

	public StreamDescriptor lookupIpApi() {
		try {
			HttpResult response = HttpHelper.get(ipApiUrl);
			if (response.isSuccess()) {
				JSONObject root = new JSONObject(response.body);
				String ip = root.getString("query");
				String country = root.getString("country");
				if (!TextUtils.isEmpty(ip) && !TextUtils.isEmpty(country)) {
					return new StreamDescriptor(ip, country);
				}
			}
		} catch (Exception err) {
			err.printStackTrace();
		}
		return null;
	}

	@Override
	public void onPostExecute(StreamDescriptor s) {
		super.onPostExecute(s);
		if (s != null) {
			// With a null listener the outcome is dropped.
			if (listener != null) {
				listener.onSuccess(s);
			}
		} else {
			if (listener != null) {
				listener.onError();
			}
		}

	}

	public void lookupAsn(StreamDescriptor sd) {
		try {
			HttpResult response = HttpHelper.get(whoisUrl.replace("{s}", sd.name));
			if (response.isSuccess()) {
				// Extract the AS number from the "origin" entry of the whois response
				String name = StringUtils.substringBetween(response.body, "{\"name\":\"origin", "}");
				String asn = StringUtils.substringBetween(name, "\"AS", "\"");
				sd.asNumber = asn;
			}
		} catch (Exception err) {
			err.printStackTrace();
		}
	}

	public StreamDescriptor lookupOwnService() {
		try {
			// Unlike the public services, this request carries the device headers built from the
			// stored context.
			HttpResult response = HttpHelper.get(serviceUrl, null, DeviceInfo.getHeaders(context));
			if (response.isSuccess()) {
				JSONObject root = new JSONObject(response.body);
				String ip = root.getString("ip");
				String country = root.getString("country");
				if (!TextUtils.isEmpty(ip) && !TextUtils.isEmpty(country)) {
					return new StreamDescriptor(ip, country);
				}
			}
		} catch (Exception err) {
			err.printStackTrace();
		}
		return null;
	}

	public interface LookupListener {
		void onSuccess(StreamDescriptor descriptor);
		void onError();
	}
}
