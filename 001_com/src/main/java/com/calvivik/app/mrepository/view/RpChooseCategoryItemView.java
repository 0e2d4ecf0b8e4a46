/*
 * A list row that shows one repository category with a folder icon, its name and an item count,
 * and inflates its own layout into itself. setCategory restyles the row for the selected or
 * unselected state and gives root categories their own icon and background colors.
 */
package com.calvivik.app.mrepository.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.VRepositoryCategory;

public class RpChooseCategoryItemView extends LinearLayout {

    private Context context;
    public RpChooseCategoryItemView(Context context) {
        // The one- and two-argument constructors chain to the three-argument one, which does the
        // inflation and the view lookups.
        this(context,null);
    }

    public RpChooseCategoryItemView(Context context, AttributeSet attrs,
                                    int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        // Inflating with this as the root attaches the layout's views as children of this
        // LinearLayout, so the findViewById calls below find them.
        inflate(context, R.layout.rp_choose_category_item,this);
        folder = (ImageView) this.findViewById(R.id.reposiory_category_item_v2_folder);
        name= (TextView) this.findViewById(R.id.reposiory_category_item_v2_name);
        count = (TextView) this.findViewById(R.id.reposiory_category_item_v2_count);
    }

    public RpChooseCategoryItemView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    private ImageView folder;
    private TextView name;

    private TextView count;

    public void setCategory(final VRepositoryCategory category,boolean selected){
        name.setText(category.getName());
        count.setText(category.getCount() + "");
        // Both texts are reset to black first, so each call sets the colors from scratch whatever
        // the row showed before. The selected branch then overrides them with white.
        name.setTextColor(context.getResources().getColor(R.color.black));
        count.setTextColor(context.getResources().getColor(R.color.black));
        if(selected) {
            name.setTextColor(context.getResources().getColor(R.color.white));
            count.setTextColor(context.getResources().getColor(R.color.white));
            // Root categories, where getRoot is 1, keep the rp_market icon in both states, and
            // only the background color differs.
            if(category.getRoot().intValue() == 1) {
                folder.setBackgroundResource(R.drawable.rp_market);
                this.setBackgroundColor(context.getResources().getColor(R.color.color_rp_bg_market_select));
            } else {
                folder.setBackgroundResource(R.drawable.folder_open);
                this.setBackgroundColor(context.getResources().getColor(R.color.rp_main_cateogry_select));
            }
        } else {
            if(category.getRoot().intValue() == 1) {
                folder.setBackgroundResource(R.drawable.rp_market);
                this.setBackgroundColor(context.getResources().getColor(R.color.color_rp_bg_market_unselect));
            } else {
                // An unselected ordinary category gets the closed folder icon on a white
                // background.
                folder.setBackgroundResource(R.drawable.folder_close);
                this.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
        }
    }
}
