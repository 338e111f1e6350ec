/*
 * Passes EditImageFragment's finish callback on to ImageEditActivity.closeActivity, so the
 * fragment can end the activity without re-entering its overridden finish().
 */
package com.study.teacher.ui.imagehandle;

import com.study.library.fragment.EditImageFragment;

class ImageEditFinishListener implements EditImageFragment.Onfinish {
	
	final ImageEditActivity activity;
	
	ImageEditFinishListener(ImageEditActivity activity){
		this.activity = activity;
	}

		@Override
		public void finish() {
			activity.closeActivity();
		}
	
}
