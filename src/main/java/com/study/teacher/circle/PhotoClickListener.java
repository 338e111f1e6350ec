/*
 * Opens a zoomable dialog for the post's picture. It passes the small URL shown in the header and
 * the full-size URL, and reuses the fragment's aq.
 */
package com.study.teacher.circle;

import android.view.View;

import com.study.library.dialog.ScaleImageDialog;

class PhotoClickListener implements View.OnClickListener {
	
	final CircleDetailFragment fragment;
	
	PhotoClickListener(CircleDetailFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		ScaleImageDialog dialog = new ScaleImageDialog(fragment.getActivity());
		dialog.show(fragment.post.getSmallPicUrl(), fragment.post.getPicUrl(), fragment.aq);
	}
	
}
