/*
 * Lets the user pick a spreadsheet of questions and returns the parsed questions to the caller.
 * Candidate files come from the media store at start and, on request, from a recursive walk of
 * external storage. Both background loads append to the shared files list and then post message 1
 * to filesLoadedHandler, which refreshes the list and places the search_sd view. After a file is
 * recorded through setSelectedFile, the confirm button parses it on a background task into the
 * questions list. That list is checked against format, option and count limits before
 * finishWithResult hands it back under "qlist".
 */
package lww.wecircle.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.lorlalia.utils.StringUtils;
import com.torvenex.nearby.R;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import elvoto.adapter.QuestionFileAdapter;
import lww.wecircle.datamodel.QuestionBean;
import lww.wecircle.datamodel.QuestionFileBean;
import lww.wecircle.datamodel.QuestionOptionBean;
import lww.wecircle.utils.AppLog;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.utils.excel.XLSXParse;
import lww.wecircle.view.XRecyclerView.XRecyclerView;
import lww.wecircle.view.XRecyclerView.ItemClickListener;
import lww.wecircle.view.YesNoDialog;

public class QuestionFileListActivity extends BaseActivity {

    private final String className = getClass().getSimpleName();

    @BindView(R.id.filelistV)
    XRecyclerView filelistV;
    /**
     * Shared by both loaders and the handler. It is created lazily when the first qualifying file
     * is found, so it stays null when nothing qualifies. It is never cleared, so a storage scan
     * adds to the media store results instead of replacing them.
     */
    private List<QuestionFileBean> files;

    /**
     * Root of the recursive scan started by loadFiles(2), computed once when the activity object
     * is created.
     */
    private String rootPath = Environment.getExternalStorageDirectory().toString() + File.separator;
    /**
     * Upper size limit in bytes: 2 * 1024 * 1024 = 2097152. A file of exactly 2097152 bytes is
     * still accepted.
     */
    private final long maxFileSize = 2 * 1024 * 1024;

    private QuestionFileAdapter adapter;
    @BindView(R.id.nodata)
    TextView nodata;
    @BindView(R.id.quesfiles_p)
    RelativeLayout quesfilesP;
    /**
     * Per-parse flag: parseExcelFile resets it to true, and only checkTitleFormat ever sets it to
     * false.
     */
    private boolean formatValid = true;
    /**
     * Question type read from the "type" extra and copied onto each parsed question.
     */
    private int fileType;
    /**
     * Stays null until setSelectedFile is called; the confirm button refuses to parse while it is
     * null or unchecked.
     */
    private QuestionFileBean selectedFile;
    /**
     * Holds the latest parse result. It is only ever created as an ArrayList, which the cast in
     * finishWithResult relies on.
     */
    private List<QuestionBean> questions;
    /**
     * A valid file with more questions than this is refused with a notice instead of being
     * returned; exactly 10 is accepted.
     */
    private final int maxQuestionCount = 10;
    /**
     * Per-question option limit used by isQuestionsValid, so each question needs 2 to 7 options.
     */
    private final int maxOptionCount = 7;


    /**
     * 根据媒体库载入excel文件
     *
     * @param context
     * @param spec    {".xls",".xlsx"}
     */
    private void loadExcelFromMediaStore(Context context, String[] spec) {
        // Queries the external files collection, so only files the media scanner has indexed are
        // found; scanDirectory asks for indexing of what it finds.
        Uri fileUri = MediaStore.Files.getContentUri("external");
        String[] columns = {
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.TITLE,
                MediaStore.Files.FileColumns.DATE_ADDED,
                MediaStore.Files.FileColumns.SIZE};

        // Builds one LIKE clause per suffix joined by OR; for {".xls", ".xlsx"} this gives DATA
        // LIKE '%.xls' OR DATA LIKE '%.xlsx'. The suffixes are pasted into the SQL text, so they
        // must not contain quotes.
        String selection_key = "";
        for (int i = 0; i < spec.length; i++) {
            if (i != 0) {
                selection_key += " OR ";
            }
            selection_key += MediaStore.Files.FileColumns.DATA + " LIKE '%" + spec[i] + "'";
        }

        ContentResolver cr = context.getContentResolver();
        // With no direction given, rows come back in ascending DATE_MODIFIED order.
        Cursor c = cr.query(fileUri,
                columns,
                selection_key,
                null,
                MediaStore.Files.FileColumns.DATE_MODIFIED);

        if (c != null) {
            // Walks the cursor from the last row backwards, so the most recently modified files
            // are added first.
            if (c.moveToLast()) {
                do {
                    String path = c.getString(0); // 路径
                    String name = c.getString(1); // 文件名
                    String time = c.getString(2); // 添加日期
                    String size = c.getString(3); // 文件尺寸
                    if (files == null)
                        files = new ArrayList<QuestionFileBean>();
                    QuestionFileBean bean = new QuestionFileBean();
                    bean.setCheck(false);
                    bean.setPath(path);
                    bean.setName(name);
                    // DATE_ADDED is in seconds and a missing value becomes 0. The multiplication
                    // converts it to milliseconds, e.g. 100 becomes 100000.
                    time = StringUtils.isEmpty(time) ? "0" : time;
                    bean.setTime(Long.parseLong(time) * 1000);
                    // A missing size maps to 0, which addFileIfValid then rejects.
                    size = StringUtils.isEmpty(size) ? "0" : size;
                    bean.setSize(Long.parseLong(size));
                    addFileIfValid(files, bean);
                } while (c.moveToPrevious());
            }
            c.close();
        }
    }

    /**
     * Keeps only files with 0 < size <= maxFileSize, so empty files and files over 2 MiB never
     * appear. A null list is ignored. A bean the list already contains, judged by
     * QuestionFileBean's equals, is not added twice, which matters when a storage scan meets media
     * store results again.
     */
    private void addFileIfValid(List<QuestionFileBean> files, QuestionFileBean bean) {
        if (bean.getSize() > 0 && bean.getSize() <= maxFileSize && files != null) {
            if (!files.contains(bean))
                files.add(bean);
        }
    }

    /**
     * Created with the no-argument constructor during activity construction, so it is tied to the
     * main thread's looper and the UI work below runs there.
     */
    Handler filesLoadedHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 1, which loadFiles sends, is handled; other codes are ignored.
            if (msg.what == 1) {
                showLoadingSimple(false);
                adapter.setFiles(files);
                // nodata and filelistV are shown exclusively: one is visible exactly when the
                // other is gone.
                nodata.setVisibility(files == null || files.size() <= 0 ? View.VISIBLE : View.GONE);
                filelistV.setVisibility(files != null && files.size() > 0 ? View.VISIBLE : View.GONE);
                filelistV.refreshComplete();
                filelistV.setAdapter(adapter);
                // Removes any view with id search_sd_ll from quesfilesP before a new copy of
                // question_filelist_root is inflated.
                View foot = findViewById(R.id.search_sd_ll);
                if (foot != null) {
                    quesfilesP.removeView(foot);
                }
                // With files listed, the search view becomes a header of the RecyclerView, and the
                // adapter is set again after adding it.
                if (nodata.getVisibility() == View.GONE) {
                    View content = LayoutInflater.from(QuestionFileListActivity.this).inflate(R.layout.question_filelist_root, null);
                    content.findViewById(R.id.search_sd).setOnClickListener(clickListener);
                    content.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                    filelistV.addHeaderView(content);
                    filelistV.setAdapter(adapter);
                } else {
                    View content = LayoutInflater.from(QuestionFileListActivity.this).inflate(R.layout.question_filelist_root, null);
                    content.findViewById(R.id.search_sd).setOnClickListener(clickListener);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                    lp.addRule(RelativeLayout.BELOW, R.id.nodata);
                    lp.setMargins(0, CommonUtils2.dpToPx(getApplicationContext(), 15.0), 0, 0);
                    content.setLayoutParams(lp);
                    quesfilesP.addView(content);
                }
            }
        }
    };
    private void initViews() {
        setTitleTextFromRes(R.string.question_file_sel);
        setTitleLeftIcon(R.drawable.title_back, true, clickListener);
        setTitleRightDrawableLeft(0, R.string.confirm, true, clickListener);
        // getExtras() is dereferenced directly, so the starting intent must carry extras; a
        // missing "type" key yields 0.
        fileType = getIntent().getExtras().getInt("type");
        filelistV.setPullRefreshEnabled(false);
        filelistV.setLoadingMoreEnabled(false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        filelistV.setLayoutManager(mLayoutManager);
        adapter = new QuestionFileAdapter(this);

        filelistV.setAdapter(adapter);
        // A tap opens QuestionModelActivity with a "path" extra, which switches that screen to a
        // text preview of the file. Long presses do nothing.
        adapter.setOnItemListener(new ItemClickListener() {
            @Override
            public void onItemClick(View i, int taskId, Object object) {
                //点击了文件item，预览当前文件
                Intent intent = new Intent(QuestionFileListActivity.this, QuestionModelActivity.class);
                intent.putExtra("path", ((QuestionFileBean) object).getPath());
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View i, int taskId, Object object) {
                return;
            }
        });
        // Only the media store is queried at start; the full storage walk waits for a tap on
        // search_sd.
        loadFiles(1);//从媒体库载入excel文件
    }

    /**
     * Expects questions to be non-null, as it is when called from parseExcelFile's onPostExecute.
     * An empty list fails. Each question needs between 2 and maxOptionCount options and a nonzero
     * getNumber(); for example, one with the single option "Yes" fails, and so does one with 8
     * options.
     */
    private boolean isQuestionsValid() {
        List<QuestionBean> lists = questions;
        if (lists.size() == 0) {
            return false;
        }
        for (QuestionBean bean : lists) {
            //选择元素个数是否大于一个 不超过maxOptionCount
            if (bean.getQues_item_options() == null || bean.getQues_item_options().size() <= 1 || bean.getQues_item_options().size() > maxOptionCount) {
                return false;
            }
            if(bean.getNumber() == 0){
                return false;
            }
        }
        //list.size()>maxQuestionCount , 在解析后提示用户
        return true;
    }

    /**
     * Fills files off the main thread. The result then reaches the UI only through filesLoadedHandler,
     * message 1.
     */
    private void loadFiles(final int what) {
        showLoadingSimple(true);
        new AsyncTask<Integer, Void, Void>() {
            @Override
            protected Void doInBackground(Integer... integers) {
                // integers[0] selects the source: 1 queries the media store and 2 walks the
                // storage tree from rootPath. Any other value loads nothing but still posts
                // message 1.
                if (integers[0] == 1) {//只加载媒体库文件
                    String[] excelTypeLis = {".xls", ".xlsx"};//excel文件格式
                    loadExcelFromMediaStore(getApplicationContext(), excelTypeLis);
                } else if (integers[0] == 2) {//遍历sd卡目录
                    scanDirectory(rootPath);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Runs on the main thread and hands off to filesLoadedHandler, which also hides
                // the loading indicator.
                filesLoadedHandler.sendEmptyMessage(1);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
        }.execute(what);
    }

    /**
     * 判断文件名是否为excel文件
     *
     * @param path 文件名
     */
    private boolean isExcelFile(String path) {
        // Case-sensitive suffix test: "a.xlsx" matches but "A.XLSX" does not. Null or empty names
        // return false.
        if (!StringUtils.isEmpty(path)) {
            String[] excelTypeLis = {".xls", ".xlsx"};//excel文件格式
            for (String suffix : excelTypeLis) {
                if (path.endsWith(suffix))
                    return true;
            }
            return false;
        }
        return false;
    }

    /**
     * 到sd卡上遍历满足excel文件
     *
     * @param path sd卡路径
     */
    private void scanDirectory(String path) {
        // Depth-first walk of every directory below path. A directory whose listFiles() returns
        // null is skipped along with its whole subtree.
        File file = new File(path);

        if (file.exists() && file.isDirectory()) {
            File[] listFiles = file.listFiles();
            if (listFiles == null)
                return;

            // The loop variable is a single File named files; the shared list is reached as
            // this.files.
            for (File files : listFiles) {
                if (files.isDirectory()) {
                    scanDirectory(files.getPath());
                } else {
                    if (!isExcelFile(files.getName()))
                        continue;
                    // Asks the media scanner to index each Excel file found, so later media store
                    // queries can return it.
                    Intent bootIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    bootIntent.setData(Uri.fromFile(files));
                    sendBroadcast(bootIntent);
                    try {
                        // Opening the stream first means an unreadable file throws before any bean
                        // is made, and the catch skips it. The stream is used only for the
                        // available() value logged below.
                        FileInputStream inputStream = new FileInputStream(files);
                        if (this.files == null)
                            this.files = new ArrayList<QuestionFileBean>();
                        QuestionFileBean bean = new QuestionFileBean();
                        bean.setCheck(false);
                        bean.setPath(files.getAbsolutePath());
                        bean.setName(files.getName());
                        // lastModified() is already in milliseconds, matching the converted media
                        // store time.
                        bean.setTime(files.lastModified());
                        bean.setSize(files.length());
                        addFileIfValid(this.files, bean);

                        Log.i("url", files.getAbsolutePath() + "--" + files.getName() + "---" + inputStream.available() + "--");

                        System.out.println("文件名称：" + files.getName());
                        System.out.println("文件是否存在：" + files.exists());
                        System.out.println("文件的相对路径：" + files.getPath());
                        System.out.println("文件的绝对路径：" + files.getAbsolutePath());
                        System.out.println("文件可以读取：" + files.canRead());
                        System.out.println("文件可以写入：" + files.canWrite());
                        System.out.println("文件上级路径：" + files.getParent());
                        System.out.println("文件大小：" + files.length() + "B");
                        System.out.println("文件最后修改时间：" + new Date(files.lastModified()));
                        System.out.println("是否是文件类型：" + files.isFile());
                        System.out.println("是否是文件夹类型：" + files.isDirectory());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }

    }

    /**
     * Only RESULT_OK attaches the questions under "qlist"; a cancel returns an intent with no
     * extras.
     */
    private void finishWithResult(int resultCode) {
        Intent intent = new Intent();
        if (resultCode == Activity.RESULT_OK) {
            intent.putParcelableArrayListExtra("qlist", (ArrayList<? extends Parcelable>) questions);
        }
        setResult(resultCode, intent);
        finish();
    }

    /**
     * Blank cells and text starting with a digit or an ASCII letter return the current flag
     * unchanged. Anything else, e.g. "(a) Yes" or "-", sets formatValid to false, and since
     * nothing sets it back during the parse, every later call returns false too. Because matches()
     * must cover the whole string and . stops at line breaks, "1 Title\nmore" fails both patterns.
     */
    private boolean checkTitleFormat(String title) {
        if (title == null || StringUtils.isEmpty(title.trim())) {
            return formatValid;
        } else if (title.matches("[0-9]+.*") || title.matches("[a-zA-Z]+.*")) {
            return formatValid;
        } else {
            //format invalid
            formatValid = false;
            return formatValid;
        }
    }

    private void parseExcelFile(final String file) {
        // Each attempt starts valid, so an earlier failed file does not taint this one.
        formatValid = true;//每次重置,校验一下
        showLoadingSimple(true);
        new AsyncTask<String, Void, List<QuestionBean>>() {
            @Override
            protected List<QuestionBean> doInBackground(String... strings) {
                // A non-blank cell starting with a digit opens a new question stamped with
                // fileType. Any other accepted cell becomes an option of the latest question, and
                // cells before the first question are dropped. Example: the cells "1 Do you
                // agree?", "Yes", "No" give one question with two options.
                List<QuestionBean> beans = new ArrayList<>();
                try {
                    Object result = new XLSXParse.Builder().setFilePath(strings[0])
                            .setOutFileType(XLSXParse.OutFileType.FILE_TYPE_LIST).build().parse();
                    JSONArray xlsx = new JSONArray((List) result);
                    String content;
                    // Declared outside the row loop, so options on later rows still attach to a
                    // question opened on an earlier row.
                    QuestionBean bean = null;
                    for (int i = 0; i < xlsx.size(); i++) {
                        // Cells within a row are visited in the key set's iteration order.
                        Set<String> set = xlsx.getJSONObject(i).keySet();

                        for (String key : set) {
                            content = xlsx.getJSONObject(i).getString(key);
                            // Once checkTitleFormat has failed, every remaining cell is skipped,
                            // leaving a partial list for onPostExecute to reject.
                            if (!checkTitleFormat(content) || content == null || StringUtils.isEmpty(content.trim()))
                                continue;
                            if (content.matches("[0-9]+.*")) {
                                //题目 ,以数字开头
                                bean = new QuestionBean();
                                bean.setQues_item_title(content);
                                bean.setQues_item_type(fileType);
                                bean.setQues_item_options(new ArrayList<QuestionOptionBean>());
                                beans.add(bean);
                            } else if (bean != null) {
                                //选项
                                bean.getQues_item_options().add(new QuestionOptionBean(content));
                            }
                        }
                    }
                    AppLog.info(className, "----" + result.toString());
                } catch (Exception e) {
                    // Any parse error is printed, and the questions collected so far are still
                    // returned.
                    e.printStackTrace();
                }
                return beans;
            }

            @Override
            protected void onPostExecute(List<QuestionBean> list) {
                showLoadingSimple(false);
                if (questions == null) {
                    questions = new ArrayList<>();
                }
                // Replaces the previous attempt's questions in place, keeping the same list
                // object.
                questions.clear();
                questions.addAll(list);
                // A valid list of more than maxQuestionCount questions only triggers a toast, and
                // the activity stays open. A valid list of 1 to 10 is returned. An invalid one
                // shows a dialog that can be dismissed or can open the template through
                // ques_check_filemode.
                if (formatValid && isQuestionsValid()) {
                    //合格，计算题目选择题个数是否超过题量
                    if (questions.size() > maxQuestionCount) {
                        ToastUtils.showToast(QuestionFileListActivity.this, R.string.question_format_notice, Toast.LENGTH_SHORT);
                    } else
                        finishWithResult(Activity.RESULT_OK);//逻辑合格,回调data
                } else {
                    //格式不对，非法，提示
                    new YesNoDialog(QuestionFileListActivity.this, getResources().getString(R.string.question_file_format_error),
                            "", new YesNoDialog.OnInputConfirmListener() {
                        @Override
                        public void onConfirm(YesNoDialog dialog, String input) {
                            //知道了
                            dialog.dismiss();
                        }
                    })
                            .setSingleButtonText(getResources().getString(R.string.dialog_alert_Known))
                            .setMessageTextColor(getResources().getColor(R.color.black))
                            .addButton(R.id.ques_check_filemode, getResources().getString(R.string.ques_checkmode),
                                    Color.parseColor("#34a0fb"), 15, 0, 15, 0, 6, 1, null, clickListener)
                            .show();

                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
        }.execute(file);
    }

    /**
     * One listener serves the title bar buttons, the search_sd view and the dialog's template
     * button.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.titleleft:
                    finishWithResult(Activity.RESULT_CANCELED);
                    break;
                case R.id.titleright:
                    //点击完成时，判断是否至少点击某个文件
                    if (selectedFile != null) {
                        if (selectedFile.getSize() > maxFileSize) {
                            ToastUtils.showToast(QuestionFileListActivity.this, R.string.sel_question_file_notice, Toast.LENGTH_SHORT);//大于2M
                            break;
                        }
                        if (selectedFile.isCheck()) {
                            //文件有效，解析内容
                            parseExcelFile(selectedFile.getPath());
                        } else {
                            ToastUtils.showToast(QuestionFileListActivity.this, R.string.please_sel_file_fir, Toast.LENGTH_SHORT);
                        }
                    } else
                        ToastUtils.showToast(QuestionFileListActivity.this, R.string.please_sel_file_fir, Toast.LENGTH_SHORT);
                    break;
                case R.id.search_sd:
                    //从sd卡搜索
                    loadFiles(2);
                    break;
                // Opens QuestionModelActivity without a "path" extra, which makes it show the
                // template image.
                case R.id.ques_check_filemode:
                    //模版
                    startActivityOf(QuestionModelActivity.class);
                    break;
            }
        }
    };

    @Override
    protected void releaseResources() {

    }

    /**
     * Nothing in this class calls it; the confirm button only reads the stored file.
     */
    public void setSelectedFile(QuestionFileBean bean) {
        this.selectedFile = bean;
    }

    @Override
    public void onBackPressed() {
        // Sets RESULT_CANCELED with no data before the default back handling runs.
        finishWithResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_filelist_lay);
        // Binding must come before initViews, which uses the bound views.
        ButterKnife.bind(this);
        initViews();
    }
}
