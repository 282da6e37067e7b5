/*
 * Requests the menu configuration with a GET, passing PAGE_FLAG (1) as appid.
 */
package com.melvanix.gather1.api;

import com.melvanix.gather1.bean.UrlBean;

public class SystemAPI extends BaseAPI {

    public static void loadConfig(ObjectHttpCallback<UrlBean> callback) {
        get("/other/get_menu_list?appid=" + PAGE_FLAG, callback);
    }

}
