/*
 * Shows a scored questionnaire in a dialog and reports the answers and total to a caller. onCreate
 * builds the views, then a worker thread parses questionnaire.xml from the app assets into the
 * question list and posts PARSED_DOCUMENT to a handler, which builds the adapter and fills the
 * list on the handler's thread. The commit button walks the rendered item views, requires every
 * item to have a selection and sums their scores into totalScore. Recommit clears the choices and
 * resets that total. OK passes the questions and the total to the registered listener only after a
 * commit has produced a positive total.
 */
package com.calvivik.app.mcustomer.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.Question;
import com.calvivik.app.common.bean.Selection;
import com.calvivik.app.common.bean.VCustomer;
import com.calvivik.app.mcustomer.adapter.CustomerQuestionAdapter;
import com.calvivik.app.mcustomer.adapter.QuestionaireParserImpl;
import com.calvivik.app.widget.CLinearLayout;
import com.calvivik.utils.EbtUtils;
import com.calvivik.utils.UIHelper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CustomerDialogQuestion extends Dialog {
    private Context context;
    private LayoutInflater inflater;
    private View mainView;
    private TextView btnCancel, btnOk, btnCommit, btnReCommit, btnShow; // 对话框的按钮
    private CLinearLayout listViewQuestion; // 问题列表
    private CustomerQuestionAdapter adapter;
    public static final int PARSED_DOCUMENT = 100;
    /**
     * Stays 0 until a successful commit, and is reset to 0 by an unanswered item or by recommit.
     * The OK button treats any value <= 0 as not yet committed.
     */
    private int totalScore = 0;
    private Thread thread;
    private VCustomer customer;
    private View totalScoreView;
    private TextView txtTotalScore;
    /**
     * Replaced on the worker thread by the parse result and read by the handler once the message
     * arrives. If parsing throws, it keeps its initial empty list.
     */
    List<Question> questions = new ArrayList<Question>();

    /**
     * The handler is created with the constructing thread's looper, so the adapter is built on
     * that thread rather than on the parsing thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case PARSED_DOCUMENT:
                    // Runs only after the worker has assigned questions, because the message is
                    // sent after parsing finishes.
                    adapter = new CustomerQuestionAdapter(context, questions);
                    listViewQuestion.setCustomAdapter(adapter);
                    break;
            }
            return false;
        }
    });
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.customer_2_questionaire_btn_cancel:
                    dismiss();
                    break;
                case R.id.customer_2_questionaire_btn_ok:
                    // Blocks OK until collectData has completed with a positive sum.
                    if (totalScore <= 0) {
                        EbtUtils.smallCenterToast(context, "请先提交答卷");
                        return;
                    }
                    if (onOkListener != null) {
                        onOkListener.ok(questions, totalScore);
                    }
                    dismiss();
                    break;
                case R.id.customer_view_question_commit:
                    collectData();
                    break;
                case R.id.customer_view_question_recommit:
                    clearSelected(); // 清空之前选择
                    // Must be zeroed here because collectData adds to totalScore without resetting
                    // it first.
                    totalScore = 0;
                    btnReCommit.setVisibility(View.GONE);
                    btnShow.setVisibility(View.GONE);
                    btnCommit.setVisibility(View.VISIBLE);
                    totalScoreView.setVisibility(View.GONE);
                    break;
                case R.id.customer_view_question_show:
                    displaySelected();
                    break;

            }
        }
    };

    public CustomerDialogQuestion(Context context, VCustomer customer) {
        super(context, R.style.dialog);
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.customer = customer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must come first: initListener attaches to the buttons it finds, and the handler
        // started by initData fills listViewQuestion.
        initView();
        initData();
        initListener();

        // 设置显示效果
        WindowManager.LayoutParams windowLayoutParams = getWindow().getAttributes();
        // For example, a 1200-wide display gives a 600-wide dialog whose height is the display
        // height less 50.
        windowLayoutParams.width = UIHelper.getDisplayWidth(context) * 1 / 2;
        windowLayoutParams.height = UIHelper.getDisplayHeight(context) - 50;
        getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        windowLayoutParams.windowAnimations = R.style.popupAnimation;
        getWindow().setAttributes(windowLayoutParams);
    }

    private void initData() {
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                // 首先解析问卷的xml文件，得到问题列表
                try (InputStream is = context.getAssets().open("questionnaire.xml")) {
                    QuestionaireParserImpl impl = new QuestionaireParserImpl();
                    questions = impl.parseQuestion(is);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Sent even when parsing fails, so the list is then filled with whatever questions
                // holds.
                msg.what = PARSED_DOCUMENT;
                handler.sendMessage(msg);
            }
        });
        thread.start();
    }

    private void initView() {
        mainView = inflater.inflate(R.layout.customer_view_question, null);
        btnCancel = (TextView) mainView.findViewById(R.id.customer_2_questionaire_btn_cancel);
        btnOk = (TextView) mainView.findViewById(R.id.customer_2_questionaire_btn_ok);
        btnCommit = (TextView) mainView.findViewById(R.id.customer_view_question_commit);
        btnReCommit = (TextView) mainView.findViewById(R.id.customer_view_question_recommit);
        btnShow = (TextView) mainView.findViewById(R.id.customer_view_question_show);
        totalScoreView = mainView.findViewById(R.id.customer_view_question_txt_totalscore_lin);
        txtTotalScore = (TextView) mainView.findViewById(R.id.customer_view_question_txt_totalscore);
        listViewQuestion = (CLinearLayout) mainView.findViewById(R.id.customer_view_question_list);
        this.setContentView(mainView);
    }

    private void initListener() {
        btnCancel.setOnClickListener(clickListener);
        btnOk.setOnClickListener(clickListener);
        btnCommit.setOnClickListener(clickListener);
        btnReCommit.setOnClickListener(clickListener);
        btnShow.setOnClickListener(clickListener);
    }

    private void collectData() {
        // 遍历列表所有项次，并收集数据,并且判断是否作答完毕，计算总分
        for (int i = 0; i < listViewQuestion.getChildCount(); i++) {
            if (listViewQuestion.getChildAt(i) instanceof CustomerViewQuestionItem) {
                CustomerViewQuestionItem item = (CustomerViewQuestionItem) listViewQuestion.getChildAt(i);
                Selection se = item.getScore();
                if (se == null) {
                    EbtUtils.smallCenterToast(context, "第" + (i + 1) + "题未作答");
                    totalScore = 0;
                    return;
                } else {
                    // 第一题的分数不存入问题
                    if (i > 0 && i <= questions.size() - 1) {
                        questions.get(i).setScore(se.getScore());
                    }
                    totalScore += se.getScore();
                }
            }
        }
        // 将提交按钮隐藏，显示重新提交及显示按钮
        btnShow.setVisibility(View.VISIBLE);
        btnReCommit.setVisibility(View.VISIBLE);
        btnCommit.setVisibility(View.GONE);

        txtTotalScore.setText(totalScore + "分");
        totalScoreView.setVisibility(View.VISIBLE);
    }

    private void clearSelected() {
        for (int i = 0; i < listViewQuestion.getChildCount(); i++) {
            if (listViewQuestion.getChildAt(i) instanceof CustomerViewQuestionItem) {
                CustomerViewQuestionItem item = (CustomerViewQuestionItem) listViewQuestion.getChildAt(i);
                item.clearSelected();
            }
        }
    }

    /**
     * Starts false, so the first press shows the scores and the next press hides them.
     */
    private boolean isDisplay = false;

    private void displaySelected() {
        for (int i = 0; i < listViewQuestion.getChildCount(); i++) {
            if (listViewQuestion.getChildAt(i) instanceof CustomerViewQuestionItem) {
                CustomerViewQuestionItem item = (CustomerViewQuestionItem) listViewQuestion.getChildAt(i);
                if (isDisplay) {
                    item.hideScore();
                } else {
                    item.showScore();
                }
            }
        }
        isDisplay = !isDisplay;
    }

    /**
     * Receives the question list, with scores stored from the second question on, and the
     * committed total.
     */
    public interface OnOkListener {
        public void ok(List<Question> list, int totalScore);
    }

    private OnOkListener onOkListener;

    public void setOnOkListener(OnOkListener onOkListener) {
        this.onOkListener = onOkListener;
    }
}
