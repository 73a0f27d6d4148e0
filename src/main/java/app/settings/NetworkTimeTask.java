/*
 * Obtains a current time on a background thread and hands it to a callback on the main thread.
 * When PrefHelper supplies a non-empty NTP server name, a cached TimedValue is reused until it
 * expires, and otherwise an NTP request refreshes and saves it. With no server, or when the
 * request fails, the system clock is used instead.
 */
package app.settings;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import team.anterra.player.ApplicationBase;

public class NetworkTimeTask extends AsyncTask<Void, Void, Long> {

   public NetworkTimeTask.TimeCallback callback;

   public NetworkTimeTask(NetworkTimeTask.TimeCallback callback) {
      this.callback = callback;
   }

   public static void start(NetworkTimeTask.TimeCallback callback) {

      try {
         NetworkTimeTask task = new NetworkTimeTask(callback);
         // The serial executor runs queued time tasks one after another. Scheduling errors are
         // printed, not thrown, and in that case the callback never fires.
         task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public final long fetchNetworkTime() {

      try {
         Log.i("ANT:NetworkTime", "request ...");
         SntpClient ntpClient = new SntpClient();
         // Uses a 5000 ms timeout. A failed request falls through to the system clock without
         // saving anything.
         if (ntpClient.requestTime(getNtpServer(), 5000)) {
            TimedValue value = new TimedValue(ntpClient.getNtpTime());
            Log.i("ANT:NetworkTime", "set: " + value.getValue());
            ApplicationBase.getInstance().saveTimedValue(value);
            return value.getValue();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      Log.i("ANT:NetworkTime", "Error ntp, set system time: " + System.currentTimeMillis());
      return System.currentTimeMillis();
   }

   public final boolean hasNtpServer() {

      return !TextUtils.isEmpty(getNtpServer());
   }

   @Override
   public Long doInBackground(Void... voids) {

      if (hasNtpServer()) {
         TimedValue value = ApplicationBase.getInstance().loadTimedValue();
         if (value == null) {
            return fetchNetworkTime();
         } else if (value.isExpired()) {
            return fetchNetworkTime();
         }
         return value.getValue();
      }

      return System.currentTimeMillis();
   }

   @Override
   public void onPostExecute(Long value) {

      // The callback is optional.
      if (callback != null) {
         callback.onTimeReceived(value);
      }
   }

   public final String getNtpServer() {

      return PrefHelper.getBaseStatus(ApplicationBase.getAppContext());
   }

   public interface TimeCallback {
      void onTimeReceived(Long time);
   }
}
