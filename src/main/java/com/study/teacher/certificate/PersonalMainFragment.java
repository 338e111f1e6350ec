/*
 * Runs the teacher's personal page: profile header, level progress, certification state, gold and
 * wallet balances, and the per-grade answer price. It first shows the teacher cached in
 * SessionManager, then refreshes from the server through OwnTeacherInfoCallback, which redraws via
 * showTeacher and saves the session. Clicks open withdrawal, certificate, feedback and price
 * screens, or edit the name and description inline through UpdateInfoCallback. The avatar flow
 * runs through AvatarSourceListener, onActivityResult, the image editor and AvatarUploadCallback.
 * The static needRefresh flag makes onResume reload the teacher after a withdrawal screen is
 * opened.
 */
package com.study.teacher.certificate;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.study.library.api.TeacherApi;
import com.study.library.dialog.ListDialog;
import com.study.library.model.Limit;
import com.study.library.model.Tag;
import com.study.library.model.Teacher;
import com.study.library.tools.EditImageUtil;
import com.study.library.tools.SharedPreferencesUtil;
import com.study.library.view.RefreshLoadMoreListView;
import com.study.teacher.R;
import com.study.teacher.session.SessionManager;
import com.study.teacher.tools.AppUpdateHelper;
import com.study.teacher.ui.QuestionDetailActivity;
import com.study.teacher.ui.imagehandle.ImageEditActivity;
import com.study.teacher.ui.personalcenter.CertificateUploadActivity;
import com.study.teacher.ui.personalcenter.SettingMinGoldActivity;
import com.study.teacher.ui.personalcenter.WithdrawalActivity;
import com.tomkey.commons.base.AndFragment;
import com.tomkey.commons.tools.Images;
import com.umeng.fb.FeedbackAgent;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class PersonalMainFragment extends AndFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
                                                                 RefreshLoadMoreListView.RefreshLoadMoreListener {
    private Teacher teacher;
    /**
     * Static, so the flag is shared by every instance; onClick sets it before a withdrawal screen
     * opens, and onResume clears it and reloads the balances.
     */
    public static boolean needRefresh = false;
    private ImageView headImage;
    /**
     * Holds the last decoded avatar, which is also the bitmap that gets compressed for the upload.
     */
    private Bitmap avatarBitmap;

    @Override
    protected int contentView() {
        return R.layout.fragment_personal_main;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        headImage = aq.id(R.id.head_img).getImageView();
        aq.id(R.id.ask_teacher_ll).visibility(View.VISIBLE);
        aq.id(R.id.ask_teacher_btn).text("设置");
        aq.id(R.id.msg_rl).gone();

        bindClickListeners();
        // The cached session teacher is drawn first so the page is filled before the server reply
        // arrives; loadTeacher then replaces it.
        showTeacher(SessionManager.getInstance().getTeacher());
        loadTeacher();
        setupPlaceholder();
    }

    private void bindClickListeners() {
        aq.id(R.id.withdrawal_btn).clicked(this);
        aq.id(R.id.comment_btn).clicked(this);
        aq.id(R.id.edit_user_info).visible();
        aq.id(R.id.edit_user_info).clicked(this);
        aq.id(R.id.sure_edit_btn).clicked(this);
        aq.id(R.id.head_img).clicked(this);
        aq.id(R.id.certificate_btn).clicked(this);
        aq.id(R.id.ask_teacher_btn).clicked(this);
        aq.id(R.id.money_withdrawal_btn).clicked(this);
        aq.id(R.id.thumb_btn).clicked(this);

        // The thumb button is shown only when AppUpdateHelper reports ads as open; it is hidden
        // otherwise.
        if (AppUpdateHelper.isAdOpen(getActivity())) {
            aq.id(R.id.thumb_btn).visible();
        } else {
            aq.id(R.id.thumb_btn).gone();
        }
    }

    @Override
    public void onResume() {
        if (needRefresh) {
            needRefresh = false;
            loadTeacher();
        }

        // This is the same "setting_info" cache that SettingMinGoldFragment reads to prefill its
        // fields.
        String countLimitCache = SharedPreferencesUtil.getInstance(getActivity()).getString("setting_info");
        if (TextUtils.isEmpty(countLimitCache)) {
            aq.id(R.id.min_gold_tv).text("这里设置答题所需学币");
        } else {
            List<Limit> limits = null;
            try {
                limits = JSON.parseArray(countLimitCache, Limit.class);
            } catch (Exception e) {
                aq.id(R.id.min_gold_tv).text("这里设置答题所需学币");
            }
            // Only one grade per tier is read. For [PRIMARY 5, JUNIOR_1 10, JUNIOR_2 10, SENIOR_1
            // 20] the loop builds "小:5|中:10|高:20". The bar before the middle and high parts reads
            // right only when the primary entry comes first, as SaveMinGoldListener writes it. An
            // empty list leaves the label unchanged.
            if (limits != null && limits.size() > 0) {
                StringBuffer sb = new StringBuffer();
                for (Limit limit : limits) {
                    switch (limit.getGrade()) {
                        case JUNIOR_HIGH_SCHOOL_1:
                            sb.append("|中:").append(limit.getMinGold());
                            break;
                        case PRIMARY_SCHOOL:
                            sb.append("小:").append(limit.getMinGold());
                            break;
                        case SENIOR_MIDDLE_SCHOOL_1:
                            sb.append("|高:").append(limit.getMinGold());
                            break;
                    }
                }
                aq.id(R.id.min_gold_tv).text(sb);
            }
        }
        super.onResume();
    }

    @Override
    public void onRefreshUI() {

    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onMore() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every row opens the same question screen with no extras, whatever position was tapped.
        startActivity(intent(QuestionDetailActivity.class));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.withdrawal_btn:
                needRefresh = true;
                // Gold is checked on the session teacher, which OwnTeacherInfoCallback keeps
                // current. needRefresh is already set, so onResume reloads even when the toast
                // blocks the withdrawal.
                if (SessionManager.getInstance().getTeacher().getGold() < 1000) {
                    showToastShort("学币少于1000，不能提现");
                    break;
                }
                Intent intent = new Intent(getActivity(), WithdrawalActivity.class);
                // The "type" extra tells WithdrawalActivity the source: 0 for gold, 1 for wallet
                // money.
                intent.putExtra("type", 0);
                startActivity(intent);
                break;
            case R.id.money_withdrawal_btn:
                needRefresh = true;
                // Offer money is stored in tenths of a yuan, as the money_tv formatting shows, so
                // 500 here is 50.0 yuan.
                if (SessionManager.getInstance().getTeacher().getOfferMoney() < 500) {
                    showToastShort("钱包超过50才能 提现哦");
                    break;
                }
                Intent moneyWithdrawalIntent = new Intent(getActivity(), WithdrawalActivity.class);
                moneyWithdrawalIntent.putExtra("type", 1);
                startActivity(moneyWithdrawalIntent);
                break;
            case R.id.certificate_btn:
                startActivityClass(CertificateUploadActivity.class);
                break;
            case R.id.comment_btn:
                new FeedbackAgent(getActivity()).startFeedbackActivity();
                break;
            case R.id.head_img:
                final String[] items = new String[] { "拍照", "从相册选择" };
                // The item order must match AvatarSourceListener, which treats index 0 as the
                // camera.
                ListDialog.show(getActivity(), "更新头像", items, new AvatarSourceListener(this));
                break;
            // Enters edit mode: the shown name and description are copied into the edit fields,
            // and the read-only views are hidden.
            case R.id.edit_user_info: {
                aq.id(R.id.ask_teacher_ll).visibility(View.GONE);
                String name = aq.id(R.id.user_name).getText().toString();
                String describe = aq.id(R.id.user_describe).getText().toString();
                aq.id(R.id.edit_ll).visibility(View.VISIBLE);
                aq.id(R.id.edit_user_name).text(name);
                // When the description view shows the teacher_describe placeholder that
                // showTeacher uses for a null description, the edit field starts empty rather than
                // holding the placeholder.
                if (getResources().getString(R.string.teacher_describe).equals(describe)) {
                    aq.id(R.id.edit_user_describe).text("");
                } else {
                    aq.id(R.id.edit_user_describe).text(describe);
                }
                aq.id(R.id.user_name).visibility(View.GONE);
                aq.id(R.id.user_describe).visibility(View.GONE);
                break;
            }
            case R.id.sure_edit_btn: {
                aq.id(R.id.ask_teacher_ll).visibility(View.VISIBLE);
                final String name = aq.id(R.id.edit_user_name).getText().toString();
                // A blank or whitespace-only name shows a toast and keeps the edit fields open.
                if (name == null || name.trim().equals("")) {
                    showToastShort("用户名不能为空！");
                    break;
                }
                final String describe = aq.id(R.id.edit_user_describe).getText().toString();
                // The request is sent only when both fields are non-empty. An empty description
                // still closes edit mode, and the old texts stay in the views.
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(describe)) {
                    // The callback carries the submitted name and description so it can show them
                    // as soon as the server accepts the change.
                    TeacherApi.updateInfo(aq, new UpdateInfoCallback(this, name, describe),
                                          SessionManager.getInstance().getTeacher().getId(),
                                          SessionManager.getInstance().getTeacher().getPassword(), name, describe
                    );
                }
                aq.id(R.id.edit_ll).visibility(View.GONE);
                aq.id(R.id.user_name).visibility(View.VISIBLE);
                aq.id(R.id.user_describe).visibility(View.VISIBLE);
                break;
            }
            case R.id.thumb_btn: {
                AppUpdateHelper.launchSiblingApp(getActivity());
                break;
            }
            case R.id.ask_teacher_btn: {
                startActivity(new Intent(getActivity(), SettingMinGoldActivity.class));
                break;
            }
        }
    }

    /**
     * Fetches the session teacher by id. OwnTeacherInfoCallback redraws the page with showTeacher
     * and saves the result to the session. Callers are onViewCreated, onResume when needRefresh is
     * set, and the avatar and profile-update callbacks.
     */
    final void loadTeacher() {
        TeacherApi.getTeacher(aq, new OwnTeacherInfoCallback(this), SessionManager.getInstance().getTeacher().getId());
    }

    void showTeacher(Teacher teacher) {
        // Null is ignored, so a missing session teacher leaves the views as they are.
        if (teacher == null) {
            return;
        }
        this.teacher = teacher;
        aq.id(R.id.user_name).text(teacher.getName() + "");
        if (teacher.getDescription() != null) {
            aq.id(R.id.user_describe).text(teacher.getDescription());
        } else {
            aq.id(R.id.user_describe).text(R.string.teacher_describe);
        }
        // The avatar field only decides whether an image exists; the small-avatar URL is what gets
        // loaded.
        if (!TextUtils.isEmpty(teacher.getAvatar())) {
            aq.id(R.id.head_img).image(teacher.getSmallAvatar());
        } else {
            aq.id(R.id.head_img).image(aq.getCachedImage(R.drawable.head_bg));
        }

        if (TextUtils.isEmpty(teacher.getIdentityDesc())) {
            aq.id(R.id.school).text("");
        } else {
            aq.id(R.id.school).text(teacher.getIdentityDesc());
        }
        // Tenths are split into yuan and decimal: 1234 shows as "123.4元". Integer division and
        // remainder keep one decimal digit.
        aq.id(R.id.money_tv).text(teacher.getOfferMoney() / 10 + "." + teacher.getOfferMoney() % 10 + "元");

        aq.id(R.id.level_tv).text(teacher.getLevel() + "");
        aq.id(R.id.level_title).text(teacher.getLevelName(getActivity()));

        // Progress is the share of the current level already earned. With start 100, next 300 and
        // experience 150: (150-100)*100/200 = 25. A zero range skips the update, so nothing
        // divides by zero.
        int range = teacher.getNextExperience() - teacher.getStartExperience();
        if (range != 0) {
            int value = (teacher.getExperience() - teacher.getStartExperience()) * 100 / range;
            aq.id(R.id.level_progressbar).getProgressBar().setProgress(value);
        }

        Tag tags = teacher.getTags();
        // Without certificate data the apply button is shown and the tag is hidden; the button's
        // text and clickable state are left as any earlier call set them.
        if (tags == null || tags.getCertificate() == null) {
            aq.id(R.id.certificate_tag_img).gone();
            aq.id(R.id.certificate_btn).visible();
        } else {
            switch (tags.getCertificate().getStatus()) {
                // SUCCESS replaces the apply button with a tag showing the identity string.
                case SUCCESS:
                    aq.id(R.id.certificate_tag_img).visible();
                    aq.id(R.id.certificate_tag_img).text(teacher.getIdentityString());
                    aq.id(R.id.certificate_btn).gone();
                    break;
                case IN_PROCESSING:
                    aq.id(R.id.certificate_tag_img).gone();
                    aq.id(R.id.certificate_btn).visible();
                    aq.id(R.id.certificate_btn).text("实名认证正在审核中...");
                    // While the review is pending, the button stays visible but cannot be clicked,
                    // and it is shown gray.
                    aq.id(R.id.certificate_btn).clickable(false);
                    aq.id(R.id.certificate_btn).getButton().setBackgroundResource(R.drawable.button_gray_flat_selector);
                    break;
                case FAILED:
                    aq.id(R.id.certificate_tag_img).gone();
                    aq.id(R.id.certificate_btn).visible();
                    aq.id(R.id.certificate_btn).text("实名认证失败，重新申请");
                    // FAILED makes the button clickable and blue again so the teacher can reapply.
                    aq.id(R.id.certificate_btn).clickable(true);
                    aq.id(R.id.certificate_btn).getButton().setBackgroundResource(R.drawable.button_blue_flat_selector);
                    break;
                default:
                    // Other statuses only hide the tag and leave the button as it was.
                    aq.id(R.id.certificate_tag_img).gone();
                    break;
            }
        }

        aq.id(R.id.gold_num_tv).text(teacher.getGold() + "");
    }

    private void setupPlaceholder() {

    }

    /**
     * Request codes are PHOTOTAKE for the camera, PHOTOCHOOSE for the album and PHOTOOK for the
     * image editor. Both sources lead into PHOTOOK, which scales the image, writes a JPEG and
     * uploads it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // tempFile is set only when the edited bitmap decodes and the write succeeds.
        File tempFile = null;

        switch (requestCode) {
            case EditImageUtil.PHOTOTAKE: // from camera capture
                if (resultCode == Activity.RESULT_OK) {
                    // The camera result is not read here; the editor is opened, and its result
                    // comes back under PHOTOOK.
                    Intent editIntent = new Intent(getActivity(), ImageEditActivity.class);
                    editIntent.putExtra("hide_draw", true);
                    startActivityForResult(editIntent, EditImageUtil.PHOTOOK);
                }
                break;
            case EditImageUtil.PHOTOOK:
                if (resultCode == Activity.RESULT_OK) {
                    // With no file path from the editor, the avatar view is cleared and nothing is
                    // uploaded.
                    if (TextUtils.isEmpty(EditImageUtil.getInstance().getFilePath())) {
                        headImage.setImageBitmap(null);
                        return;
                    }
                    // The image is decoded at the avatar size, shown, then written to a temp file
                    // as quality-80 bytes. The upload sends that file.
                    avatarBitmap = com.tomkey.commons.tools.BitmapUtil.getBitmap(EditImageUtil.headBitmapWidth,
                            EditImageUtil.headBitmapHeight, EditImageUtil.getInstance().getFilePath()
                    );
                    headImage.setImageBitmap(avatarBitmap);
                    try {
                        if (avatarBitmap != null) {
                            // A write failure returns before the upload, so no request is made.
                            tempFile = File.createTempFile("temp", "jpg");
                            com.androidquery.util.AQUtility.write(tempFile, Images.Bitmap2BytesWithQuality(avatarBitmap, 80));
                        }
                    } catch (IOException e) {
                        // no file to send
                        return;
                    }
                    // The upload runs only with a logged-in session; otherwise the new avatar is
                    // shown locally but not sent.
                    if (SessionManager.getInstance().isLoggedIn()) {
                        TeacherApi.updateAvatar(aq, new AvatarUploadCallback(this), SessionManager.getInstance().getTeacher().getId(),
                                                SessionManager.getInstance().getTeacher().getPassword(), tempFile
                        );
                    }
                }
                break;
            case EditImageUtil.PHOTOCHOOSE:
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        // File URIs already carry the path; other URIs, such as content URIs, are
                        // resolved through the MediaStore DATA column.
                        String path = "file".equals(uri.getScheme()) ? uri.getPath() : getImagePathFromUri(uri);
                        // A null or empty path means no editor is opened, so the pick is silently
                        // dropped.
                        if (path != null && !path.equals("")) {
                            // Stored so the editor opened under PHOTOOK works on the picked file.
                            EditImageUtil.getInstance().setSaveFilePath(path);
                            Intent intent = new Intent(getActivity(), ImageEditActivity.class);
                            intent.putExtra("hide_draw", true);
                            startActivityForResult(intent, EditImageUtil.PHOTOOK);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Resolves a content URI to a file path by querying the MediaStore DATA column and reading it
     * from the first row. A null cursor or any exception, such as the column being absent, gives
     * null.
     */
    private String getImagePathFromUri(Uri uri) {
        String path = null;
        try {
            String[] mediaColumns = { MediaStore.Images.Media.DATA };
            Cursor cursor = getActivity().managedQuery(uri, mediaColumns, null, null, null);
            if (cursor == null) {
                path = null;
            } else {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                path = cursor.getString(column_index);
            }
        } catch (Exception e) {
            path = null;
        }
        return path;
    }
}
