/*
 * Hosts an EditImageFragment and sends its finish() through that fragment; the fragment's Onfinish
 * callback, ImageEditFinishListener, then calls closeActivity to end the activity. A menu item
 * deletes the image file and starts the same close path.
 */
package com.study.teacher.ui.imagehandle;

import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.study.library.base.BaseActivity;
import com.study.library.fragment.EditImageFragment;

public class ImageEditActivity extends BaseActivity{
	
	private EditImageFragment editFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		editFragment = new EditImageFragment();
		replaceFragment(editFragment);
		// This listener is the fragment's only route back to closeActivity.
		editFragment.setOnfinish(new ImageEditFinishListener(this));
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem item = menu.add("删除照片");
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		item.setOnMenuItemClickListener(new DeleteImageMenuListener(this));
		return true;
	}
	
	final void closeActivity(){
		// Calls the base finish directly, skipping the override below that would hand control back
		// to the fragment again.
		super.finish();
	}
	
	@Override
    public void finish() {
		// editFragment is null only before onCreate assigns it; in that case the plain finish is
		// used.
		if(editFragment != null){
			editFragment.finish();
		}else {
			super.finish();
		}
	}
}
