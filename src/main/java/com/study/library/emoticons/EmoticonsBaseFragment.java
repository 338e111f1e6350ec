/*
 * Base fragment for a comment footer that combines text, emoticons and one attached photo.
 * initCommonEmoticons must run first: it inflates the footer, builds the emoticon popup and
 * registers this fragment as a global-layout listener. The listener classes in this package then
 * read and write its package-private fields. onGlobalLayout tracks whether the soft keyboard is
 * shown and how tall it is, and that height sizes both the popup and the cover view. Subclasses
 * supply posting and the image-editor launch, and onActivityResult routes camera, gallery and
 * editor results toward uploadPic.
 */
package com.study.library.emoticons;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ToggleButton;

import com.study.library.R;
import com.study.library.fragment.BaseUploadImageFragment;
import com.study.library.tools.EditImageUtil;
import com.study.library.tools.ToolUtil;
import com.tomkey.commons.tools.BitmapUtil;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

@SuppressLint("NewApi")
public abstract class EmoticonsBaseFragment extends BaseUploadImageFragment implements ViewTreeObserver.OnGlobalLayoutListener, EmoticonsGridAdapter.KeyClickListener {
	public EditText commentEditText;
	ToggleButton emoticonsButton;
	View parentLayout;
	View emoticonsCover;
	private View popUpView;
	PopupWindow popupWindow;
	/**
	 * Last keyboard height estimate from onGlobalLayout; a drop of more than 50 px from it means
	 * the keyboard closed.
	 */
	int previousHeightDiffrence = 0;
	/**
	 * Only ever set to values above 100 px; it starts from R.dimen.keyboard_height.
	 */
	int keyboardHeight;
	private Button postButton;
	boolean isKeyBoardVisible;
	public Bitmap[] emoticons;
	/**
	 * Set when closeKeyboard actually hid something, so that the next showKeyboard call is
	 * skipped.
	 */
	private boolean isHandle = false;
	public ImageView postImg;

	/**
	 * The order matters. The footer views must exist before changeKeyboardHeight sizes
	 * emoticonsCover and before enableFooterView attaches listeners. enablePopUpView reads
	 * keyboardHeight, so the height is set before the popup is created.
	 */
	public void initCommonEmoticons(ViewGroup pRootView, ViewGroup pFooterView, ViewGroup pPopView) {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		inflater.inflate(R.layout.comment_footer, pFooterView);
		postImg = (ImageView) pFooterView.findViewById(R.id.post_img);
		postButton = (Button) pFooterView.findViewById(R.id.post_button);
		commentEditText = (EditText) pFooterView.findViewById(R.id.chat_content);
		emoticonsButton = (ToggleButton) pFooterView.findViewById(R.id.emoticons_button);
		parentLayout = pRootView;
		emoticonsCover = pPopView;
		// Inflated without a parent because it becomes the popup's content view.
		popUpView = inflater.inflate(R.layout.emoticons_popup, null);
		changeKeyboardHeight((int) getResources().getDimension(R.dimen.keyboard_height));
		emoticonsButton.setOnClickListener(new EmoticonsButtonClickListener(this));
        postImg.setOnClickListener(new PostImageClickListener(this));
		emoticons = EmotionManager.getInstance(getActivity()).emoticons;
		enablePopUpView();
		checkKeyboardHeight(parentLayout);
		enableFooterView();
	}

	private void enableFooterView() {
		commentEditText.setOnClickListener(new CommentClickListener(this));
		commentEditText.setOnFocusChangeListener(new CommentFocusListener(this));
		postButton.setOnClickListener(new PostButtonClickListener(this));
	}

	/**
	 * Returns true only when it consumed the back press by closing the popup.
	 */
	public boolean onBackPressed() {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns true if either the keyboard or the popup was open; the result also stays in isHandle
	 * for showKeyboard.
	 */
	public boolean closeKeyboard() {
		isHandle = false;
		if (isKeyBoardVisible) {
			isHandle = true;
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(commentEditText.getWindowToken(), 0);
		}
		if (popupWindow.isShowing()) {
			isHandle = true;
			popupWindow.dismiss();
		}
		return isHandle;
	}

	public abstract void onPostClick(String str);

	/**
	 * Skips exactly one call after closeKeyboard closed something. Otherwise it fills the field
	 * from HTML, moves the cursor to the end and forces the keyboard open.
	 */
	public void showKeyboard(String html) {
		if (isHandle) {
			isHandle = false;
		} else {
			commentEditText.requestFocus();
			commentEditText.setText(Html.fromHtml(html));
			commentEditText.setSelection(commentEditText.length());
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(commentEditText, InputMethodManager.SHOW_FORCED);
		}
	}

	private void checkKeyboardHeight(final View parentLayout) {
		parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	/**
	 * Heights of 100 px or less are ignored, so a hidden keyboard never shrinks the cover.
	 */
	private void changeKeyboardHeight(int height) {
		if (height > 100) {
			keyboardHeight = height;
			ViewGroup.LayoutParams params = emoticonsCover.getLayoutParams();
			params.height = keyboardHeight;
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			emoticonsCover.setLayoutParams(params);
		}
	}

	private void enablePopUpView() {
		ViewPager pager = (ViewPager) popUpView.findViewById(R.id.emoticons_pager);
		pager.setOffscreenPageLimit(3);

		ArrayList<String> reference = new ArrayList<String>();
		// Names run from 1.png to 104.png, matching the asset files that EmotionManager loads.
		for (short i = 1; i <= EmotionManager.NO_OF_EMOTICONS; i++) {
			reference.add(i + ".png");
		}

		EmoticonsPagerAdapter adapter = new EmoticonsPagerAdapter(getActivity(), reference, this);
		pager.setAdapter(adapter);
		CirclePageIndicator tabs = (CirclePageIndicator) popUpView.findViewById(R.id.indicator);
		tabs.setFillColor(getResources().getColor(R.color.bg_color_new));
		tabs.setViewPager(pager);
		// The popup is not focusable, so the comment field keeps input. Its height is the
		// keyboardHeight at creation; the toggle click re-applies the current value.
		popupWindow = new PopupWindow(popUpView, ViewGroup.LayoutParams.MATCH_PARENT, keyboardHeight, false);
		popUpView.findViewById(R.id.back).setOnClickListener(new BackClickListener(this));
		popupWindow.setOnDismissListener(new PopupDismissListener(this));
	}

	@Override
	public void keyClickedIndex(final String index) {
		Html.ImageGetter imageGetter = new EmoticonImageGetter(this, index);
		Spanned cs = Html.fromHtml("<img src ='" + index + "'/>", imageGetter, null);
		int cursorPosition = commentEditText.getSelectionStart();
		commentEditText.getText().insert(cursorPosition, cs);

	}

	@SuppressWarnings("deprecation")
	@Override
	public void onGlobalLayout() {
		// Root view height minus the visible frame's bottom estimates the keyboard height, e.g.
		// 1920 − 1200 = 720, which counts as a keyboard because it is above 100.
		Rect r = new Rect();
		parentLayout.getWindowVisibleDisplayFrame(r);
		int heightDiff = parentLayout.getRootView().getHeight() - r.bottom;
		// The keyboard shrank by more than 50 px (e.g. 720 to 0), so the popup closes with it.
		if (previousHeightDiffrence - heightDiff > 50) {
			popupWindow.dismiss();
		}

		previousHeightDiffrence = heightDiff;
		if (heightDiff > 100) {
			isKeyBoardVisible = true;
			changeKeyboardHeight(heightDiff);

		} else {
			isKeyBoardVisible = false;
		}
	}

	@Override
	public void onDestroyView() {
		// Below API 16 only the older removal method exists.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			parentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		} else {
			parentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		}
		super.onDestroyView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
		switch (requestCode) {
		// The camera capture request; the photo goes straight to the editor.
		case EditImageUtil.PHOTOTAKE: {
			if (resultCode != Activity.RESULT_OK)
				return;
			startImageEditActivity();
		}
			break;
		case EditImageUtil.PHOTOOK: {
			// 编辑图片结果
			if (resultCode != Activity.RESULT_OK)
				return;

			// 保存成功
			if (!TextUtils.isEmpty(EditImageUtil.getInstance().getFilePath())) {
				// Decoded at the editor's bitmap size, then uploaded at once.
				uploadBitmap = BitmapUtil.getBitmap(EditImageUtil.bitmapWidth, EditImageUtil.bitmapHeight, EditImageUtil.getInstance().getFilePath());
				// The preview shows the edited image, and the upload starts straight away.
				postImg.setImageBitmap(uploadBitmap);
				uploadPic();
			} else {
				// Without a saved file the preview is cleared and nothing is uploaded.
				postImg.setImageBitmap(null);
				return;
			}
		}
			break;
		// The gallery pick; with no break it falls into default, which also just breaks.
		case EditImageUtil.PHOTOCHOOSE: {
			// 相册选择结果
			if (resultCode != Activity.RESULT_OK)
				return;
			Uri uri = returnedIntent.getData();
			String filename;
			if (uri != null) {
				// A file: URI is read as a path directly; others are resolved through ToolUtil.
				if ("file".equals(uri.getScheme())) {
					filename = uri.getPath();
				} else {
					filename = ToolUtil.getRealPathFromURI(uri, getActivity());
				}
				// An unresolved or empty path ends handling before the editor opens.
				if (filename == null || filename.equals("")) {
					return;
				}
				// The chosen file becomes the editor's source path before the editor starts.
				EditImageUtil.getInstance().setSaveFilePath(filename);
				startImageEditActivity();
			}
		}
		default:
			break;
		}
	}

	/**
	 * Called after EditImageUtil's path is set: from the camera result, the gallery result, or a
	 * tap on the preview.
	 */
	public abstract void startImageEditActivity();
}
