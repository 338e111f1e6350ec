/*
 * Enables sliding on the owner's slide view only while the first tab, position 0, is showing, and
 * disables it on the others.
 */
package com.study.teacher.rank;

import android.support.v4.view.ViewPager;

class RankPageListener extends ViewPager.SimpleOnPageChangeListener {

    final RankFragment owner;

    RankPageListener(RankFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPageSelected(int position) {
        if(position==0){
            owner.getSlideView().setSlide(true);
        }else{
            owner.getSlideView().setSlide(false);
        }
    }
}
