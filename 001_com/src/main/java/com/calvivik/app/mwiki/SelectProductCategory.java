/*
 * Lets the user pick exactly one of six product categories before sharing a product. Six
 * checkboxes act as a single-choice group, and each click records a 1-based category number. The
 * OK button refuses to continue until a box is checked. It then starts ShareProductToSpaceDialog
 * with that number in the "category" extra and closes this screen; cancel just closes it.
 */
package com.calvivik.app.mwiki;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.calvivik.app.R;

/**
 * 保单分享时选择目标分类
 *
 */
public class SelectProductCategory extends Activity implements View.OnClickListener {
    public static final int PRODUCT_CATEGORY = 1; // 保单分类标志

    /**
     * Index j holds the box for category j+1, filled from checkbox_1 to checkbox_6 in onCreate.
     */
    private CheckBox[] checkBox = new CheckBox[6];
    /**
     * Stays -1 until a box is clicked; the OK handler only sends it once some box is checked.
     */
    private int selectedCategory = -1; // 分享的目标保单分类

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wiki_select_product_category);
        findViewById(R.id.product_category_cancel).setOnClickListener(this);
        findViewById(R.id.product_category_ok).setOnClickListener(this);

        checkBox[0] = (CheckBox) findViewById(R.id.checkbox_1);
        checkBox[1] = (CheckBox) findViewById(R.id.checkbox_2);
        checkBox[2] = (CheckBox) findViewById(R.id.checkbox_3);
        checkBox[3] = (CheckBox) findViewById(R.id.checkbox_4);
        checkBox[4] = (CheckBox) findViewById(R.id.checkbox_5);
        checkBox[5] = (CheckBox) findViewById(R.id.checkbox_6);

        for (int i=0; i < checkBox.length; i++) {
            // The anonymous listener needs a final copy of the loop index to capture.
            final int index = i;
            checkBox[index].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 每次仅选择一项
                    for (int j=0; j < checkBox.length; j++) {
                        // Clicking a box that is already checked leaves it checked, so tapping can
                        // never empty the group; tapping the third box sets selectedCategory to 3.
                        if (j == index) {
                            checkBox[j].setChecked(true);
                            selectedCategory = j+1; // 保单分类从1开始
                        } else {
                            checkBox[j].setChecked(false);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.product_category_cancel: {
                finish();
                break;
            }

            case R.id.product_category_ok: {
                // Reads the boxes' checked state rather than testing selectedCategory for -1.
                boolean hasChecked = false;
                for (CheckBox cb: checkBox) {
                    if (cb.isChecked()) {
                        hasChecked = true;
                        break;
                    }
                }
                if (!hasChecked) {
                    Toast.makeText(getApplicationContext(), "请选择一个类别", Toast.LENGTH_SHORT).show();
                    break;
                }

                Intent intent = new Intent(getApplicationContext(), ShareProductToSpaceDialog.class);
                // The value is 1 to 6; the share screen subtracts 1 to index its category names.
                intent.putExtra("category", selectedCategory);
                startActivity(intent);
                // Finishing here means Back from the share screen skips this picker.
                finish();
                break;
            }
        }
    }
}
