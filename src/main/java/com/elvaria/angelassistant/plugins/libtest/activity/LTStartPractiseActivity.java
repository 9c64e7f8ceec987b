/*
 * Runs a practice session over one question bank, reading questions from an SQLite database whose
 * path comes from the package object passed in the intent. onCreate finds the views, then
 * onInitialPager picks a row filter by bank tag and opens a cursor. LoadSubjectTask then builds
 * one page per single-choice row, loads or creates each question's per-user sign, and fills the
 * answer-card list. onPostExecute installs the pager adapter and, for the plain bank, restores the
 * saved page. The bottom buttons and two broadcasts act on the current page through its fragment's
 * sign, and the exit dialog saves the position and package, closes the database and finishes.
 * Constants.currentPackage is global state shared by loading, collecting and saving, and one
 * cursor is shared by every sign.
 */
package com.elvaria.angelassistant.plugins.libtest.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.BaseActivity;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.dlg.CSProgressDialog;
import com.elvaria.angelassistant.plugins.ecchat.core.SuperAsyncTask;
import com.elvaria.angelassistant.plugins.ecchat.utils.ToastUtil;
import com.elvaria.angelassistant.plugins.exam.adapter.ExamDetailAdapter;
import com.elvaria.angelassistant.plugins.libtest.adapter.CursorFragmentAdapter;
import com.elvaria.angelassistant.plugins.libtest.adapter.LTAnswerCardAdapter;
import com.elvaria.angelassistant.plugins.libtest.bean.LTSubjectPackage;
import com.elvaria.angelassistant.plugins.libtest.bean.LTSubjectSign;
import com.elvaria.angelassistant.plugins.libtest.db.DBConfig;
import com.elvaria.angelassistant.plugins.libtest.db.SdcardDatabaseHelper;
import com.elvaria.angelassistant.plugins.libtest.db.dao.LTSubjectPackageDao;
import com.elvaria.angelassistant.plugins.libtest.db.dao.LTSubjectSignDao;
import com.elvaria.angelassistant.plugins.libtest.frags.CursorFragment;
import com.elvaria.angelassistant.plugins.libtest.frags.SingleSelectFragment;
import com.elvaria.angelassistant.plugins.libtest.utils.PractiseHelper;

import java.util.ArrayList;
import java.util.List;

public class LTStartPractiseActivity extends BaseActivity implements View.OnClickListener,ExamDetailAdapter.OnPagerSkipListener {
    
    private TextView uiTitle = null;

    /**
     * Each page index matches the same index in lsAnswerCards, because LoadSubjectTask adds a
     * fragment and a card together.
     */
    public ViewPager subjectViewPager = null; //题库练习

    private Dialog answerCcardDialog = null; //答题卡

    private RadioButton openAnswerCard = null; //答题卡

    public RadioButton collectSubject = null; //收藏

    public RadioButton analyzeSubject = null; //解析

    private CursorFragmentAdapter adapter = null; // 题库适配器对象

    private List<LTSubjectSign> lsAnswerCards = new ArrayList<LTSubjectSign>(); //答题卡数据源

    private LTSubjectPackageDao packageDao = null; //扩展题库对象处理对象

    private SQLiteDatabase dbHelper = null;  //题库数据库操作对象

    private SharedPreferences sharedPre = null;

    private Cursor cursor = null;  //题目查询游标
    
    private String subjectTreeName = "";
    
    /**
     * Number of pages, taken from the task result and not from the cursor row count: with 10 rows
     * of which 7 are single choice it is 7, and the card button reads 1/7.
     */
    private int totalCount = 0;  //题目总数
    
    /**
     * Kept in step with the pager by onPageSelected; it is read by the buttons, by the skip
     * handler and by the exit save.
     */
    private int currentPosition = 0; //当前题目位置
    
    /**
     * 0 selects single-choice rows of the plain bank, 1 rows marked as errors and 2 rows marked as
     * collected; any other value ends the screen in onInitialPager.
     */
    private int subjectLibTag = -1; //所用扩展题库标识

    public CSProgressDialog loading = null;
   
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // These are the two actions that handleReceiver handles: one advances the pager, the other
        // opens the current page's analysis panel.
        registerReceiver(new String[]{ PractiseHelper.actionPractiseSkipNext, PractiseHelper.actionPractiseOpenAnalyze});
        
        setContentView(R.layout.activity_questions_detail);
        
        sharedPre = this.getSharedPreferences("fristrun", 0);
        
        // Copied into Constants on every start; it is false when the preference has never been
        // written.
        Constants.isRemoveError = sharedPre.getBoolean("isRempveError", false);

        packageDao = new LTSubjectPackageDao(this);

        // initViews must run before onInitialPager, because the load task later sets its adapter
        // on the pager found there.
        initViews();

        onInitialPager(); //加载分页数据源
        
        subjectViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {
                // Stored first so that the button refresh and any later clicks act on the page now
                // shown.
                LTStartPractiseActivity.this.currentPosition = position;
                
                setRadioButtonInitStatus(position);
                
                if(openAnswerCard != null) {
                    // The label is one-based: position 0 with 7 pages shows 1/7.
                    openAnswerCard.setText((position + 1) + "/" + totalCount);
                }
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
    
    private void initViews() {

        uiTitle     = (TextView) super.findViewById(R.id.common_titlebar_title); //标题
        subjectViewPager = (ViewPager) super.findViewById(R.id.question_practice_viewpager);   //题库练习
        
        openAnswerCard = (RadioButton) super.findViewById(R.id.openAnswerCard);
        collectSubject = (RadioButton) super.findViewById(R.id.collectSubject);
        analyzeSubject = (RadioButton) super.findViewById(R.id.openSubAnalyzePanel);
        
        openAnswerCard.setOnClickListener(this); 
        collectSubject.setOnClickListener(this); 
        analyzeSubject.setOnClickListener(this); 

        uiTitle.setText("题库练习");
        
        loading = new CSProgressDialog.Builder().build(this).setLoadTimer(true)
                .create();
    }

    protected void showLoading() {
        if (loading != null && !loading.isShowing()) {
            loading.show();
        }
    }
    
    protected void dismissLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    /**
     * Reads the bank tag and package from the intent, builds the filter and column set for that
     * tag, then opens the package database and starts LoadSubjectTask. A missing intent, missing
     * package, unknown tag or null cursor each end the screen through onErrorOpt.
     */
    private void onInitialPager() {
        
        String where   = ""; //查询条件
        
        String[] where_arg = null;
        
        String[] column = null;
        
        Intent intent = this.getIntent();
        
        if(intent != null) {
            subjectLibTag   = intent.getIntExtra("SubjectLibTag", -1); //题库标签：普通、错题、收藏

            // Stored globally: the collect handler, the load task and the exit save all read it,
            // and the exit save clears it.
            Constants.currentPackage = (LTSubjectPackage) intent.getSerializableExtra("TPackage"); //扩展题库对象

            if (Constants.currentPackage == null) { //如果没有获取到扩展题库对象
                this.onErrorOpt();
                return;
            } else {
                subjectTreeName =  Constants.currentPackage.getTreeFieldName();
                if(subjectLibTag == 0){ //获得普通题库中的单选题
                    where = "TM_BASETX=?";
                    // Only this case binds an argument; the error and collect filters are literal
                    // and leave where_arg null.
                    where_arg = new String[]{ "单选题" };
                    column = DBConfig.queryColumnTmDetail;
                }else if(subjectLibTag == 1){ //获得错题
                    where = "TM_ERROR_TARGET='yes'";
                    // Error rows and collected rows use the same column set.
                    column = DBConfig.queryColErrorTmDetail;
                }else if(subjectLibTag == 2){ //获得收藏题
                    where = "TM_COLLECT_TARGET='yes'";
                    column = DBConfig.queryColErrorTmDetail;
                }else {
                    this.onErrorOpt();
                    return;
                }
            }
        } else {
            this.onErrorOpt();
            return;
        }
        // The database is opened from the package path before the query. This handle is closed
        // in the exit path or when loading fails.
        dbHelper = SdcardDatabaseHelper.getSdcardDatabase(Constants.currentPackage.getDbLocalPath());
        // The cursor stays open for the life of the screen, because every LTSubjectSign keeps a
        // reference to it. It is closed on exit or when loading fails.
        cursor = SdcardDatabaseHelper.query(DBConfig.tnTmDetail, column, where, where_arg);
        // On a null cursor the database is closed and the helper is reset before the screen ends.
        if(cursor == null) {
            closeDatabase();
            this.onErrorOpt();
        } else {
            LoadSubjectTask task = new LoadSubjectTask(this, cursor);
            task.execute(subjectTreeName);
        }
    }
    
    /**
     * Closes the database and cursor opened for this screen, then resets the helper, which is
     * done only after both are closed.
     */
    private void closeDatabase() {
        if(dbHelper != null) {
            dbHelper.close();
        }
        if(cursor != null) {
            cursor.close();
        }
        SdcardDatabaseHelper.reset();
    }

    /**
     * Every load failure ends here; dismissLoading checks the dialog itself, so this can run
     * whether or not the loading dialog is showing.
     */
    private void onErrorOpt() {
        ToastUtil.showMessage("没有获取到相应的题库数据, 请重试!");
        dismissLoading();
        this.finish();
    }
    
    /**
     * Refreshes both bottom buttons and the analysis panel from the sign held by the page's
     * fragment; it returns early when the fragment or its sign is not available.
     */
    private void setRadioButtonInitStatus(int pos) {
        
        if(collectSubject == null || analyzeSubject == null) {
            return;
        }
        CursorFragment fragment = adapter.getCurrentFragment(pos);
        if(fragment != null) {
            LTSubjectSign subjectSign = fragment.subjectSign;
            if(subjectSign == null)
                return;
            
            if(subjectSign.isCollected()) {
                setRadioButtonStatus(collectSubject, true, "取消收藏");
            } else {
                setRadioButtonStatus(collectSubject, false, "收藏本题");
            }
            
            if(subjectSign.isAnalysed()) {
                setRadioButtonStatus(analyzeSubject, true, "收起解释");
                fragment.setAnalyzePanelStatus(true);
            } else {
                setRadioButtonStatus(analyzeSubject, false, "本题解释");
                fragment.setAnalyzePanelStatus(false);
            }

            // ---如果是错题, 则默认显示答案解析 ---
            if(TextUtils.isEmpty(subjectSign.getUserAnswer()) == false && subjectSign.isError()) { //如果回答错误
                setRadioButtonStatus(analyzeSubject, true, "收起解释");
                fragment.setAnalyzePanelStatus(true);
            }
        }
    }
    
    /**
     * Skip goes through the delay in onSkipPage. Open-analysis marks the button and opens the
     * current fragment's panel without changing the sign's analysed flag.
     */
    public void handleReceiver(Context context, Intent intent) {
        if(intent != null) {
            String action = intent.getAction();
            if(TextUtils.isEmpty(action)) {
                return;
            }
            if(action.equals(PractiseHelper.actionPractiseSkipNext)) {
                this.onSkipPage();
            } else if(intent.getAction().equals(PractiseHelper.actionPractiseOpenAnalyze)) {
                setRadioButtonStatus(analyzeSubject, true, "收起解释");
                CursorFragment fragment = adapter.getCurrentFragment(currentPosition);
                if(fragment != null) {
                    fragment.setAnalyzePanelStatus(true);
                }
            }
        }
    };

    public void onTitlebarBackKey(View view) {
        this.onShowSaveAlertDlg();
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of back asks to save, not repeats; false is returned for every key
        // and the superclass handler is never called.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.onShowSaveAlertDlg();
        }
        return false;
    };
    
    /**
     * 显示答题卡
     */
    public void showAnswerCardDiagog() {
        // Tapping the card button while the card is open closes it instead of building a second
        // dialog.
        if(answerCcardDialog != null && answerCcardDialog.isShowing()) {
            answerCcardDialog.dismiss();
            return;
        }
        
        View contentView = LayoutInflater.from(this).inflate(R.layout.exam_online_dialog, null);
        answerCcardDialog = new AlertDialog.Builder(this).create();
        answerCcardDialog.setCancelable(true);
        // The dialog is shown before its window attributes and content are set; screenWidth and
        // screenHeight are fields inherited from the base class.
        answerCcardDialog.show();
        WindowManager.LayoutParams params = answerCcardDialog.getWindow().getAttributes();
        params.width = screenWidth;
        params.x = 0;
        params.y = screenHeight;
        answerCcardDialog.getWindow().setAttributes(params);
        answerCcardDialog.getWindow().setContentView(contentView);
        
        ImageView back = (ImageView) contentView.findViewById(R.id.exam_online_dialog_back);
        TextView title = (TextView) contentView.findViewById(R.id.exam_online_dialog_title);
        title.setText(subjectTreeName);
        GridView gv = (GridView) contentView.findViewById(R.id.exam_online_dialog_gridview);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A grid position equals a page index, because each card was added together with
                // its page.
                subjectViewPager.setCurrentItem(position);
                answerCcardDialog.dismiss();
            }
        });
        
        // This local adapter shadows the pager adapter field.
        LTAnswerCardAdapter adapter = new LTAnswerCardAdapter(this);
        adapter.setDataSet(lsAnswerCards);
        gv.setAdapter(adapter);
        
        // Scrolls to the current page's card only when the list is long enough to hold that index.
        if (adapter.getCount() > currentPosition) {
            gv.setSelected(true);
            gv.setSelection(currentPosition);
        }
        
        back.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                answerCcardDialog.dismiss();
            }
        });
    }

    /**
     * 跳转到下一页
     */
    public void onSkipPage() {
        // currentPosition is read when the runnable runs, 200 ms later, so a page change in
        // between moves on from the newer page; on the last page ViewPager keeps the index in
        // range.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if(subjectViewPager != null) {
                    subjectViewPager.setCurrentItem(currentPosition + 1);
                }
            }
        }, 200);
    }


    /**
     * 展示退出保存提示窗
     */
    private void onShowSaveAlertDlg() {

        // Cancel only closes the prompt; submit closes it and runs the save-and-exit sequence
        // below.
        RelativeLayout layout  = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_score, null);

        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(layout);

        Button cancel = (Button) layout.findViewById(R.id.dialog_cancel);
        Button submit = (Button) layout.findViewById(R.id.dialog_submit);
        TextView dialog_title = (TextView) layout.findViewById(R.id.dialog_title);
        TextView dialog_content = (TextView) layout.findViewById(R.id.dialog_content);

        dialog_title.setText("您是否确认要保存此试卷？");
        dialog_content.setText("保存后下次进来将从上次做的记录最后一道题开始");
        cancel.setText("继续练习");
        submit.setText("我要退出");

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                saveCurrentSubjectStatus();
            }
            
            // The package is written before the global reference is cleared. The database, along
            // with the cursor every sign points to, is closed only after the card list is emptied
            // and its dialog closed, just before finishing.
            private void saveCurrentSubjectStatus() {
                LTStartPractiseActivity.this.showLoading();
                String key = Constants.currentPackage.getFileName();
                // Only the plain bank stores a resume position, keyed by the package file name;
                // editdata is inherited, and onPostExecute reads the stored page index back as
                // skipPage.
                if(subjectLibTag == 0 && editdata != null) { //只保存普通题库的做题记录
                    editdata.putInt(key, currentPosition);
                    editdata.commit();
                }
                packageDao.update(Constants.currentPackage); //保存更新扩展题库对象
                Constants.currentPackage = null;
                
                lsAnswerCards.clear();
                
                if(answerCcardDialog != null) {
                    answerCcardDialog.dismiss();
                }
                closeDatabase();
                dismissLoading();
                LTStartPractiseActivity.this.finish();
            }
        });
    }

    public void onClick(View v) {
        // Each button acts on currentPosition, the page last reported by onPageSelected.
        switch (v.getId()) {
            case R.id.openAnswerCard: //打开答题卡
                 this.showAnswerCardDiagog();
                 break;
            case R.id.collectSubject: //收藏本题
                 this.onClickCollectButton(currentPosition);
                 break;
            case R.id.openSubAnalyzePanel: //面板解析
                this.setAnalyzePanelViewStatus(currentPosition);
                 break;
            default: break;
        }
    }
    
    /**
     * The in-memory flag is flipped before the database update. Only a result of 1 counts as
     * success; any other result shows a failure toast and puts the sign's collect flag back.
     */
    private void onClickCollectButton(int position) {
        CursorFragment fragment = adapter.getCurrentFragment(position);
        if(fragment != null) {
            LTSubjectSign subjectSign = fragment.subjectSign;
            if(subjectSign == null) {
                return;
            }
            Long subjectId = subjectSign.getSubjectId();
            if(subjectSign.isCollected()) {
                subjectSign.setCollected(false);
                int tag = SdcardDatabaseHelper.updateCollectSign(subjectId, false);
                if(tag == 1) {
                    ToastUtil.showMessage("已取消对本题的收藏!");
                    setRadioButtonStatus(collectSubject, false, "收藏本题");
                    //---更新扩展题库签名---
                    if(Constants.currentPackage.getCollectSubjectCount() <= 0) {
                        Constants.currentPackage.setCollectSubjectCount(0);
                        Constants.currentPackage.setCollectSubjecSign("");
                    } else {
                        Constants.currentPackage.updateCollectSign(subjectId, false);
                    }
                } else {
                    ToastUtil.showMessage("取消对本题的收藏失败!");
                    subjectSign.setCollected(true);
                }
            } else {
                subjectSign.setCollected(true);
                int tag = SdcardDatabaseHelper.updateCollectSign(subjectId, true);
                if(tag == 1) {
                    ToastUtil.showMessage("已成功收藏了本题!");
                    setRadioButtonStatus(collectSubject, true, "取消收藏");
                    Constants.currentPackage.updateCollectSign(subjectId, true);
                } else {
                    ToastUtil.showMessage("对本题的收藏失败!");
                    // A failed collect clears the whole collect sign rather than only setting the
                    // flag back.
                    subjectSign.wipeCollectSign();
                }
            }
            // The sign is saved after every branch, success or failure, so the stored record holds
            // whatever state the branch above left.
            new LTSubjectSignDao(this).update(subjectSign); //保存收藏状态
        }
    }
    
    /**
     * 设置分析面板的状况，打开或者关闭
     */
    private void setAnalyzePanelViewStatus(int position) {
        // Toggles from the sign's analysed flag, so the button, the panel and the flag change
        // together; it returns early when there is no fragment or sign.
        CursorFragment fragment = adapter.getCurrentFragment(position);
        if(fragment != null) {
            LTSubjectSign subjectSign =  fragment.subjectSign;
            if(subjectSign == null) {
                return;
            }
            if(subjectSign.isAnalysed()) {
                setRadioButtonStatus(analyzeSubject, false, "解析本题");
                fragment.setAnalyzePanelStatus(false);
                subjectSign.setAnalysed(false);
            } else {
                setRadioButtonStatus(analyzeSubject, true, "收起解析");
                fragment.setAnalyzePanelStatus(true);
                subjectSign.setAnalysed(true);
            }
        }
    }
    
    /**
     * 设置RadioButton的状态
     */
    public void setRadioButtonStatus(RadioButton view,boolean falg,String args) {
        // A null view is ignored. True checks the button and uses the title-background colour,
        // false unchecks it and uses the content colour, and a null or empty label becomes an
        // empty string.
        if(view != null) {
            if(falg) {
                view.setTextColor(getResources().getColor(R.color.col_common_title_background));
                view.setChecked(true);
                view.setText(TextUtils.isEmpty(args) ? "" : args);
            } else {
                view.setChecked(false);
                view.setTextColor(getResources().getColor(R.color.col_common_content));
                view.setText(TextUtils.isEmpty(args) ? "" : args);
            }
        }
    }


    /**
     * Builds one page per single-choice row of the cursor. It also fills lsAnswerCards with one
     * sign per page.
     */
    public class LoadSubjectTask extends SuperAsyncTask<List<CursorFragment>> {
        
        private CSProgressDialog progressDialog;
        private Cursor cursor = null;
        private LTSubjectSignDao subjectSignDao = null;
        
        public LoadSubjectTask(Context context, Cursor cursor) {
            super(context);
            this.cursor = cursor;
            subjectSignDao = new LTSubjectSignDao(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new CSProgressDialog.Builder().build(context).setLoadTimer(false)
                    .setCurrentAsyncTask(this).create();
            progressDialog.show();
        }

        @Override
        protected List<CursorFragment> doInBackground(String... params) {
            List<CursorFragment> lsFragments = null;  //从数据库获取的试题数据
            if (cursor == null) {
                return lsFragments;
            } else {
                // Shadows the outer totalCount: this is the cursor row count, while the outer
                // field later becomes the page count.
                int totalCount = cursor.getCount();
                if(totalCount > 0) {
                    String subjectTreeName = params[0];
                    lsFragments = new ArrayList<CursorFragment>();
                    for(int i = 0; i < totalCount; i++) {
                        // The cursor advances once per row from its starting position, so the loop
                        // depends on the cursor not having been moved before the task runs.
                        cursor.moveToNext();
                        String subjectType = cursor.getString(cursor.getColumnIndex("TM_BASETX"));
                        // A TM_ID that is not a number throws NumberFormatException here.
                        Long subjectId = Long.parseLong(cursor.getString(cursor.getColumnIndex("TM_ID")));
                        
                        // Signs are kept per user and per question, looked up with the logged-in
                        // user's id.
                        Long userId = Constants.userentity.getId();
                        LTSubjectSign subjectSign = subjectSignDao.query(subjectId, userId);
                        if(subjectSign == null) {
                            // A question with no stored sign gets a fresh one with both collect
                            // and error signs cleared.
                            subjectSign = new LTSubjectSign();
                            subjectSign.setUserId(userId);
                            subjectSign.setSubjectId(subjectId);
                            subjectSign.setPaperName(subjectTreeName);
                            subjectSign.wipeCollectSign();  //擦拭收藏签名
                            subjectSign.wipeErrorSign(); //擦拭错题签名
                        } else {
                            // A stored sign is marked repeated. If it was wrong, its old answer is
                            // cleared, which also stops setRadioButtonInitStatus from opening the
                            // analysis for it.
                            subjectSign.setRepeated(true);
                            if(subjectSign.isError()) {
                                subjectSign.setUserAnswer("");
                            }
                        }
                        // Every sign shares this one cursor; the position is cursor row i, which
                        // equals the page index only when every earlier row was type 0.
                        subjectSign.setSubjectCursor(cursor);
                        subjectSign.setSubjectPosition(i);
                        subjectSign.setSubjectTotalCount(totalCount);
                        subjectSign.setSubjectType(subjectType);
                        // Every row's sign is saved, including rows that get no page.
                        subjectSignDao.update(subjectSign); //更新签名状态
                        int type = SdcardDatabaseHelper.getSubjectType(subjectType);
                        // Only type 0 gets a page and an answer-card entry.
                        switch (type) {
                        case 0: //单选
                            SingleSelectFragment singleSelectFragment = SingleSelectFragment.newInstance(subjectSign);
                            lsFragments.add(singleSelectFragment);
                            lsAnswerCards.add(subjectSign); 
                            break;
                        default:
                            break;
                        }
                    }
                }
            }
            return lsFragments;
        }

        @Override
        protected void onPostExecute(List<CursorFragment> result) {
            super.onPostExecute(result);
            // A null cursor, zero rows, or rows with no single-choice question all end here: the
            // database is closed before onErrorOpt finishes the screen.
            if(result == null || result.size() <= 0) {
                closeDatabase();
                onErrorOpt();
                if(progressDialog != null) {
                    progressDialog.dismiss();
                }
                return;
            }
            totalCount = result.size();
            // The bank tag is stored globally only after a successful load.
            Constants.libTarget = subjectLibTag;
            String key = Constants.currentPackage.getFileName();
            int skipPage = 0;
            // Resume applies only to the plain bank: a saved value of 4 opens the fifth page, and
            // with 7 pages the label reads 5/7.
            if(subjectLibTag == 0 && sharedata != null) {
                skipPage = sharedata.getInt(key, 0);
            }
            adapter = new CursorFragmentAdapter(getSupportFragmentManager());
            adapter.setDataSet(result);
            subjectViewPager.setAdapter(adapter);
            subjectViewPager.setCurrentItem(skipPage);
            if(openAnswerCard != null) {
                openAnswerCard.setText((skipPage + 1) + "/" + totalCount);
            }
            if(progressDialog != null) {
                progressDialog.dismiss();
            }
        }
        
    }

}
