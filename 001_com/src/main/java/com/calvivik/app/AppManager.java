/*
 * Keeps one stack of FragmentBean entries per module index and drives the root activity's
 * FragmentManager to match it. registerActivity must run first, because it stores the activity and
 * creates the nine stacks that every stack method dereferences. add places a module's first
 * fragments, and replace hides the fragment in a container and pushes a new one. goBack and skipto
 * pop entries, remove their fragments and reveal the fragment beneath. gotoModule only broadcasts
 * a module switch, and appExit finishes the root activity and ends the process.
 */
package com.calvivik.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.calvivik.util.android.ContextUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class AppManager {

    // module 索引 ===========================================
    public static final int WIKI = 0;
    public static final int TOOLS = 1;
    public static final int COMPARE = 2;
    public static final int PROPOSAL = 3;
    public static final int DESKTOP = 4;
    public static final int CLOUD = 5;
    public static final int SETTING = 8;

    // fragment tag ==========================================
    public static final String WIKI_MAIN = "wiki_main";
    public static final String WIKI_INSURANCE = "wiki_insurance";
    public static final String PROPOSAL_MAIN = "proposal_main";
    public static final String PROPOSAL_DETAIL = "proposal_detail";
    public static final String DESKTOP_MAIN = "desktop_main";
    public static final String DESKTOP_CUSTOMER = "customer_main";
    public static final String DESKTOP_CUSTOMER_LEFT = "customer_main_left";
    public static final String DESKTOP_CUSTOMER_RIGHT = "customer_main_right";
    public static final String DESKTOP_CUSTOMER_BASICINFO = "customer_basicinfo";
    public static final String DESKTOP_CUSTOMER_BASICINFO_ADD = "customer_basicinfo_add";
    public static final String DESKTOP_CUSTOMER_BASICINFO_EDIT = "customer_basicinfo_edit";
    public static final String DESKTOP_CUSTOMER_PLAN = "customer_plan";
    public static final String DESKTOP_CALENDAR_CENTER = "calendar_center";
    public static final String DESKTOP_CUSTOMER_CENTER = "customer_center";
    public static final String CLOUD_MAIN_LEFT = "cloud_main_left";
    public static final String CLOUD_MAIN_RIGHT = "cloud_main_right";

    // fragment 切换动画 ======================================
    public static final int TRANSIT_NONE = 0;// 无动画
    /**
     * These values match the cases in setAnimations; TRANSIT_NONE and any other value leave the
     * transaction's animations unchanged.
     */
    public static final int TRANSIT_LI = 1;// left-in
    public static final int TRANSIT_LO = 2;// left-out
    public static final int TRANSIT_RI = 3;// right-in
    public static final int TRANSIT_RO = 4;// right-out
    public static final int TRANSIT_LIRO = 5;// left-in, right-out
    public static final int TRANSIT_RILO = 6;// right-in, left-out
    
    // 首页切换module的广播
    public static final String ACTION_MODULE_SELECT = "action_module_select";

    private AppManager() { }

    /**
     * Beans and their tags sit in two parallel lists at the same positions, so an index found in
     * tagsList picks the matching bean; with duplicate tags, lookup by tag finds the oldest one.
     */
    static class FragmentBeanStack {

        private Stack<FragmentBean> fragmentStack;
        private ArrayList<String> tagsList;

        public FragmentBeanStack() {
            fragmentStack = new Stack<FragmentBean>();
            tagsList = new ArrayList<String>();
        }

        public void add(FragmentBean bean) {
            fragmentStack.add(bean);
            tagsList.add(bean.getTag());
        }

        /**
         * Throws EmptyStackException when nothing has been added.
         */
        public FragmentBean peek() {
            return this.fragmentStack.peek();
        }

        /**
         * Returns null with one or zero entries; a non-null result means both lists shrank
         * together, keeping their positions aligned.
         */
        public FragmentBean pop() {
            FragmentBean bean = null;
            if (tagsList.size() > 1) {
                tagsList.remove(tagsList.size() - 1);
                bean = fragmentStack.pop();
            }
            return bean;
        }

        public FragmentBean get(String tag) {
            int index = this.tagsList.indexOf(tag);
            return (index == -1) ? null : this.fragmentStack.get(index);
        }

        /**
         * Returns the newest bean placed in that container, or null if there is none.
         */
        public FragmentBean get(int containerViewId) {
            FragmentBean retBean = null;
            for (FragmentBean bean : this.fragmentStack) {
                if (bean.getContainerViewId() == containerViewId) {
                    retBean = bean;
                }
            }
            return retBean;
        }

        public boolean hasFragment(String tag) {
            return tagsList.indexOf(tag) != -1;
        }
    }

    /**
     * Slots are indexed by module constants; 6 and 7 have no name but are still created, and
     * SETTING is 8, so nine slots are needed.
     */
    private static FragmentBeanStack[] stacks = new FragmentBeanStack[9];
    /**
     * Replaces every slot with a fresh empty stack, so registering an activity again discards all
     * recorded history.
     */
    private static void init() {
        stacks[WIKI] = new FragmentBeanStack();//0

        stacks[TOOLS] = new FragmentBeanStack();

        stacks[COMPARE] = new FragmentBeanStack();

        stacks[PROPOSAL] = new FragmentBeanStack();
        stacks[DESKTOP] = new FragmentBeanStack();

        stacks[CLOUD] = new FragmentBeanStack();

        stacks[6] = new FragmentBeanStack();
        stacks[7] = new FragmentBeanStack();

        stacks[SETTING] = new FragmentBeanStack();
    }

    private static Activity rootActivity;

    /**
     * 应用退出<br />
     * 结束根Activity，调用 killBackgroundProcesses 结束该应用的后台进程，然后退出虚拟机
     * @param context
     */
    public static void appExit(Context context) {
        // Finishing is skipped when no activity was registered; exceptions raised before
        // System.exit are only printed.
        try {
            if (rootActivity != null)
                rootActivity.finish();
            ActivityManager activityMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            activityMgr.killBackgroundProcesses(context.getPackageName());
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void registerActivity(Activity activity) {
        rootActivity = activity;
        init();
    }

    private static FragmentBeanStack get(int index) {
        return stacks[index];
    }

    /**
     * 初始化module,用bean的fragment替换其容器中的内容并入栈。
     * @param index
     * @param bean
     */
    public static void add(int index, FragmentBean bean) {
        // replace discards whatever fragments the container held, and the bean is pushed
        // immediately even though the commit runs later, asynchronously.
        FragmentBeanStack stack = get(index);
        FragmentManager fm = rootActivity.getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        ft.replace(bean.getContainerViewId(), bean.getFragment(), bean.getTag());
        ft.commit();
        stack.add(bean);
    }

    public static void add(int index, List<FragmentBean> list) {
        add(index, list, null);
    }

    /**
     * All fragments go into one transaction. Without sorter, beans are pushed in list order. With
     * sorter, they are pushed in the order of its indexes: sorter {2,0,1} pushes list[2], list[0],
     * list[1], so list[1] becomes the top. A fragment whose index is absent from sorter is shown
     * but never tracked.
     */
    public static void add(int index, List<FragmentBean> list, int[] sorter) {
        boolean needSort = sorter != null;
        FragmentBeanStack stack = get(index);
        FragmentManager fm = rootActivity.getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (FragmentBean bean : list) {
            ft.add(bean.getContainerViewId(), bean.getFragment(), bean.getTag());
            if (!needSort)
                stack.add(bean);
        }
        ft.commit();
        if (needSort) {
            for (int i : sorter) {
                stack.add(list.get(i));
            }
        }
    }

    /**
     * A tag already in the stack makes this do nothing, so the same screen is never pushed twice.
     * The container must already show a fragment, otherwise a NullPointerException naming the tag
     * is thrown before any transaction begins. The old fragment is hidden rather than removed, so
     * goBack can show it again.
     */
    public static void replace(int index, FragmentBean bean, int transit) {
        FragmentBeanStack stack = get(index);
        if (!stack.hasFragment(bean.getTag())) {
            FragmentManager fm = rootActivity.getFragmentManager();
            Fragment lastFragment = fm.findFragmentById(bean.getContainerViewId());
            if (lastFragment == null) {
                throw new NullPointerException("fragment is null,tag is:" + bean.getTag());
            }

            FragmentTransaction ft = fm.beginTransaction();
            setAnimations(ft, transit);
            ft.hide(lastFragment);
            ft.add(bean.getContainerViewId(), bean.getFragment(), bean.getTag());
            ft.commit();

            stack.add(bean);
        }
    }

    /**
     * pop keeps the last entry, so going back at a module's root commits nothing. After the top is
     * removed, the newest remaining bean in the same container is shown.
     */
    public static void goBack(int index, int transit) {
        FragmentBeanStack stack = get(index);
        FragmentManager fm = rootActivity.getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        setAnimations(ft, transit);
        // peek throws EmptyStackException if nothing was ever added for this module.
        Log.i("EBT", "goback::" + stack.peek().getTag());
        FragmentBean lastBean = stack.pop();
        // When pop returns null, the transaction is dropped without a commit.
        if (lastBean != null) {
            ft.remove(lastBean.getFragment());
            // This lookup runs after the pop, so it finds the bean that is now newest in that
            // container. For example, [main(A), detail(A)] pops detail and shows main.
            FragmentBean prevBean = stack.get(lastBean.getContainerViewId());
            Fragment f = (prevBean == null) ? null : prevBean.getFragment();
            if (f != null)
                ft.show(f);
            ft.commit();
        }
    }

    /**
     * Returns null for a tag that was never pushed.
     */
    public static Fragment get(int index, String tag) {
        FragmentBean bean = get(index).get(tag);
        return (bean == null) ? null : bean.getFragment();
    }

    /**
     * Removes fragments from the top in one transaction until the tagged bean is on top; an
     * unknown tag does nothing. Because the tag is known to be present, the loop stops before pop
     * could return null. For example, [main, list, detail] with skipto main removes detail and
     * list, then shows main if it was hidden.
     */
    public static void skipto(int index, String tag) {
        FragmentBeanStack stack = get(index);
        if (stack.hasFragment(tag)) {
            FragmentManager fm = rootActivity.getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            FragmentBean bean = stack.peek();
            while (!bean.getTag().equals(tag)) {
                ft.remove(stack.pop().getFragment());
                bean = stack.peek();
            }
            if (bean.getFragment().isHidden())
                ft.show(bean.getFragment());
            ft.commit();
        }
    }

    /**
     * 根据transit设置fragment切换动画
     * @param ft
     * @param transit
     */
    public static void setAnimations(FragmentTransaction ft, int transit) {
        // The first argument animates the entering fragment and the second the exiting one;
        // TRANSIT_LIRO, for instance, uses push_left_in for entry and push_right_out for exit.
        switch (transit) {

        case TRANSIT_LI:

            ft.setCustomAnimations(R.animator.push_left_in, R.animator.push_none);
            break;

        case TRANSIT_LO:

            ft.setCustomAnimations(R.animator.push_none, R.animator.push_left_out);
            break;

        case TRANSIT_RI:

            ft.setCustomAnimations(R.animator.push_right_in, R.animator.push_none);
            break;

        case TRANSIT_RO:

            ft.setCustomAnimations(R.animator.push_none, R.animator.push_right_out);
            break;

        case TRANSIT_LIRO:

            ft.setCustomAnimations(R.animator.push_left_in, R.animator.push_right_out);
            break;

        case TRANSIT_RILO:

            ft.setCustomAnimations(R.animator.push_right_in, R.animator.push_left_out);
            break;
        }
    }

    /**
     * 获取系统定义的动画标准时间
     * @param context
     * @return
     */
    public static int getAnimTime(Context context) {
        // The value is the platform's long animation duration, in milliseconds.
        return context.getResources().getInteger(android.R.integer.config_longAnimTime);
    }

    /**
     * Only sends the index and tag under ACTION_MODULE_SELECT using the context from ContextUtil;
     * the switch itself happens in whatever receiver handles that action.
     */
    public static void gotoModule(int index, String tag) {
        Context context = ContextUtil.getInstance();
        Intent intent = new Intent(ACTION_MODULE_SELECT);

        intent.putExtra("index", index);
        intent.putExtra("tag", tag);
        
        context.sendBroadcast(intent);

    }

}
