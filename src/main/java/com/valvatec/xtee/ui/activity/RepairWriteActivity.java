/*
 * Collects the result and plan text, requires both to be non-empty after trimming, and posts them
 * as a JSON map with the two ids the Intent carried. The ids are read in initData, so submit
 * relies on that having run first. A result closes the screen after a toast; the left toolbar item
 * closes it without sending.
 */
package com.valvatec.xtee.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.c.a.q;
import com.valvatec.xtee.R;
import com.valvatec.xtee.base.App;
import com.valvatec.xtee.bean.resp.CommonResp;
import com.brirono.common.model.BusEvent;
import com.brirono.common.net.ApiResponse;
import com.brirono.common.net.AuthRequest;
import com.brirono.common.net.ResponseCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 填写服务单: the repair result and plan of the served bill under way.
 */
public class RepairWriteActivity extends AppBaseActivity {
    private EditText resultEdit, planEdit;
    /**
     * Taken from the REPAIR_ID extra and null when the starter left it out; it is sent as id.
     */
    private String repairId;
    /**
     * Taken from the EXECUTE_ID extra; it is sent as currentServedBillId.
     */
    private String executeId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_repair_write;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setSupportActionBar(findViewById(R.id.toolbar));
        findViewById(R.id.tv_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_center)).setText("填写服务单");
        resultEdit = findViewById(R.id.et_repair_result);
        planEdit = findViewById(R.id.et_repair_plan);
        findViewById(R.id.btn_commit).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        repairId = getIntent().getStringExtra("REPAIR_ID");
        executeId = getIntent().getStringExtra("EXECUTE_ID");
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
        // Both texts are trimmed, so input made only of whitespace counts as empty and is refused.
        String result = resultEdit.getText().toString().trim();
        String plan = planEdit.getText().toString().trim();
        if (TextUtils.isEmpty(result) || TextUtils.isEmpty(plan)) {
            showToast("维修结果和维修方案不能为空！");
            return;
        }
        AuthRequest<CommonResp> req = new AuthRequest<>(
                "https://www.app-service.example/ws/xbs/a/u/repair/engineerWriteBill", q.POST, CommonResp.class);
        Map<String, String> params = new HashMap<>();
        params.put("id", repairId);
        params.put("currentServedBillId", executeId);
        params.put("repairsituationLabel", result);
        params.put("servedRecord", plan);
        req.setJsonBody(params);
        sendRequest(req, new ResponseCallback<ApiResponse<CommonResp>>() {
            @Override
            public void onResult(ApiResponse<CommonResp> response) {
                // Tells EventBus subscribers first, then has LocationReporter ask again which
                // bills are under way, so reporting stops once none remain. onResult reads nothing
                // from the reply.
                EventBus.getDefault().post(new BusEvent("repair_ing"));
                //重新查看进行中的工单
                ((App) getApplication()).locationReporter.refresh();
                showToast("提交成功！");
                finish();
            }
        });
    }
}
