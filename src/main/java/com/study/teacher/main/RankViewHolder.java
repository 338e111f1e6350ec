/*
 * Binds one ranking row: the teacher's avatar, name, description and certification tag, then a
 * figure chosen by RankFragment's current rankType, plus the rank number RankCallback assigned. A
 * row with no user or no teacher binds nothing.
 */
package com.study.teacher.main;

import android.text.TextUtils;

import com.study.library.model.Rank;
import com.study.library.model.RankUser;
import com.study.library.model.Teacher;
import com.study.teacher.R;
import com.tomkey.commons.androidquery.AndQuery;
import com.tomkey.commons.base.AndAdapter;

class RankViewHolder extends AndAdapter.ViewHolder {

    final RankFragment fragment;

    RankViewHolder(RankFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void update(Object data, AndQuery aq) {
        // RankAdapter holds RankUser items, so this cast matches every row.
        bindUser((RankUser) data, aq);
    }

    public void bindUser(RankUser user, AndQuery aq) {
        if (user != null) {
            Teacher teacher = user.getTeacher();
            if (teacher != null) {

                // When an avatar is set, its small version is loaded; otherwise the image view is
                // cleared.
                if (!TextUtils.isEmpty(teacher.getAvatar())) {
                    aq.id(R.id.avatar_iv).image(teacher.getSmallAvatar(), true, true);
                } else {
                    aq.id(R.id.avatar_iv).clear();
                }
                aq.id(R.id.name_tv).text(teacher.getName() + "");
                if (!TextUtils.isEmpty(teacher.getDescription())) {
                    aq.id(R.id.describe_tv).text(teacher.getDescription());
                } else {
                    aq.id(R.id.describe_tv).text(R.string.teacher_describe);
                }
                // Only certified teachers show the tag, labelled with their identity text.
                if (teacher.isCertificate()) {
                    aq.id(R.id.certificate_tag_img).visible();
                    aq.id(R.id.certificate_tag_img).text(teacher.getIdentityString());
                } else {
                    aq.id(R.id.certificate_tag_img).gone();
                }
                Rank rank = user.getRank();
                // Without rank data, neither the figure nor the rank number is set.
                if (rank != null) {
                    // GOLD shows getGold with the 学币 suffix, CORRECT shows getCorrects, and
                    // WITHDRAWAL shows getMoney with 元. A type not listed here leaves both views
                    // unset but still shows the rank number.
                    switch (fragment.rankType) {
                        case GOLD:
                            aq.id(R.id.rank_title_tv).text("财富:");
                            aq.id(R.id.rank_name_tv).text("" + rank.getGold() + "学币");
                            break;
                        case CORRECT:
                            aq.id(R.id.rank_title_tv).text("正解数:");
                            aq.id(R.id.rank_name_tv).text("" + rank.getCorrects());
                            break;
                        case WITHDRAWAL:
                            aq.id(R.id.rank_title_tv).text("提现金额:");
                            aq.id(R.id.rank_name_tv).text(rank.getMoney() + "元");
                            break;
                    }
                    // RankCallback set this number to the row's position plus one, so the first
                    // row shows 1.
                    aq.id(R.id.rankNum_tv).text(teacher.getRank() + "");
                }
            }
        }
    }
}
