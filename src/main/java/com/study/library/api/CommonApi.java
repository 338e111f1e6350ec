/*
 * Wraps the shared endpoints for uploading pictures and sounds, for fetching an UpYun signature
 * for a file suffix, and for uploading a file straight to UpYun. Each method packs its arguments
 * into a ChainMap and passes a URL, the map and the caller's callback to AndQuery.ajaxJson. Server
 * paths are built by the url helpers with COMMON_URL as the prefix. The UpYun upload is the one
 * call that does not use them.
 */
package com.study.library.api;

import com.study.library.api.base.BaseApi;
import com.study.library.api.base.ResultCallback;
import com.tomkey.commons.androidquery.AndQuery;
import com.tomkey.commons.tools.ChainMap;

import java.io.File;
import java.util.HashMap;

/**
 * <pre>
 *     desc   : 公共接口
 *     weight : 权重有时表示page，表示第一个数据的序号，有时表示created时间，表示最后一个数据的创建时间
 * </pre>
 */
public class CommonApi extends BaseApi {

    private static final String COMMON_URL = "";
    private static String UPYUN_SERVER_URL = "http://v0.api.upyun.com/";

    // convenient method for make url
    static String url(String path, ChainMap params) {
        // The url helpers are package-visible rather than private, unlike AdminApi's, so other
        // classes in this package can reach them.
        return url(COMMON_URL, path, params);
    }

    // convenient method for make url
    static String url(String path) {
        return url(path, null);
    }

    /**
     * student/teacher 上传图片&头像
     *
     * @param query    AndQuery
     * @param callback ResultCallback
     * @param pic      照片
     */
    public static void uploadPic(AndQuery query, ResultCallback callback, File pic) {
        // The File goes in the map passed beside the URL, not in the URL itself, as with every
        // method here that sends a file.
        HashMap<String, Object> params = ChainMap.create("pic", pic).map();
        query.ajaxJson(url("/common/upload/pic"), params, callback);
    }

    public static void uploadSound(AndQuery query, ResultCallback callback, File sound) {
        ChainMap params = ChainMap.create("sound", sound);
        query.ajaxJson(url("/common/upload/sound"), params.map(), callback);
    }

    public static void getUpYunSignaturePic(AndQuery query, ResultCallback callback, String suffix) {
        ChainMap params = ChainMap.create("suffix", suffix);
        query.ajaxJson(url("/file/pic/signature"), params.map(), callback);
    }

    public static void getUpYunSignatureSound(AndQuery query, ResultCallback callback, String suffix) {
        ChainMap params = ChainMap.create("suffix", suffix);
        query.ajaxJson(url("/file/sound/signature"), params.map(), callback);
    }

    public static void uploadFileToUpYun(AndQuery query, ResultCallback callback, String directory, String policy, String signature, File file) {
        // Bypasses url() and joins UPYUN_SERVER_URL, directory and a trailing slash. A directory
        // of "pic" gives that base followed by "pic/". The policy, signature and file travel in
        // the map.
        query.ajaxJson(UPYUN_SERVER_URL + directory + "/", ChainMap.create("policy", policy).put("signature", signature).put("file", file).map(), callback);
    }
}
