/*
 * Builds an AlertDialog that lists folders under external storage as a flattened tree, so the user
 * can expand and collapse folders and pick one path. firstShow holds the visible rows in display
 * order and is the same list the adapter draws. Expanding a row inserts its subfolders right after
 * it, and collapsing removes the run of deeper rows that follows it. Each row's level is its path
 * segment count minus levelInit, the root's count. The positive button hands the label's path to
 * the listener, or shows a toast when nothing has been picked.
 */
package com.calvivik.app.msettings.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.app.mrepository.data.TreeNode;
import com.calvivik.app.msettings.view.adapter.TreeViewAdapterDir;
import com.calvivik.util.android.FileUtil;
import com.calvivik.ConfigData;
import com.calvivik.utils.StringUtils;
import com.calvivik.utils.UIHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Dialog_ChooseBackupPath implements DialogInterface.OnClickListener {
    private TreeViewAdapterDir treeViewAdapter = null;
    /**
     * The same list instance is handed to the adapter, so the inserts and removals below show up
     * once the adapter refreshes.
     */
    private List<TreeNode> firstShow = new ArrayList<TreeNode>();
    /**
     * A scratch list that initSons refills each time a folder is expanded.
     */
    private List<TreeNode> sons = new ArrayList<TreeNode>();
    /**
     * The root's path segment count. For example, "/storage/emulated/0" splits into "", "storage",
     * "emulated" and "0", which is 4, so "/storage/emulated/0/Download" (5) gets level 1.
     */
    private int levelInit;
    /**
     * -1 means no row is chosen, and the positive button then shows a toast instead of reporting a
     * path.
     */
    private int selectedIndex = -1;
    private String rootPath = ConfigData.SD_CARD_PATH;
    private String defaultPath = ConfigData.SD_CARD_PATH;
    private TextView tv_selected_path;
    private OnButtonClickListenerChoosePath mListener;
    private ListView treeView;
    private Context ctx;
    protected AlertDialog.Builder builder;

    public void setOnButtonClickListenerChoosePath(OnButtonClickListenerChoosePath l){
        this.mListener = l;
    }

    public interface OnButtonClickListenerChoosePath {
        void onConfirmButtonClicked(String path);
    }


    public Dialog_ChooseBackupPath(Context context, String title, String defaultPath) {
        this.ctx = context;
        this.defaultPath = defaultPath;
        builder = new AlertDialog.Builder(context);
        showCustomTitle(title);
        builder.setPositiveButton(R.string.sure, this);
        builder.setNegativeButton(R.string.cancel, this);
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_listview, null);
        tv_selected_path = (TextView) contentView.findViewById(R.id.tv_selected_path);
        tv_selected_path.setVisibility(View.VISIBLE);
        builder.setView(contentView);
        treeView = (ListView) contentView.findViewById(R.id.listview_public);
        treeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // item click
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any row click selects that row, even when it only toggles.
                selectedIndex = position;

                TreeNode tempTB = firstShow.get(position);
                // The label is what the positive button reports, so it always shows the last
                // clicked path.
                tv_selected_path.setText(tempTB.getId());
                // A row without subfolders is pre-toggled first. A collapsed one becomes expanded,
                // so the collapse branch below runs, removes nothing and leaves the row collapsed
                // with nothing inserted.
                if (!tempTB.isMhasChild()) {
                    if (tempTB.isExpanded()) {
                        tempTB.setExpanded(false);
                    } else {
                        tempTB.setExpanded(true);
                    }
                }

                if (tempTB.isExpanded()) {

                    tempTB.setExpanded(false);

                    TreeNode tb = firstShow.get(position);
                    ArrayList<TreeNode> temp = new ArrayList<TreeNode>();

                    // Removes the contiguous deeper rows after the clicked one and stops at the
                    // first row of the same or a shallower level. For example, with A(1), A/x(2),
                    // A/x/y(3), B(1), clicking A removes A/x and A/x/y and stops at B.
                    for (int i = position + 1; i < firstShow.size(); i++) {
                        if (tb.getLevel() < firstShow.get(i).getLevel()) {
                            temp.add(firstShow.get(i));
                        } else {
                            break;
                        }
                    }
                    firstShow.removeAll(temp);
                } else {

                    tempTB.setExpanded(true);
                    File file = new File(tempTB.getId());
                    initSons(file);
                    // initSons sorts ascending; this re-sort to descending suits the fixed insert
                    // slot used below.
                    sortByName(sons, 1);
                    for (TreeNode tb : sons) {
                        // sons are sorted descending; inserting each right below the parent yields ascending order
                        int j = 1;
                        // Only subfolders whose parent id equals the clicked row's path are
                        // inserted, each collapsed at first.
                        if (tb.getParentId().equals(tempTB.getId())) {
                            tb.setExpanded(false);
                            firstShow.add(position + j, tb);
                            j++;
                        }
                    }
                }

                // Pushes selectedIndex to the adapter and refreshes it, so the inserted or removed
                // rows and the highlight appear.
                setSelected(true);
                // Rows change only after position, so position still points at the clicked row.
                rootPath = firstShow.get(position).getId();

            }
        });

        loadTreeData();
        treeViewAdapter = new TreeViewAdapterDir(context, firstShow);
        treeView.setAdapter(treeViewAdapter);

        // Only the root and first-level rows are loaded at this point, so the default path is
        // preselected only if it is one of them. With several matches, the last one wins.
        for (int i=0;i<firstShow.size();i++){
            if (firstShow.get(i).getId().equals(defaultPath)){
                selectedIndex = i;
            }
        }

        if (selectedIndex != -1) {
            treeViewAdapter.setSelectedIndex(selectedIndex, true);
            // Scrolls the list so the preselected row is visible.
            treeView.setSelection(selectedIndex);
            tv_selected_path.setText(firstShow.get(selectedIndex).getId());
        }
    }

    private void loadTreeData() {
        // Creates the default folder before listing, so a missing first-level default folder still
        // shows up as a row and can be preselected.
        File file = new File(defaultPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The tree is always rooted at external storage, whatever defaultPath is.
        initFirstShow(Environment.getExternalStorageDirectory());

    }

    /**
     * Builds the first level of the tree view.
     */
    private void initFirstShow(File file) {
        firstShow.clear();
        // Each later level is computed as a segment count minus this value, so the root sits at
        // level 0 and its children at level 1.
        levelInit = file.getAbsolutePath().split(File.separator).length;
        TreeNode pdf = new TreeNode();
        pdf.setId(file.getAbsolutePath());
        pdf.setTitle(file.getName());
        // The root row starts expanded because its direct subfolders are added right after it.
        pdf.setExpanded(true);
        pdf.setMhasParent(true);
        pdf.setParentId(file.getParent());
        pdf.setLevel(0);
        File[] files = file.listFiles();
        // listFiles returns null when the folder cannot be listed, and that case is treated like
        // an empty folder.
        if (files != null && files.length > 0) {// contains sub directories or files
            pdf.setMhasChild(true);
        } else {// contains nothing
            pdf.setMhasChild(false);
        }
        firstShow.add(pdf);

        List<TreeNode> second = new ArrayList<TreeNode>();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                // Plain files are skipped; only directories become rows.
                if (files[i].isDirectory()) {
                    TreeNode pdf0 = new TreeNode();

                    int level = files[i].getAbsolutePath().split(File.separator).length;
                    pdf0.setId(files[i].getAbsolutePath());
                    pdf0.setTitle(files[i].getName());
                    pdf0.setExpanded(false);
                    pdf0.setMhasParent(true);
                    pdf0.setParentId(files[i].getParent());
                    pdf0.setLevel(level - levelInit);

                    // Decides whether the row behaves as expandable when clicked.
                    if (FileUtil.hasDirs(files[i])) {
                        pdf0.setMhasChild(true);
                    } else {
                        pdf0.setMhasChild(false);
                    }
                    second.add(pdf0);
                }
            }
            sortByName(second, 0);
        }
        firstShow.addAll(second);
    }

    /**
     * Compares titles ignoring case. sc 0 sorts ascending and any other value descending, so "b"
     * and "A" give A, b for 0 and b, A for 1. A pair involving null compares as equal.
     */
    private void sortByName(List<TreeNode> list, final int sc) {
        Collections.sort(list, new Comparator<TreeNode>() {

            @Override
            public int compare(TreeNode lhs, TreeNode rhs) {
                int i = 0;
                if (lhs != null && rhs != null) {
                    String lt = lhs.getTitle();
                    String rt = rhs.getTitle();
                    i = sc == 0 ? lt.compareToIgnoreCase(rt)
                            : rt.compareToIgnoreCase(lt);

                }
                return i;
            }

        });
    }

    /**
     * Lists one folder's subfolders as rows, one level deeper than the folder, into sons. A folder
     * that cannot be listed leaves sons empty.
     */
    private void initSons(File file) {
        sons.clear();
        File[] files = file.listFiles();
        List<TreeNode> second = new ArrayList<TreeNode>();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    TreeNode pdf = new TreeNode();

                    int level = files[i].getAbsolutePath().split(File.separator).length;
                    pdf.setId(files[i].getAbsolutePath());
                    pdf.setTitle(files[i].getName());
                    pdf.setExpanded(false);
                    pdf.setMhasParent(true);
                    pdf.setParentId(files[i].getParent());
                    pdf.setLevel(level - levelInit);

                    if (FileUtil.hasDirs(files[i])) {
                        pdf.setMhasChild(true);
                    } else {
                        pdf.setMhasChild(false);
                    }
                    second.add(pdf);
                }
            }
            sortByName(second, 0);
        }
        sons.addAll(second);

    }


    /**
     * Passes the current selectedIndex to the adapter; needRefresh is handed on to the adapter to
     * decide whether it redraws.
     */
    public void setSelected(boolean needRefresh) {
        treeViewAdapter.setSelectedIndex(selectedIndex, needRefresh);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:

                // Both a selected row and a non-empty label are required; the value reported is
                // the label text, which is the last clicked path.
                if (selectedIndex != -1 && !StringUtils.isEmpty(tv_selected_path.getText().toString())) {
                    mListener.onConfirmButtonClicked(tv_selected_path.getText().toString());
                } else {
                    UIHelper.makeToast(ctx, "\u8bf7\u9009\u62e9\u5b58\u50a8\u8def\u5f84\uff01", false);
                }

                break;
            // The negative button needs no work here, since the AlertDialog closes itself on any
            // button.
            default:
                break;
        }
    }

    /**
     * Uses ctx, so it must run after ctx is assigned, as the constructor does before calling it.
     */
    public void showCustomTitle(String title) {
        View titleView = LayoutInflater.from(ctx).inflate(R.layout.widget_title_alert_dialog, null);
        TextView tv_title = (TextView) titleView.findViewById(R.id.tv_title);
        tv_title.setText(title);
        builder.setCustomTitle(titleView);
    }

    /**
     * Parses the hex string into a packed ARGB int.
     */
    protected int getTitleColor() {
        return Color.parseColor("#0098ff");
    }

    /**
     * Each call creates and shows a new dialog from the same builder, so the list and its
     * selection state are shared between showings.
     */
    public void show() {
        builder.show();
    }
}
