/*
 * Handles the server reply to an avatar upload. On success it reloads the teacher and shows a
 * toast. On completion it clears EditImageUtil's image file.
 */
package com.study.teacher.certificate;

import com.study.library.api.base.ResultCallback;
import com.study.library.tools.EditImageUtil;

import org.json.JSONObject;

class AvatarUploadCallback extends ResultCallback {
    final PersonalMainFragment fragment;

    AvatarUploadCallback(PersonalMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onComplete(String url, Object object) {
        // The url and result are passed along, but removeTempImage ignores them and only clears
        // EditImageUtil's image file.
        removeTempImage(url, (JSONObject) object);
    }

    @Override
    protected void onResultSuccess(JSONObject result) {
        // Reloading the teacher makes the new avatar URL from the server appear in the header.
        fragment.loadTeacher();
        fragment.showToastShort("头像更新成功！");
    }

    protected void removeTempImage(String url, JSONObject result) {
        EditImageUtil.getInstance().removeImageFile();
    }
}
