/*
 * One tab entry: a display label and the web address it loads.
 */
package com.melvanix.gather1.bean;

import com.melvanix.gather1.api.BaseBean;

public class UrlBean extends BaseBean {
	public String name;
	public String url;

}
