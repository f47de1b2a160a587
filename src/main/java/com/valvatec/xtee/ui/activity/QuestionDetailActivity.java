/*
 * Loads one asked question by the id passed in the QUESTION_ID extra: initData builds an
 * authenticated GET request and hands it to sendRequest with a callback, while the layout id is
 * the only other member with a body.
 */
package com.valvatec.xtee.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.c.a.q;
import com.valvatec.xtee.R;
import com.brirono.common.net.ApiResponse;
import com.brirono.common.net.AuthRequest;
import com.brirono.common.net.ResponseCallback;

public class QuestionDetailActivity extends AppBaseActivity {
    @Override
    protected void initData() {
        String id=getIntent().getStringExtra("QUESTION_ID");
        String url = "https://www.app-service.example/ws/xbs/a/u/asked/getAsked/";
        AuthRequest<String> req = new AuthRequest<>(url, q.GET, String.class);
        // The raw id string is the body itself, not wrapped in a map as the repair screens do; a
        // missing extra leaves id null.
        req.setJsonBody(id);
        sendRequest(req, new ResponseCallback<ApiResponse<String>>() {

            @Override
            public void onResult(ApiResponse<String> stringApiResponse) {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question_detail;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {

    }
}
