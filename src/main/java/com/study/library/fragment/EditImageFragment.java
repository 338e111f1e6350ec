/*
 * Edits a single image whose file path comes from the EditImageUtil singleton. The user can crop
 * it through an external crop activity, draw on it, or rotate it left, and mBitmap holds the
 * result of the latest step. Images are loaded scaled to EditImageUtil.bitmapWidth and
 * bitmapHeight. A crop writes to a new path, which then becomes EditImageUtil's save path.
 * finish() sets RESULT_OK on the host activity, saves mBitmap in a background task, and then calls
 * the Onfinish callback. That callback must be supplied through setOnfinish for the screen to
 * close.
 */
package com.study.library.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.study.library.R;
import com.study.library.animation.ButtomUpAndDownAnimation;
import com.study.library.tools.EditImageUtil;
import com.study.library.view.DrawScaleImageView;
import com.tomkey.commons.base.AndFragment;
import com.tomkey.commons.tools.BitmapUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class EditImageFragment extends AndFragment implements View.OnClickListener {
    DrawScaleImageView imageView;// 绘图ImageView
    /**
     * Output file of the last crop request. onActivityResult reads it to load the cropped image,
     * so it must keep its value until the crop activity returns.
     */
    private String outPath;

    @Override
    public void onRefreshUI() {
    };

    @Override
    protected int contentView() {
        return R.layout.act_edit_image;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SherlockFragmentActivity activity = (SherlockFragmentActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setTitle("保存");
        initUi();
        initListener();
    }

    private void initUi() {
        imageView = (DrawScaleImageView) aq.id(R.id.image).getView();
        cutButton = (ImageView) aq.id(R.id.cut_button).getView();
        drawButton = (ImageView) aq.id(R.id.draw_button).getView();
        // Only the presence of the extra matters, not its value.
        if(getActivity().getIntent().hasExtra("hide_draw")){
            drawButton.setVisibility(View.GONE);
        }
        rotateButton = (ImageView) aq.id(R.id.rotate_button).getView();
        drawLayout = (LinearLayout) aq.id(R.id.draw_layout).getView();
        drawOk = (Button) aq.id(R.id.draw_ok).getView();
        clearDraw = (Button) aq.id(R.id.clear).getView();
        colorSelector = (RadioGroup) aq.id(R.id.color_selector).getView();
        buttomUpAndDownAnimation =
                new ButtomUpAndDownAnimation(getActivity(),
                        drawLayout);
        // The toolbar is hidden through the animation helper and also set to GONE, so it takes no
        // space until drawing starts.
        buttomUpAndDownAnimation.hideView();
        drawLayout.setVisibility(View.GONE);
        // Runs after every view is found, so imageView is set. With no file path, the screen
        // closes here only if setOnfinish was called before the view was created.
        refreshImageView();
    }

    private void initListener() {
        cutButton.setOnClickListener(this);
        drawButton.setOnClickListener(this);
        rotateButton.setOnClickListener(this);
        drawOk.setOnClickListener(this);
        clearDraw.setOnClickListener(this);
        colorSelector.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id that is not red, white or black falls back to red.
                if (checkedId == R.id.red) {
                    imageView.setPaintColor(Color.RED);
                } else if (checkedId == R.id.white) {
                    imageView.setPaintColor(Color.WHITE);
                } else if (checkedId == R.id.black) {
                    imageView.setPaintColor(Color.BLACK);
                }else {
                    imageView.setPaintColor(Color.RED);
                }
            }
        });
    }

    /**
     * Reloads the image, scaled to at most bitmapWidth x bitmapHeight, discarding edits. With no
     * path the screen closes through onfinish.
     */
    private void refreshImageView() {
        if (EditImageUtil.getInstance().getFilePath() != null) {
            mBitmap =
                    BitmapUtil.getBitmap(EditImageUtil.bitmapWidth, EditImageUtil.bitmapHeight, EditImageUtil.getInstance()
                            .getFilePath());
            imageView.setImageBitmap(mBitmap);
        }else{
            if (onfinish != null) {
                onfinish.finish();
            }
        }
    }

    /**
     * Current edited image. Crop, rotate and finished drawings replace it, and finish() writes it
     * to disk.
     */
    Bitmap mBitmap;
    private ImageView cutButton, drawButton, rotateButton;
    private LinearLayout drawLayout;// 涂鸦操作栏
    private ButtomUpAndDownAnimation buttomUpAndDownAnimation;// 动画效果
    private Button drawOk;// 绘图完成，保存
    private Button clearDraw;// 恢复原图
    private RadioGroup colorSelector;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.clear) {// 清除画笔，还原图片
            // Reloads from EditImageUtil's file path, which drops any rotation or finished drawing
            // held in mBitmap, and then resets the view's drawing state.
            refreshImageView();
            imageView.imageRestore();
        } else if (id == R.id.cut_button) {// 裁剪
            startPhotoZoom();
            MobclickAgent.onEvent(getActivity(),"photo_edit","cut");
        } else if (id == R.id.draw_button) {// 涂鸦

            // Drawing mode starts without touching mBitmap. The strokes reach mBitmap only when
            // draw_ok saves them.
            imageView.initImage();
            buttomUpAndDownAnimation.showView();
            imageView.setDrawing(true);
            MobclickAgent.onEvent(getActivity(),"photo_edit","mark");
        } else if (id == R.id.draw_ok) {// 绘图完成
            buttomUpAndDownAnimation.hideView();
            Bitmap drawnBitmap = imageView.saveDrawingBitmap();
            // A null result leaves mBitmap unchanged.
            if (drawnBitmap != null) {
                mBitmap = drawnBitmap;
            }
        } else if (id == R.id.rotate_button) {// 旋转
            MobclickAgent.onEvent(getActivity(),"photo_edit","rotate");
            // Rotation is applied to mBitmap, so it keeps earlier crops and drawings. A null
            // result changes nothing.
            Bitmap rotatedBitmap = EditImageUtil.getInstance().rotateLeft(mBitmap);
            if (rotatedBitmap != null) {
                imageView.setImageBitmap(rotatedBitmap);
                mBitmap = rotatedBitmap;
            }
        }
    }

    /**
     * 剪切图片
     */
    public void startPhotoZoom() {
        Intent intent = new Intent("com.android.camera.action.CROP");
        String filePath = EditImageUtil.getInstance().getFilePath();
        // Each guard shows a toast and returns before any activity is started.
        if (filePath == null || filePath.equals("")) {
            Toast.makeText(getActivity(), "获取图片失败", Toast.LENGTH_LONG).show();
            return;
        }
        Uri uri = Uri.fromFile(new File(filePath));
        intent.setDataAndType(uri, "image/*");
        outPath = EditImageUtil.getInstance().createFilePath(getActivity(), false);
        // An empty output path is reported as a missing memory card, as the toast says.
        if (outPath == null || outPath.equals("")) {
            Toast.makeText(getActivity(), "请插入内存卡", Toast.LENGTH_LONG).show();
            return;
        }
        // With return-data false, the crop app is asked to write its result to outPath rather than
        // send the bitmap back in the intent.
        intent.putExtra("output", Uri.fromFile(new File(outPath)));
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        startActivityForResult(intent, EditImageUtil.PHOTORESOULT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case EditImageUtil.PHOTORESOULT:
                if (resultCode == Activity.RESULT_OK) {
                    // A cancelled crop is ignored. On success, the cropped file becomes
                    // EditImageUtil's save path and is loaded with the same size limits.
                    if (!TextUtils.isEmpty(outPath)) {
                        EditImageUtil.getInstance().setSaveFilePath(outPath);
                        mBitmap =
                                BitmapUtil.getBitmap(EditImageUtil.bitmapWidth, EditImageUtil.bitmapHeight, outPath);
                        imageView.setImageBitmap(mBitmap);
                    }
                }
                break;
        }

        // Called for every request code, so the base class still receives results it handles.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Implemented by the host to close the screen, both when editing ends and when there is no
     * image to edit.
     */
    public interface Onfinish {
        void finish();
    }

    ProgressDialog mpDialog;
    Onfinish onfinish;

    public void finish() {
        // RESULT_OK is set, with the launching intent as data, before either branch runs. With no
        // source path, onfinish is called at once; otherwise it is called after the save.
        getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent());
        if (TextUtils.isEmpty(EditImageUtil.getInstance().getFilePath())) {
            if (onfinish != null) {
                onfinish.finish();
            }
        } else {
            new AsyncTask<Void, Void, Void>() {
                protected void onPreExecute() {
                    // The dialog is built once and reused by later finish calls.
                    if (mpDialog == null) {
                        mpDialog = new ProgressDialog(getActivity());
                        mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        mpDialog.setMessage("正在处理图片");
                    }
                    mpDialog.show();
                }

                protected Void doInBackground(Void... params) {
                    // With no bitmap, nothing is written, but onPostExecute still calls onfinish.
                    if (mBitmap != null) {
                        EditImageUtil.getInstance().createFilePath(getActivity(), true);
                        EditImageUtil.getInstance().saveBitmap(mBitmap);
                    }
                    return null;
                }

                protected void onPostExecute(Void result) {
                    // If the fragment was detached during the save, both cancelling the dialog and
                    // calling onfinish are skipped.
                    if (isAdded()) {
                        mpDialog.cancel();
                        if (onfinish != null) {
                            onfinish.finish();
                        }
                    }
                }
            }.execute();
        }

    }

    public Onfinish getOnfinish() {
        return onfinish;
    }

    public void setOnfinish(Onfinish onfinish) {
        this.onfinish = onfinish;
    }
}
