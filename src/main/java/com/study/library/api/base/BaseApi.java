/*
 * Builds request URLs against a switchable server base address and sends JSON requests through an
 * AndQuery instance. A static initializer picks the environment once, at class load. In debug
 * builds it uses the current selectedEnvIndex; otherwise it uses index 0. url() joins the base
 * address, an interface path and an optional query string. Calls to the app server pass a
 * ResultCallback, while the two third-party profile lookups build complete https URLs themselves
 * and take a plain HttpCallback.
 */
package com.study.library.api.base;

import com.androidquery.util.AQUtility;
import com.tomkey.commons.androidquery.AndQuery;
import com.tomkey.commons.androidquery.HttpCallback;
import com.tomkey.commons.tools.ChainMap;

import org.json.JSONObject;

public abstract class BaseApi {

    /**
     * Shared by every request built after it is set, so switching environments affects only URLs
     * built afterwards.
     */
    private static String SERVER_URL;
    public static int selectedEnvIndex = 0;

    static {
        if (AQUtility.isDebug()) {
            switchEnv(selectedEnvIndex);
        } else {
            switchEnv(0);
        }
    }

    public static String getServerUrl() {
        return SERVER_URL;
    }

    /**
     * An index outside 0 to 4 matches no case: selectedEnvIndex still takes the new value, but
     * SERVER_URL keeps its previous address.
     */
    public static void switchEnv(int envIndex) {
        selectedEnvIndex = envIndex;
        switch (envIndex) {
            case 0:// 正式环境
                SERVER_URL = "http://prod-server.example";
                break;
            case 1:// 外网开发地址
                SERVER_URL = "http://dev-server.example";
                break;
            case 2:
                SERVER_URL = "http://192.168.1.5:8080/SolveAssistant";
                break;
            case 3:
                SERVER_URL = "http://192.168.11.103:8080";
                break;
            case 4:
                SERVER_URL = "http://192.168.1.2:8080/SolveAssistant";
                break;
        }
    }

    protected static String url(String apiPath, String interfacePath, ChainMap vars) {
        StringBuilder builder = new StringBuilder();
        if (!apiPath.startsWith("http://")) {
            builder.append(SERVER_URL);
        }
        builder.append(apiPath).append(interfacePath);
        // A null vars adds no "?" at all, so the URL ends at the interface path.
        if (vars != null) {
            builder.append("?").append(vars.params());
        }
        return builder.toString();
    }

 /******************************************************************************************
     *                                    公共接口                                            *
     ******************************************************************************************/
      public static void updatePushUserId(AndQuery aq, ResultCallback callback, String apiKey,
                                      String pushUserId,int userId,String password) {
        // Every parameter, the password included, travels in the query string built by url().
        aq.ajaxJson(
                url("", "/common/push/upload/user/id", ChainMap.create("apiKey", apiKey)
                        .put("pushUserId", pushUserId)
                        .put("userId", userId)
                        .put("password", password)
                ), callback);
    }

    public static void deleteQuestion(AndQuery aq, ResultCallback callback,int questionId,String reason) {
        aq.ajaxJson(
                url("", "/admin/question/delete", ChainMap.create("questionId", questionId)
                        .put("reason", reason)
                ), callback);
    }

 /**
  * Bypasses url() and SERVER_URL, and the reply is not checked for a "result" field because the
  * callback is a plain HttpCallback.
  */
 public static void getWeiboUserInfor(AndQuery aq, HttpCallback<JSONObject> callback, String token, String uid) {
        // https://api.weibo.com/2/users/show.json
        String url = new StringBuilder("https://api.weibo.com/2/users/show.json?")
                .append(ChainMap.create("access_token", token).put("uid", uid).params())
                .toString();
        aq.ajaxJson(url, callback);
    }


 /**
  * Same pattern as the Weibo lookup, with openid and oauth_consumer_key added to the query string.
  */
 public static void getQQUserInfor(AndQuery aq, HttpCallback<JSONObject> callback,String token,
                                      String openId, String clientId) {
        // https://graph.qq.com/user/get_user_info
        String url = new StringBuilder("https://graph.qq.com/user/get_user_info?")
                .append(ChainMap.create("access_token", token)
                        .put("openid", openId)
                        .put("oauth_consumer_key", clientId)
                        .params())
                .toString();

        aq.ajaxJson(url, callback);
    }

   


}
