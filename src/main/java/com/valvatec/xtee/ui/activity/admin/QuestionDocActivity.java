/*
 * Shows a document inside a BDocView. The DOC_ID, DOC_TITLE and DOC_URL extras are read in
 * initViews, and initData requests the document's read details by id. The returned status decides
 * the view state. PUBLISHED sets up and loads the viewer from the host, token, id, page count and
 * file extension. FAILED, a failed request or a failed load shows the failure text, and any other
 * status hides all three views. The load listener posts its view changes through a Handler created
 * during showDocResult.
 */
package com.valvatec.xtee.ui.activity.admin;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.bdocreader.BDocInfo;
import com.baidu.bdocreader.BDocView;
import com.c.a.q;
import com.valvatec.xtee.R;
import com.valvatec.xtee.bean.DocumentPublishInfo;
import com.valvatec.xtee.bean.ReadDocumentResponse;
import com.valvatec.xtee.bean.resp.ReadDocResp;
import com.valvatec.xtee.bean.resp.ReadDocResponse;
import com.valvatec.xtee.ui.activity.AppBaseActivity;
import com.brirono.common.net.ApiResponse;
import com.brirono.common.net.AuthRequest;
import com.brirono.common.net.ResponseCallback;

/**
 * 文档查看页面
 */
public class QuestionDocActivity extends AppBaseActivity {

    /**
     * These three views are switched as a group: at most one of document, spinner or failure text
     * is made visible by each outcome below.
     */
    private TextView failView;
    private ProgressBar progressBar;
    private BDocView docView;

    private String docId;
    private String docTitle;
    private String docUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question_doc;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setSupportActionBar(findViewById(R.id.toolbar));

        findViewById(R.id.tv_left).setOnClickListener(v -> finish());
        TextView tvCenter = findViewById(R.id.tv_center);
        failView = findViewById(R.id.tv_fail);
        docView = findViewById(R.id.dv_doc);
        progressBar = findViewById(R.id.progressBar);
        // Returning true consumes every long press, so the document view's own long-press handling
        // does not run.
        docView.setOnLongClickListener(v -> true);
        docId = getIntent().getStringExtra("DOC_ID");
        docTitle = getIntent().getStringExtra("DOC_TITLE");
        docUrl = getIntent().getStringExtra("DOC_URL");
        tvCenter.setText(docTitle);
    }

    @Override
    protected void initData() {
        loadDoc();
    }

    @Override
    public void onClick(View v) {

    }

    private void loadDoc() {
        AuthRequest<ReadDocResp> request = new AuthRequest<>(
                "https://www.docserver.example/ws/xbs/a/doc/readDoc/" + docId, q.GET, ReadDocResp.class);
        sendRequest(request, new ResponseCallback<ApiResponse<ReadDocResp>>() {

            @Override
            public void onResult(ApiResponse<ReadDocResp> response) {
                Log.e(tag, "onSucceed: " + response.getData());
                // A null payload shows the failure text in showDocResult.
                showDocResult(response.getData());
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                // When the request fails, the spinner and document are hidden and the failure text
                // is shown, the same end state as a FAILED status.
                docView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                failView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showDocResult(ReadDocResp readDocResponse) {
        if (readDocResponse == null) {
            progressBar.setVisibility(View.GONE);
            failView.setVisibility(View.VISIBLE);
            return;
        }
        ReadDocResponse response = readDocResponse.getData();
        String status = response.getStatus();
        // The status is compared by exact string; any value other than PUBLISHED or FAILED,
        // including null, falls through to the last branch.
        if ("PUBLISHED".equals(status)) {
            DocumentPublishInfo publishInfo = response.getPublishInfo();
            ReadDocumentResponse readInfo = response.getReadInfo();
            String host = readInfo.getHost();
            String token = readInfo.getToken();
            String docid = readInfo.getDocId();
            int totalPage = publishInfo.getPageCount();
            // The format is the text after the last dot of DOC_URL, so "guide.pdf" gives "pdf".
            // With no dot, lastIndexOf gives -1 and the whole string is used.
            String format = docUrl.substring(docUrl.lastIndexOf(".") + 1, docUrl.length());
            // Paging starts at page 1, and the total comes from the publish info's page count.
            BDocInfo bdocInfo = new BDocInfo(host, docid, format, token)
                    .setLocalFileDir("")
                    .setTotalPage(totalPage)
                    .setDocTitle(docTitle)
                    .setStartPage(1);
            // The Handler is bound to the looper of the thread running showDocResult, so the load
            // callbacks change views through that thread rather than the one they arrive on.
            final Handler uiHandler = new Handler();
            try {
                // The listener is set before loadDoc so that completion or failure from this load
                // reaches it.
                docView.setOnDocLoadStateListener(new BDocView.OnDocLoadStateListener() {
                    @Override
                    public void onDocLoadComplete() {
                        // The spinner is swapped for the document only once loading completes.
                        uiHandler.post(() -> {
                            progressBar.setVisibility(View.GONE);
                            docView.setVisibility(View.VISIBLE);
                        });
                    }

                    @Override
                    public void onCurrentPageChanged(int page) {

                    }

                    @Override
                    public void onDocLoadFailed(String msg) {
                        // Three message prefixes get their own toast. Any other failure message
                        // skips the toast but still switches to the failure text below.
                        if (msg.startsWith("BDOCINFO_CHECK_FAILED")) {
                            showToast("bdocInfo is invalid");
                        } else if (msg.startsWith("LOAD_RENDER_FALED")) {
                            showToast("load render failed, please connect to Baidu Cloud");
                        } else if (msg.startsWith("RENDER_INTERNAL_ERROR")) {
                            String error = msg.split("=")[1];
                            error = error.replace(")", "");
                            showToast("render error, may be the token is expired");
                        }
                        uiHandler.post(() -> {
                            docView.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            failView.setVisibility(View.VISIBLE);
                        });
                    }
                });
                docView.loadDoc(bdocInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("FAILED".equals(status)) {
            docView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            failView.setVisibility(View.VISIBLE);
        } else {
            // For an unrecognised status, all three views are hidden and the screen is left blank.
            docView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            failView.setVisibility(View.GONE);
        }
    }

}
