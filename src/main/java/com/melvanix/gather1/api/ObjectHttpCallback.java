/*
 * Callback that turns a successful response's data into beans of type T with Gson. With no node
 * name, handleResponse parses the whole data object and stops the JSONObject success path. With a
 * node name, onSuccess(JSONObject) takes that child instead. A JSON array yields onSuccess(List),
 * any other value yields onSuccess(T), and a missing value calls both with null.
 */
package com.melvanix.gather1.api;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.melvanix.gatherlibrary.utils.Logger;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ObjectHttpCallback<T extends BaseBean> extends SimpleHttpCallback {

    private String nodeName;

    public ObjectHttpCallback() {
        this(null);
    }

    public ObjectHttpCallback(String node) {
        this.nodeName = node;
    }

    /**
     * An empty node name parses here and returns true, so SimpleHttpCallback skips
     * onSuccess(JSONObject). A set name returns false, and parsing happens there.
     */
    protected boolean handleResponse(JSONObject response) {
        boolean isJson = !TextUtils.isEmpty(nodeName);
        if (!isJson)
            parseJson(response);

        return !isJson;
    }

    @Override
    public final void onSuccess(JSONObject object) {
        Object response = object == null ? null : object.opt(nodeName);
        parseJson(response);
    }

    private void parseJson(Object response) {
        if (response == null) {
            // Both overloads get null, because without data the code can't tell whether a list or
            // a single bean was expected.
            onSuccess((T) null);
            onSuccess((List<T>) null);
        } else {
            // The runtime class must directly extend ObjectHttpCallback with a concrete type
            // argument, such as an anonymous subclass; otherwise the cast to ParameterizedType
            // throws ClassCastException.
            Type genType = getClass().getGenericSuperclass();
            Type params = ((ParameterizedType) genType).getActualTypeArguments()[0];
            Gson gson = new Gson();

            if (response instanceof JSONArray) {
                List<T> list = null;
                try {
                    list = new ArrayList<T>();
                    JSONArray jsonArr = (JSONArray) response;
                    int size = jsonArr.length();
                    for (int i = 0; i < size; i++) {
                        // Each element is read back as a string and parsed on its own with the
                        // resolved type.
                        T t = gson.fromJson(jsonArr.getString(i), params);
                        list.add(t);
                    }
                } catch (JSONException e) {
                    Logger.e(e);
                    list = null;
                    // A JSONException drops the partial list and goes through
                    // SimpleHttpCallback.onFailure, which maps it to EXCEPTION_JSON and the
                    // illegal-data message.
                    onFailure(HttpCode.EXCEPTION_JSON, null, null, e);
                }

                if (list != null)
                    onSuccess(list);
            } else {
                T t = gson.fromJson(response.toString(), params);
                onSuccess(t);
            }
        }
    }

    protected void onSuccess(T t) {

    }

    protected void onSuccess(List<T> list) {

    }


}
