package com.study.library.viewholder;

import com.study.library.R;
import com.study.library.model.Circle;
import com.tomkey.commons.androidquery.AndQuery;
import com.tomkey.commons.base.AndAdapter;

/**
 * Binds a row of the student-circle section list: the section's name.
 */
public class CircleTypeHolder extends AndAdapter.ViewHolder {

    @Override
    public void update(Object item, AndQuery aq) {
        // Items must be Circle; any other type throws ClassCastException.
        Circle circle = (Circle) item;
        aq.id(R.id.circle_name_tv).text(circle.getName());
    }
}
