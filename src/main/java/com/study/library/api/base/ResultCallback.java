/*
 * Adapts HttpCallback to the server's reply envelope. Each instance attaches app and device
 * headers when it is constructed. On HTTP 200 it sends the reply to onResultSuccess when "result"
 * equals "SUCCESS", and to onResultFailed otherwise. Deserialization, network, 404 and 500
 * failures build a JSON object with a result code and a "msg", then also go to onResultFailed, so
 * subclasses handle every failure in one method. Static helpers read the "data" field as an
 * object, string, array or fastjson beans.
 */
package com.study.library.api.base;

import com.alibaba.fastjson.JSON;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.AQUtility;
import com.study.library.tools.SerialInfo;
import com.study.library.tools.ToolUtil;
import com.tomkey.commons.androidquery.HttpCallback;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  网络请求数据的封装
 */
public abstract class ResultCallback extends HttpCallback<JSONObject> {

    public static final String SUCCESS = "SUCCESS";

    public static final String RESULT = "result";
    public static final String DATA = "data";

    protected abstract void onResultSuccess(JSONObject json);

    /**
     * The default does nothing, so failures are dropped unless a subclass overrides this.
     */
    protected void onResultFailed(JSONObject json) {

    }

    /**
     * Headers are read from AQUtility.getContext() here, so that context must already be set
     * before any callback is created.
     */
    public ResultCallback() {
        // 请求头
        header("version_code", "" + SerialInfo.getVersionCode(AQUtility.getContext()));
        header("version_name", SerialInfo.getVersionName(AQUtility.getContext()));
        header("product_model", SerialInfo.getPid());
        header("device_id", SerialInfo.getDeviceId(AQUtility.getContext()));
        header("device_id_ignore_sim", SerialInfo.getDeviceIdIgnoreSim(AQUtility.getContext()));
        header("channel", ToolUtil.getChannel(AQUtility.getContext()));
        header("package_name", AQUtility.getContext().getPackageName());
    }

    @Override
    protected void on200Success(String url, JSONObject json) {
        // optString yields an empty string when "result" is missing, which sends the reply to
        // onResultFailed; the match is case-sensitive.
        if (SUCCESS.equals(json.optString(RESULT))) {
            onResultSuccess(json);
        } else {
            onResultFailed(json);
        }
    }

    /**
     * 反序列异常
     *
     */
    @Override
    protected void onTransformError(String url, AjaxStatus status) {
        // 简单处理错误
        JSONObject json = new JSONObject();
        try {
            // The codes -103, -101, 404 and 500 tell the local failure kinds apart;
            // getResultFromData returns them as strings such as "-103".
            json.put(RESULT, -103);
            json.put("msg", "TransformError");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        onResultFailed(json);
    }

    @Override
    protected void onNetError(String url, AjaxStatus status) {
        // 简单处理错误
        JSONObject json = new JSONObject();
        try {
            json.put(RESULT, -101);
            json.put("msg", "网络未连接");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        onResultFailed(json);
    }

    @Override
    protected void on404Error(String url, AjaxStatus status) {
        // 简单处理错误
        JSONObject json = new JSONObject();
        try {
            json.put(RESULT, 404);
            json.put("msg", "服务器未找到该接口");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        onResultFailed(json);
    }

    @Override
    protected void on500Error(String url, AjaxStatus status) {
        // 简单处理错误
        JSONObject json = new JSONObject();
        try {
            json.put(RESULT, 500);
            json.put("msg", "服务器端错误");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        onResultFailed(json);
    }

    /**
     * Each data helper returns what org.json's opt methods give when "data" is missing or of
     * another type, rather than throwing.
     */
    protected static JSONObject dataAsObject(JSONObject json) {
        return json.optJSONObject(DATA);
    }

    protected static String dataAsString(JSONObject json) {
        return json.optString(DATA);
    }

    protected static JSONArray dataAsArray(JSONObject json) {
        return json.optJSONArray(DATA);
    }

    /**
     * fastjson parses the text of "data", so a nested object and a JSON string are both accepted.
     */
    protected static <T> T dataAsBean(JSONObject json, Class<T> clazz) {
        return JSON.parseObject(json.optString(DATA), clazz);
    }

    protected static <T> List<T> dataAsBeans(JSONObject json, Class<T> clazz) {
        return JSON.parseArray(json.optString(DATA), clazz);
    }

    /**
     * getString throws when "msg" is absent, and the catch then leaves the generic error text in
     * place.
     */
    protected String  getMsgFromData(JSONObject json){
        String result = "程序发生了未知错误";
        try {
            result = String.valueOf(json.getString("msg"));
        } catch (Exception e) {
        }
        return result;
    };

    /**
     * Same fallback as getMsgFromData, applied to "result", which yields "SUCCESS" or a code such
     * as "404" as text.
     */
    protected String  getResultFromData(JSONObject json){
        String result = "程序发生了未知错误";
        try {
            result = String.valueOf(json.getString("result"));
        } catch (Exception e) {
        }
        return result;
    };

}
