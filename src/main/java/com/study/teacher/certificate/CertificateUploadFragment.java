/*
 * Collects a teacher's real-name certification: a name, a school, an identity category from a
 * radio group, and two photos (an identity photo and a qualification photo). Tapping a photo slot
 * records it in selectedImageType. The tap then either opens the camera/gallery dialog or, if the
 * slot already has a bitmap, runs a background task that writes that bitmap back into the editor
 * file and reopens ImageEditActivity. Camera and gallery results are sent on to the editor, and
 * the editor's result is decoded into the slot that selectedImageType names. Every step goes
 * through the EditImageUtil singleton, which holds the current image file. Submitting validates
 * the inputs, writes both bitmaps to temp files and uploads them with a CertificateUploadCallback,
 * which dismisses the shared progressDialog.
 */
package com.study.teacher.certificate;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;

import com.androidquery.util.AQUtility;
import com.study.library.api.TeacherApi_1_2;
import com.study.library.dialog.ScaleImageDialog;
import com.study.library.model.Certificate;
import com.study.library.tools.EditImageUtil;
import com.study.teacher.R;
import com.study.teacher.session.SessionManager;
import com.study.teacher.ui.imagehandle.ImageEditActivity;
import com.tomkey.commons.base.AndFragment;
import com.tomkey.commons.tools.BitmapUtil;
import com.tomkey.commons.tools.Images;

import java.io.File;
import java.io.IOException;

public class CertificateUploadFragment extends AndFragment implements View.OnClickListener {

    /**
     * Built on first use and then reused, so both photo slots share one dialog and one
     * ImageSourceDialogListener.
     */
    private AlertDialog sourceDialog;
    private RadioGroup identityRadioGroup;
    /**
     * True while a restore task rewrites the editor file. Slot taps are ignored while it is set.
     */
    boolean imageLoading = false;
    /**
     * -1 until a slot is tapped; 0 means the identity slot and 1 the qualification slot. The
     * editor result (PHOTOOK) is stored into the slot this names.
     */
    private int selectedImageType = -1;
    /**
     * Created on the first submit and only reshown after that. CertificateUploadCallback dismisses
     * it when the request completes.
     */
    ProgressDialog progressDialog;
    /**
     * The last decoded editor result for the identity slot. It stays null until a photo is edited,
     * and is cleared when the editor returns no file. Submit refuses while this or
     * qualificationBitmap is null.
     */
    Bitmap identityBitmap;
    Bitmap qualificationBitmap;

    @Override
    public void onRefreshUI() {

    }

    @Override
    protected int contentView() {
        return R.layout.fragment_certificate_upload;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    private void initViews() {
        aq.id(R.id.commit_btn).clicked(this);
        aq.id(R.id.sample_tv).clicked(this);
        aq.id(R.id.identity_card_img).clicked(this);
        aq.id(R.id.qualification_img).clicked(this);
        // The radio listener keeps the school hint matched to the chosen identity.
        // submitCertificate later reads the checked button's tag from this group.
        identityRadioGroup = (RadioGroup) aq.id(R.id.identity_rg).getView();
        identityRadioGroup.setOnCheckedChangeListener(new CertificateRadioListener(this));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.certificate_btn: {
                showImageSourceDialog();
                break;
            }
            case R.id.sample_tv: {
                ScaleImageDialog dialog = new ScaleImageDialog(getActivity());
                dialog.show(R.drawable.identity_card_simple);
                break;
            }
            case R.id.identity_card_img: {
                // Taps while a restore runs are dropped. A tap that changes the selected slot only
                // selects it: an existing bitmap is reloaded into the editor, otherwise the source
                // dialog opens. A repeat tap on the already selected slot opens the editor
                // straight away on EditImageUtil's current file. Example: first identity tap moves
                // the type from -1 to 0 with no bitmap, so the dialog opens; after a photo,
                // tapping identity again goes straight to the editor.
                if (!imageLoading)
                    if (selectedImageType != 0) {
                        selectedImageType = 0;
                        if (identityBitmap != null) {//恢复图片展示
                            // IdentityImageTask dismisses this dialog in onPostExecute, once the
                            // editor has been relaunched.
                            ProgressDialog dialog = ProgressDialog.show(getActivity(), "提示", "正在重新载入图片……");
                            new IdentityImageTask(this, dialog).execute();
                        } else {
                            showImageSourceDialog();
                        }
                    } else {
                        if (identityBitmap != null) {
                            Intent intent = new Intent(getActivity(), ImageEditActivity.class);
                            // Request PHOTOOK is the editor; its output is read back in
                            // onActivityResult.
                            startActivityForResult(intent, EditImageUtil.PHOTOOK);
                        } else {
                            showImageSourceDialog();
                        }
                    }
                break;
            }
            case R.id.qualification_img: {
                // Same flow as the identity slot, using type 1 and qualificationBitmap with
                // QualificationImageTask.
                if (!imageLoading)
                    if (selectedImageType != 1) {
                        selectedImageType = 1;
                        if (qualificationBitmap != null) {//恢复图片展示
                            ProgressDialog dialog = ProgressDialog.show(getActivity(), "提示", "正在重新载入图片……");
                            new QualificationImageTask(this, dialog).execute();
                        } else {
                            showImageSourceDialog();
                        }
                    } else {
                        if (qualificationBitmap != null) {
                            Intent intent = new Intent(getActivity(), ImageEditActivity.class);
                            startActivityForResult(intent, EditImageUtil.PHOTOOK);
                        } else {
                            showImageSourceDialog();
                        }
                    }
                break;
            }
            case R.id.commit_btn: {
                submitCertificate();
                break;
            }
        }
    }


    private void showImageSourceDialog() {
        // The item order matters: ImageSourceDialogListener maps index 0 to the camera and index 1
        // to the gallery.
        String[] items = new String[]{"直接拍照", "相册选取",};
        if (sourceDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("选择获取照片方式");
            builder.setItems(items, new ImageSourceDialogListener(this));
            sourceDialog = builder.create();
        }
        sourceDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        String filepath;
        // Request codes: PHOTOTAKE camera, PHOTOCHOOSE gallery, PHOTOOK editor. Camera and gallery
        // results both lead into the editor.
        switch (requestCode) {
            //拍照返回时,获取照片
            case EditImageUtil.PHOTOTAKE: {
                // The camera wrote into the file that ImageSourceDialogListener created through
                // EditImageUtil. A confirmed shot opens the editor on it, and a cancelled one
                // removes that file.
                if (resultCode == Activity.RESULT_OK) {
                    Intent intent = new Intent(getActivity(), ImageEditActivity.class);
                    startActivityForResult(intent, EditImageUtil.PHOTOOK);
                } else {
                    EditImageUtil.getInstance().removeImageFile();
                }
                break;
            }
            //针对选取相册的需要获取实际的路径
            case EditImageUtil.PHOTOCHOOSE: {
                // A cancelled pick or a null data URI does nothing. An empty or unresolved path
                // also leaves the editor closed, so the selected slot keeps its old image.
                if (resultCode == Activity.RESULT_OK) {
                    // 利用Uri获取路径
                    Uri originalUri = data.getData();
                    if (originalUri != null) {
                        // A file: URI is used as a path directly. Any other URI is resolved
                        // through the MediaStore DATA column.
                        if ("file".equals(originalUri.getScheme())) {
                            filepath = originalUri.getPath();
                            if (null != filepath && !filepath.equals("")) {
                                //保存图片至指定路径
                                EditImageUtil.getInstance().setSaveFilePath(filepath);
                                Intent intent = new Intent(getActivity(), ImageEditActivity.class);
                                startActivityForResult(intent, EditImageUtil.PHOTOOK);
                            }
                        } else {
                            // 利用Uri获取路径
                            String fileSrc = getImagePath(originalUri);
                            if (null != fileSrc && !fileSrc.equals("")) {
                                //保存图片至指定路径
                                EditImageUtil.getInstance().setSaveFilePath(fileSrc);
                                Intent intent = new Intent(getActivity(), ImageEditActivity.class);
                                startActivityForResult(intent, EditImageUtil.PHOTOOK);
                            }
                        }
                    }
                }
                break;
            }
            //获取从编辑界面返回的url就可以展示在本界面了
            case EditImageUtil.PHOTOOK: {
                // A cancelled edit leaves both slots as they were. On OK, the current
                // EditImageUtil file is decoded at EditImageUtil.bitmapWidth by bitmapHeight into
                // the selected slot. An empty path instead clears that slot's image view and
                // bitmap, so submit refuses until a new photo is chosen.
                if (resultCode == Activity.RESULT_OK) {
                    String imageFile = EditImageUtil.getInstance().getFilePath();
                    if (!TextUtils.isEmpty(imageFile)) {
                        Bitmap bitmap = BitmapUtil.getBitmap(EditImageUtil.bitmapWidth, EditImageUtil.bitmapHeight, imageFile);
                        // Only type 0 writes the identity slot. Every other value, including the
                        // initial -1, goes to the qualification slot.
                        if (selectedImageType == 0) {
                            identityBitmap = bitmap;
                            aq.id(R.id.identity_card_img).image(identityBitmap);
                        } else {
                            qualificationBitmap = bitmap;
                            aq.id(R.id.qualification_img).image(qualificationBitmap);
                        }
                    } else {
                        if (selectedImageType == 0) {
                            aq.id(R.id.identity_card_img).getImageView().setImageBitmap(null);
                            identityBitmap = null;
                        } else {
                            aq.id(R.id.qualification_img).getImageView().setImageBitmap(null);
                            qualificationBitmap = null;
                        }
                    }
                }
                break;
            }
        }
    }

    //获取照片路径
    private String getImagePath(Uri uri) {
        // Reads the DATA column of the first row of the cursor for the URI. managedQuery leaves
        // closing the cursor to the activity. A null cursor, or any exception such as a missing
        // column or an empty cursor, gives null, which the caller treats like an empty path.
        try {
            // 利用Uri获取路径
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            // 获取游标
            Cursor cursor = getActivity().managedQuery(uri, filePathColumn, null,
                    null, null);
            if (cursor == null)
                return null;
            int columnIndex = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(columnIndex);
        } catch (Exception e) {
            return null;
        }
    }

    private void submitCertificate() {
        // Checks run in this order: login, name, school, identity photo, then qualification photo.
        // The first failure toasts and returns, so neither the dialog nor the upload starts.
        if (!SessionManager.getInstance().isLoggedIn()) {
            showToastShort("请先登录");
            return;
        }
        if (aq.id(R.id.real_name_et).getText() == null) {
            showToastShort("请填写姓名");
            return;
        }
        // Trimming means text made only of whitespace counts as missing, the same as an empty
        // field.
        String name = aq.id(R.id.real_name_et).getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToastShort("请填写姓名");
            return;
        }
        if (aq.id(R.id.school_et).getText() == null) {
            showToastShort("所在学校名称(或者毕业院校)");
            return;
        }
        String school = aq.id(R.id.school_et).getText().toString().trim();
        if (TextUtils.isEmpty(school)) {
            showToastShort("所在学校名称(或者毕业院校)");
            return;
        }

        // The checked button's tag string becomes the identity category, so every button in the
        // group needs a tag in the layout.
        int checkedId = identityRadioGroup.getCheckedRadioButtonId();// 获取选中的RadioButton
        View checkedButton = identityRadioGroup.findViewById(checkedId);
        String identityCategory = checkedButton.getTag().toString();

        // The teacher id comes from the session. The photos travel separately as files, not inside
        // the Certificate.
        final Certificate certificate = new Certificate(SessionManager.getInstance().getTeacher().getId(),
                name, identityCategory, school);
        if (identityBitmap == null) {
            showToastShort("请上传手持身份证照");
            return;
        }
        if (qualificationBitmap == null) {
            showToastShort("请上传工作证件");
            return;
        }
        // Each bitmap is written to a temp file. An IOException stops the submit, since the
        // certification needs both photos.
        File identityFile = null;
        File qualificationFile = null;
        // A failed temp-file write returns silently with no toast, and any file already created
        // for the identity photo stays on disk.
        try {
            if (identityBitmap != null) {
                identityFile = File.createTempFile("temp",
                        "png");
                AQUtility.write(identityFile,
                        Images.Bitmap2Bytes(identityBitmap));
            }
        } catch (IOException e) {
            return;
        }
        try {
            if (qualificationBitmap != null) {
                qualificationFile = File.createTempFile("temp",
                        "png");
                AQUtility.write(qualificationFile,
                        Images.Bitmap2Bytes(qualificationBitmap));
            }
        } catch (IOException e) {
            return;
        }
        // Only one dialog instance is kept, so the callback's dismiss always targets the dialog
        // shown here.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(getActivity(),
                    "申请实名认证", "正在提交……");
        } else {
            progressDialog.show();
        }
        // The session password is sent along with both files. The callback keeps this fragment so
        // it can toast and dismiss progressDialog.
        TeacherApi_1_2.uploadCertificate(aq, new CertificateUploadCallback(this), identityFile, qualificationFile, SessionManager.getInstance().getTeacher().getPassword(), certificate);
    }
}
