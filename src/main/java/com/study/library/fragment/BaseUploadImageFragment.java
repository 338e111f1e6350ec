/*
 * Uploads a picture and a voice recording, each in two steps: first fetch a signature (bucket,
 * policy, signature and url) through CommonApi, then upload the file with it. The flags
 * isUploadImging and isUploadSound mark uploads in progress, and shallCommit records that a
 * submission is wanted. When a file upload succeeds while the other upload's flag is clear and
 * shallCommit is set, that callback clears shallCommit and calls postReal, which reads picUrl and
 * soundUrl. The shared progress dialog is shown at the start only when shallCommit is set, and
 * each success, failure or exception path dismisses it.
 */
package com.study.library.fragment;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.AQUtility;
import com.study.library.api.CommonApi;
import com.study.library.api.base.ResultCallback;
import com.study.library.model.SignatureInfo;
import com.study.library.tools.ToolUtil;
import com.tomkey.commons.tools.Images;

import java.io.File;

import org.json.JSONObject;

public abstract class BaseUploadImageFragment extends BaseFragment {
    /**
     * Each is reset to null when its upload starts and set to the signature's url only after the
     * file upload succeeds, so a non-empty value means that file was stored.
     */
    public String picUrl,soundUrl;
    public volatile boolean isUploadImging = false;
    /**
     * A callback clears this before it calls postReal, so one commit request leads to at most one
     * postReal call from these callbacks.
     */
    public volatile boolean shallCommit = false;
    public boolean isUploadSound = false;
  
    /**
     * Runs the actual submission, using picUrl and soundUrl. It is called from the upload
     * callbacks, not directly by the upload methods.
     */
    public abstract void postReal();

    /**
     * uploadBitmap must be set by the time the signature reply arrives. If it is missing, or the
     * signature cannot be parsed, the method only clears the flag and dismisses the dialog.
     */
    public final void uploadPic() {
        picUrl = null;
        isUploadImging = true;
        if (shallCommit) {
            getProgressDialog().show();
        }
        CommonApi.getUpYunSignaturePic(aq, new ResultCallback() {

            @Override
            protected void onResultSuccess(JSONObject json) {
                try {
                    final SignatureInfo info =
                            JSON.parseObject(json.optString("data"), SignatureInfo.class);
                    if (info == null || uploadBitmap == null) {
                        isUploadImging = false;
                        getProgressDialog().dismiss();
                    } else {
                        // The bitmap is written to a temp file as bytes compressed at quality 70.
                        // onComplete deletes that file once the upload ends.
                        final File file = File.createTempFile("temp", "png");
                        AQUtility.write(file, Images.Bitmap2BytesWithQuality(uploadBitmap, 70));
                        CommonApi.uploadFileToUpYun(aq, new ResultCallback() {

                            @Override
                            protected void onResultSuccess(JSONObject json) {

                            }

                            @Override
                            protected void on200Success(String url, JSONObject json) {
                                picUrl = info.getUrl();
                                // If the sound upload is still running, this callback does not
                                // commit; the sound callback checks isUploadImging and can commit
                                // instead.
                                if (!TextUtils.isEmpty(picUrl) && !isUploadSound && shallCommit) {
                                    shallCommit = false;
                                    postReal();
                                }
                            }

                            @Override
                            protected void onComplete(String url, JSONObject json) {
                                file.delete();
                                isUploadImging = false;
                                getProgressDialog().dismiss();
                            }
                        }, info.getBucket(), info.getPolicy(), info.getSignature(), file);
                    }
                } catch (Exception e) {
                    // A failure while parsing or writing the file ends the upload quietly, leaving
                    // picUrl null.
                    isUploadImging = false;
                    getProgressDialog().dismiss();
                }
            }

            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                super.callback(url, json, status);
                // Runs after super.callback. A non-200 status, or a message type other than
                // SUCCESS, ends the attempt here.
                if (status.getCode() != 200 || !SUCCESS.equals(ToolUtil.getMsgType(json))) {
                    isUploadImging = false;
                    getProgressDialog().dismiss();
                }
            }
        }, "jpg");
    }

    public Bitmap uploadBitmap;

    /**
     * Does nothing at all, not even a flag change, when soundPath names no existing file.
     * Otherwise it follows the same steps as uploadPic for the recording and also toasts the
     * server message on failure.
     */
    public final void uploadSound(String soundPath) {
        final File file = new File(soundPath);
        if (file.exists()) {
            soundUrl = null;
            isUploadSound = true;
            if (shallCommit) {
                getProgressDialog().show();
            }
            CommonApi.getUpYunSignatureSound(aq, new ResultCallback() {
                @Override
                protected void onResultSuccess(JSONObject json) {
                    try {
                        final SignatureInfo info =
                                JSON.parseObject(json.optString("data"), SignatureInfo.class);
                        if (info == null) {
                            isUploadSound = false;
                            getProgressDialog().dismiss();
                        } else {
                            CommonApi.uploadFileToUpYun(aq, new ResultCallback() {

                                @Override
                                protected void onResultSuccess(JSONObject json) {
                                }

                                @Override
                                protected void onResultFailed(JSONObject object) {
                                    // Shows the server's message when the file upload is rejected.
                                    showToastShort(ToolUtil.getMsg(object));
                                }

                                @Override
                                protected void on200Success(String url, JSONObject json) {
                                    soundUrl = info.getUrl();
                                    // Commits only if the picture upload is not in progress;
                                    // otherwise the picture callback, which checks isUploadSound,
                                    // gets the chance to commit.
                                    if (!TextUtils.isEmpty(soundUrl) && !isUploadImging && shallCommit) {
                                        shallCommit = false;
                                        postReal();
                                    }
                                }

                                @Override
                                protected void onComplete(String url, JSONObject json) {
                                    isUploadSound = false;
                                    getProgressDialog().dismiss();
                                }

                            }, info.getBucket(), info.getPolicy(), info.getSignature(), file);
                        }
                    } catch (Exception e) {
                        isUploadSound = false;
                        getProgressDialog().dismiss();
                    }

                }

                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {
                    super.callback(url, json, status);
                    if (status.getCode() != 200 || !SUCCESS.equals(ToolUtil.getMsgType(json))) {
                        isUploadSound = false;
                        getProgressDialog().dismiss();
                        showToastShort(ToolUtil.getMsg(json));
                    }
                }
            }, "amr");
        }

    }

}
