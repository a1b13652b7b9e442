/*
 * Stand-in for afinal's AjaxParams (afinal is not served by any registry): the text fields and the
 * files of a POST.
 */
package net.tsz.afinal.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Map;

public class AjaxParams {
	public final Map<String, String> urlParams = new LinkedHashMap<String, String>();
	public final Map<String, File> fileParams = new LinkedHashMap<String, File>();

	public void put(String key, String value) {
		urlParams.put(key, value == null ? "" : value);
	}

	public void put(String key, File file) throws FileNotFoundException {
		if (!file.isFile()) {
			throw new FileNotFoundException(file.getPath());
		}
		fileParams.put(key, file);
	}
}
