/*
 * Lets the user enter a news search keyword and keeps a local history of past keywords in a
 * database table. A keyword sent from the keyboard's search action or from the search button opens
 * NewsSearchResultActivity. saveKeyword then stores it and reloads the history list through
 * loadData. Tapping a history entry runs that search again, and the delete button clears the table
 * after confirmation. The database is opened in onCreate and closed in onDestroy, so the DAO must
 * not be used after onDestroy.
 */
package cn.com.pelveno.administrator.myapplication.news.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperActivity;
import cn.com.pelveno.administrator.myapplication.news.bean.DaoMaster;
import cn.com.pelveno.administrator.myapplication.news.bean.SearchHository;
import cn.com.pelveno.administrator.myapplication.news.bean.SearchHositoryDao;
import cn.com.pelveno.administrator.myapplication.util.LightStatusBarUtils;
import cn.com.pelveno.administrator.myapplication.util.ToastUtils;
import cn.com.pelveno.administrator.myapplication.view.BaseRecyclerAdapter;
import cn.com.pelveno.administrator.myapplication.view.RecyclerViewHolder;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

public class NewsSearchActivity extends BaseSuperActivity implements View.OnClickListener {


    private RecyclerView    mRecycleView;
    private RelativeLayout  mRlHository;
    private EditText        mEditInput;
    /**
     * DAO for the keyword history table; onCreate creates it and onDestroy closes its database.
     */
    private SearchHositoryDao mHositoryDao;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LightStatusBarUtils.setLightStatusBar(this, true);
        LightStatusBarUtils.setAndroidNativeLightStatusBar(this, true);
        setContentView(R.layout.activity_news_search);
        // Asks for the soft keyboard on entry; with the requestFocus call below, the input is
        // ready for typing right away.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        setSupportActionBar(R.id.action_bar);
        findViewById(R.id.tv_search).setOnClickListener(this);
        mRlHository = findViewById(R.id.rl_hository);
        findViewById(R.id.ibn_del).setOnClickListener(this);
        mRecycleView = findViewById(R.id.recycler_view);
        SmartRefreshLayout smartRefreshLayout = findViewById(R.id.refresh_layout);
        // Both pull gestures are turned off, so the refresh layout only holds the history list.
        smartRefreshLayout.setEnableLoadmore(false);
        smartRefreshLayout.setEnableRefresh(false);
        mRecycleView.setLayoutManager(new LinearLayoutManager(this));

        mEditInput = findViewById(R.id.et_input);
        // Opens or creates the local database named "search-hository"; the DAO from its session is
        // used for reads, inserts and deleteAll.
        DaoMaster.DevOpenHelper devOpenHelper = new DaoMaster.DevOpenHelper(this, "search-hository");
        mHositoryDao = new DaoMaster(devOpenHelper.getReadableDb()).newSession().getSearchHositoryDao();


        mEditInput.requestFocus();
        mEditInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; returning true consumes it, while
                // other actions return false and keep their default behaviour.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String str = mEditInput.getText().toString().trim();
                    // The text is trimmed first, so input of only spaces counts as empty and shows
                    // the prompt toast instead of searching.
                    if (TextUtils.isEmpty(str)) {
                        ToastUtils.show("请输入关键词");
                    }else {
                        NewsSearchResultActivity.start(NewsSearchActivity.this, str);
                        // The keyword is saved after the result screen is started; saveKeyword
                        // skips keywords already stored.
                        saveKeyword(str);
                        closeKeyboard(mEditInput);
                    }
                    return true;
                }
                return false;
            }
        });
        // Fills the history list as soon as the views and DAO are ready.
        loadData();
    }

    /**
     * Reads every stored keyword and builds a new adapter each time; with rows it shows the
     * history header and list, and with none it hides both, as after deleteAll.
     */
    private void loadData() {
        // The query has no filter or ordering, so entries appear in whatever order the database
        // returns them.
        final List<SearchHository> list = mHositoryDao.queryBuilder().build().list();
        if (list.size() > 0) {
            mRlHository.setVisibility(View.VISIBLE);
            mRecycleView.setVisibility(View.VISIBLE);
            mRecycleView.setAdapter(new BaseRecyclerAdapter<>(list,R.layout.item_type_class,
                    new BaseRecyclerAdapter.BindViewHolder<SearchHository>() {
                @Override
                public void onBindViewHolder(RecyclerViewHolder holder, SearchHository hository, int position) {
                    holder.text(R.id.text, hository.getName());
                }
            }, new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerViewHolder holder, int position) {
                    // Puts the clicked keyword into the input and searches it again; it is not
                    // saved again because it came from the stored list.
                    mEditInput.setText(list.get(position).getName());
                    NewsSearchResultActivity.start(NewsSearchActivity.this, list.get(position).getName());
                }
            }));

        }else {
            mRecycleView.setVisibility(View.GONE);
            mRlHository.setVisibility(View.GONE);

        }
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search:{
                // Same empty check as the keyboard path, but this path does not close the
                // keyboard.
                String str = mEditInput.getText().toString().trim();
                if (TextUtils.isEmpty(str)) {
                    ToastUtils.show("请输入关键词");
                }else {
                    NewsSearchResultActivity.start(NewsSearchActivity.this, str);
                    saveKeyword(str);
                }
                break;
            }
            case R.id.ibn_del:{
                // Only the positive button deletes every row and reloads, which hides the now
                // empty history section; cancel has a null listener, so the dialog just closes.
                new AlertDialog.Builder(this)
                        .setMessage("确定删除历史记录？")
                        .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                mHositoryDao.deleteAll();
                                loadData();
                            }
                        }).setNegativeButton("取消",null).show();

                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the database opened in onCreate.
        mHositoryDao.getDatabase().close();
    }

    /**
     * 保存数据到数据库
     * @param str
     */
    private void saveKeyword(String str) {
        // Looks for a row with type 1 and the same name, and only when none exists inserts one and
        // reloads the list; searching "abc" twice stores a single entry.
        List<SearchHository> list = mHositoryDao.queryRaw("WHERE type=1 and name=?", str);
        if (list.size() == 0) {
            SearchHository hository = new SearchHository();
            hository.setType(1);
            hository.setName(str);
            mHositoryDao.insert(hository);
            loadData();
        }
    }
}
