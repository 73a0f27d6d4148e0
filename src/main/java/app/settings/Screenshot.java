/*
 * Wraps a file path as a screenshot content item, and getPath and getUrl both return that path.
 */
package app.settings;

import java.io.Serializable;

public class Screenshot extends ContentItem2 implements Serializable {


	public Screenshot(String title, String upFolder, String path) {
		super(ContentType.SCREENSHOOT);

	    this.path = path;
	}



	public String path;


	public String getPath() {
		return this.path;
	}






	public String getUrl() {
		return this.path;
	}
}
