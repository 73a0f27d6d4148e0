/*
 * Holds one channel entry as a serializable record of URL, template, name, source id, enabled flag
 * and display order. A record can be built from a bare URL with defaults, copied field by field
 * from another record, or read from a database cursor row.
 */
package app.settings;

import android.database.Cursor;

import java.io.Serializable;

public class ChannelRecord implements Serializable {
   public String getChannelName() {
      return this.channelName;
   }

   public void setUrl(String url) {
      this.url = url;
   }

   public String getUrl() {
      return this.url;
   }

   public int getIdOrder() {
      return this.idOrder;
   }

   public boolean isEnabled() {
      return this.enabled;
   }

   public String url;
   public String template;
   public String channelName;
   public long idSource;
   public boolean enabled;
   public int idOrder;

   /**
    * Only the URL is supplied; the text fields start empty, the source id is 0, the channel is
    * enabled and its order is 1.
    */
   public ChannelRecord(String url) {
	    super();
	    this.url = url;
	    this.template = "";
	    this.channelName = "";
	    this.idSource = 0;
	    this.enabled = true;
	    this.idOrder = 1;
	  }
   
   public ChannelRecord(ChannelRecord channel) {
	   this.url = channel.url;
	   this.channelName = channel.channelName;
	   this.idSource = channel.idSource;
	   this.enabled = channel.enabled;
	   this.idOrder = channel.idOrder;
	   this.template = channel.template;
   }

   /**
    * Reads the cursor's current row by column name, so the caller must have moved the cursor onto
    * a row first.
    */
   public ChannelRecord(Cursor cursor) {

      this.url = cursor.getString(cursor.getColumnIndex("url"));
      this.template = cursor.getString(cursor.getColumnIndex("template"));
      this.channelName = cursor.getString(cursor.getColumnIndex("ch_name"));
      this.idSource = cursor.getLong(cursor.getColumnIndex("id_source"));
      // The enable column is an integer, and only 1 counts as enabled, so 0 or 2 both give false.
      this.enabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
      this.idOrder = cursor.getInt(cursor.getColumnIndex("id_order"));
   }
}
