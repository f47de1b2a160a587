/*
 * Sends the user's feedback text. The commit button trims it, refuses an empty entry with a toast,
 * and otherwise posts a ServiceFeedback carrying it as the JSON body through the base class's
 * sendRequest. On a result the screen toasts and closes; the left toolbar item closes without
 * sending.
 */
package com.valvatec.xtee.ui.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.c.a.q;
import com.valvatec.xtee.R;
import com.valvatec.xtee.bean.ServiceFeedback;
import com.valvatec.xtee.bean.resp.CommonResp;
import com.valvatec.xtee.ui.activity.AppBaseActivity;
import com.brirono.common.net.ApiResponse;
import com.brirono.common.net.AuthRequest;
import com.brirono.common.net.ResponseCallback;

public class FeedBackActivity extends AppBaseActivity {
    private EditText contentEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setSupportActionBar(findViewById(R.id.toolbar));
        findViewById(R.id.tv_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_center)).setText("意见反馈");
        contentEdit = findViewById(R.id.et_content);
        findViewById(R.id.btn_commit).setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.btn_commit:
                submit();
                break;
        }
    }

    private void submit() {
        // Trimmed, so feedback made only of whitespace counts as empty and is refused.
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast("反馈内容不能为空！");
            return;
        }
        AuthRequest<CommonResp> req = new AuthRequest<>("https://www.service.example/ws/xbs/a/u/feedback/save", q.POST, CommonResp.class);
        // Only feedbackContent is set here.
        ServiceFeedback feedback = new ServiceFeedback();
        feedback.setFeedbackContent(content);
        req.setJsonBody(feedback);
        sendRequest(req, new ResponseCallback<ApiResponse<CommonResp>>() {
            @Override
            public void onResult(ApiResponse<CommonResp> response) {
                // The response is not inspected, so whatever reaches onResult is reported as a
                // success.
                showToast("提交成功！");
                finish();
            }
        });
    }
}
