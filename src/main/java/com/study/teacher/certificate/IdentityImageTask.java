/*
 * Puts the stored identity bitmap back into the image editor. In the background it removes
 * EditImageUtil's current file, creates a new edit path and saves owner.identityBitmap there. On
 * the main thread it then opens ImageEditActivity with PHOTOOK, clears owner.imageLoading and
 * dismisses the dialog it was given, and onActivityResult decodes the edited file into the
 * identity slot.
 */
package com.study.teacher.certificate;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import com.study.library.tools.EditImageUtil;
import com.study.teacher.ui.imagehandle.ImageEditActivity;

class IdentityImageTask extends AsyncTask<Void, Void, Void> {
    final CertificateUploadFragment owner;
    final ProgressDialog progressDialog;

    IdentityImageTask(CertificateUploadFragment certificateUploadFragment, ProgressDialog progressDialog) {
        owner = certificateUploadFragment;
        this.progressDialog = progressDialog;
    }

    @Override
    protected Void doInBackground(Void... params) {
        //恢复图片至编辑缓存中
        owner.imageLoading = true;
        EditImageUtil.getInstance().removeImageFile();
        EditImageUtil.getInstance().createFilePath(owner.getActivity(), true);
        EditImageUtil.getInstance().saveBitmap(owner.identityBitmap);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        Intent intent = new Intent(owner.getActivity(), ImageEditActivity.class);
        owner.startActivityForResult(intent, EditImageUtil.PHOTOOK);
        owner.imageLoading = false;
        progressDialog.dismiss();
    }
}
