/*
 * Shows one repair work order and drives its next step. initData finds the order id, posts it, and
 * showDetail fills the screen from the returned bill while storing the ids, state code, phone and
 * coordinates that onClick and acceptBill read later. The bill's state code decides which buttons
 * get click listeners and which sections show: "13" allows accepting or refusing, "21" opens the
 * service form, "22" allows only calling and navigation, "41" shows the finished record and the
 * customer rating. Only the back arrow has a listener before showDetail runs, so the other
 * controls stay inert until the detail has loaded.
 */
package com.valvatec.xtee.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.czt.mp3recorder.view.AudioPlayView;
import com.c.a.q;
import com.valvatec.xtee.R;
import com.valvatec.xtee.base.App;
import com.valvatec.xtee.bean.Photo;
import com.valvatec.xtee.bean.ServiceRepairBill;
import com.valvatec.xtee.bean.ServiceRepairDetail;
import com.valvatec.xtee.bean.ServiceServedEvaluation;
import com.valvatec.xtee.bean.resp.CommonResp;
import com.valvatec.xtee.ui.adapter.ImagePreviewAdapter;
import com.brirono.common.net.ApiResponse;
import com.brirono.common.net.AuthRequest;
import com.brirono.common.net.AppConfig;
import com.brirono.common.net.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class RepairDetailActivity extends AppBaseActivity {
    //获取数据进度
    private ProgressBar progressBar;
    /**
     * Made visible, with progressBar hidden, only at the end of showDetail, so a null detail
     * leaves the progress bar showing.
     */
    private ScrollView scrollView;
    //报修详情
    private TextView clientNameText,//客户姓名
            clientPhoneText,//客户电话
            clientAddressText,//客户地址
            repairTypeText,//报修类型
            repairDetailText,//故障描述
            hopeTimeText,//回复时间
            masterNameText,//接单师傅
            repairPlanText,//维修方案
            repairRemarkText,//维修备注
            repairResultText,//维修结果
            repairStartText,//到达实际时间
            repairEndText,//维修结束时间
    //标题栏右侧的状态
    stateText;
    //报修图片
    private RecyclerView imageRecyclerView;
    //语音独白
    private AudioPlayView audioPlayView;
    //1~5颗星
    private RatingBar attitudeRatingBar, qualityRatingBar;
    //评价表
    private LinearLayout commentLayout;
    //评分内容
    private TextView commentContentText;
    /**
     * addressLayout and engineerPathLayout get click listeners only in showDetail for some states;
     * imageLayout is only ever hidden, when the bill has no photos.
     */
    private RelativeLayout addressLayout, imageLayout, engineerPathLayout;
    //维修结束
    private LinearLayout repairOverLayout;
    //维修等待
    private LinearLayout buttonLayout;
    //底部按钮
    private Button contactClientButton, sureButton, cancelButton;

    /**
     * Comes from the REPAIR_ID extra or the global pending id; it is sent when accepting and
     * passed on to the refuse and service-form screens.
     */
    private String repairId;
    /**
     * Set by showDetail; passed as EXECUTE_ID to the service-form and path screens and sent with
     * the accept request.
     */
    private String currentServedBillId;
    /**
     * Set by showDetail and read only by acceptBill.
     */
    private String acceptPersonId;
    /**
     * Server state code compared as a string both in showDetail and in onClick; it stays null
     * until the detail arrives.
     */
    private String stateCode;
    /**
     * Stored even when empty, so the call dialog may receive an empty or null number.
     */
    private String repairPersonTel;
    //地图导航
    private String address;
    /**
     * Stay at 0.0 until showDetail sets them from the bill, and are then passed to the navigation
     * screen.
     */
    private double latitude;
    private double longitude;

    /**
     * Only looks views up; apart from the back arrow, listeners are attached later by showDetail
     * according to the state.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        //自定义标题栏
        setSupportActionBar(findViewById(R.id.toolbar));
        findViewById(R.id.tv_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_center)).setText("我的工单");
        // The toolbar's right-hand text, which showDetail sets to the state label.
        stateText = findViewById(R.id.tv_right);
        //主体部分
        progressBar = findViewById(R.id.pb);
        scrollView = findViewById(R.id.sv);
        //客户部分
        clientNameText = findViewById(R.id.tv_client_name);
        clientPhoneText = findViewById(R.id.tv_client_phone);
        clientAddressText = findViewById(R.id.tv_client_address);
        //任务部分
        repairTypeText = findViewById(R.id.tv_repair_type);
        repairDetailText = findViewById(R.id.tv_repair_detail);
        audioPlayView = findViewById(R.id.apv);
        hopeTimeText = findViewById(R.id.tv_hope_time);
        masterNameText = findViewById(R.id.tv_master_name);
        repairPlanText = findViewById(R.id.tv_repair_plan);
        repairRemarkText = findViewById(R.id.tv_repair_remark);
        repairResultText = findViewById(R.id.tv_repair_result);
        repairStartText = findViewById(R.id.tv_repair_start);
        repairEndText = findViewById(R.id.tv_repair_end);
        imageRecyclerView = findViewById(R.id.rv_img);
        //评价部分
        commentLayout = findViewById(R.id.ll_comment);
        attitudeRatingBar = findViewById(R.id.ratingBar1);
        qualityRatingBar = findViewById(R.id.ratingBar2);
        commentContentText = findViewById(R.id.tv_content_commit);
        //点击事件部分
        addressLayout = findViewById(R.id.rl_address);
        imageLayout = findViewById(R.id.rl_img);
        engineerPathLayout = findViewById(R.id.rl_eng_path);
        //维修状态部分
        repairOverLayout = findViewById(R.id.ll_repair_over);
        buttonLayout = findViewById(R.id.ll_btn);
        //按钮部分
        //联系客户按钮
        contactClientButton = findViewById(R.id.btn_contact_client);
        //确认接单按钮，填写服务单按钮
        sureButton = findViewById(R.id.btn_sure);
        //拒绝接单按钮
        cancelButton = findViewById(R.id.btn_cancel);
    }

    /**
     * Every branch reads fields filled by showDetail, which is why those listeners are attached
     * there and not here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //标题栏返回
            case R.id.tv_left:
                finish();
                break;
            //拒绝接单
            case R.id.btn_cancel:
                // Refusing happens on a separate screen that gets only the order id; this screen
                // finishes so it is not left on the back stack.
                Intent refuseIntent = new Intent(RepairDetailActivity.this, RepairRefuseActivity.class);
                refuseIntent.putExtra("REPAIR_ID", repairId);
                startActivity(refuseIntent);
                finish();
                break;
            case R.id.btn_contact_client:
                showCallDialog(repairPersonTel);
                break;
            //状态确认，和填写服务单
            case R.id.btn_sure:
                // The same button acts by state: in "21" it opens the service form with both ids,
                // in "13" it accepts in place; states "22" and "41" never attach this listener.
                if ("21".equals(stateCode)) {
                    Intent writeIntent = new Intent(RepairDetailActivity.this, RepairWriteActivity.class);
                    writeIntent.putExtra("REPAIR_ID", repairId);
                    writeIntent.putExtra("EXECUTE_ID", currentServedBillId);
                    startActivity(writeIntent);
                    finish();
                } else if ("13".equals(stateCode)) {
                    //待接单
                    acceptBill();
                }
                break;
            //地址路径
            case R.id.rl_address:
                // Hands the address and coordinates stored by showDetail to the navigation screen.
                Intent navigateIntent = new Intent(this, AddressNavigateActivity.class);
                navigateIntent.putExtra("ADDRESS", address);
                navigateIntent.putExtra("LAT", latitude);
                navigateIntent.putExtra("LON", longitude);
                startActivity(navigateIntent);
                break;
            case R.id.rl_eng_path:
                // The path screen needs only the served bill id, not the order id.
                Intent pathIntent = new Intent(this, AddressPathActivity.class);
                pathIntent.putExtra("EXECUTE_ID", currentServedBillId);
                startActivity(pathIntent);
                break;
        }
    }

    @Override
    protected void initData() {
        repairId = getIntent().getStringExtra("REPAIR_ID");
        //未传入时取全局暂存的工单ID
        if (TextUtils.isEmpty(repairId)) {
            repairId = AppConfig.pendingRepairId;
            AppConfig.pendingRepairId = null;
        }
        String url = "https://www.app-service.example/ws/xbs/a/u/repair/getRepairBillEntity";
        // Posts {"id": repairId}; the result's data, possibly null, goes straight to showDetail.
        AuthRequest<ServiceRepairDetail> req = new AuthRequest<>(url, q.POST, ServiceRepairDetail.class);
        Map<String, String> params = new HashMap<>();
        params.put("id", repairId);
        req.setJsonBody(params);
        sendRequest(req, new ResponseCallback<ApiResponse<ServiceRepairDetail>>() {

            @Override
            public void onResult(ApiResponse<ServiceRepairDetail> response) {
                showDetail(response.getData());
            }
        });
    }

    private void showDetail(ServiceRepairDetail detail) {
        if (detail == null) {
            return;
        }
        // The bill is used without a null check, so a detail without a bill is not handled here.
        ServiceRepairBill bill = detail.getServiceRepairBill();
        currentServedBillId = bill.getCurrentServedBillId();
        acceptPersonId = bill.getAcceptPersonId();
        stateCode = bill.getCurrentStateCode();
        // Codes other than the four cases match nothing, so only the shared customer and fault
        // fields below are filled and no action listeners are attached.
        switch (stateCode) {
            // Awaiting acceptance: accept, refuse, call and map are all live, and the address gets
            // an icon to mark it as tappable.
            case "13":
                stateText.setText("待维修");
                sureButton.setOnClickListener(this);
                //拒绝接单
                cancelButton.setOnClickListener(this);
                contactClientButton.setOnClickListener(this);
                //地图
                addressLayout.setOnClickListener(this);
                clientAddressText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_address1, 0);
                break;
            // In progress: the sure button is relabelled for the service form and refusing is no
            // longer offered.
            case "21":
                stateText.setText("维修中");
                sureButton.setText("填写服务单");
                sureButton.setOnClickListener(this);
                clientAddressText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_address1, 0);
                cancelButton.setVisibility(View.GONE);
                //地图
                addressLayout.setOnClickListener(this);
                //联系客户
                contactClientButton.setOnClickListener(this);
                break;
            // Awaiting confirmation: both action buttons are hidden, leaving only calling and the
            // map.
            case "22":
                stateText.setText("待确认");
                sureButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                clientAddressText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_address1, 0);
                //地图
                addressLayout.setOnClickListener(this);
                //联系客户
                contactClientButton.setOnClickListener(this);
                break;
            case "41":
                //判断是否已经完成
                Boolean custIsEvaluate = bill.getCustIsEvaluate();
                // The flag is a boxed Boolean; the null check avoids an unboxing exception, and
                // null counts as not yet evaluated.
                if (custIsEvaluate!=null&&custIsEvaluate) {
                    stateText.setText("已完成");
                    ServiceServedEvaluation evaluation = bill.getEvaluation();
                    // The rating block appears only when the bill carries an evaluation; both star
                    // values go straight into the rating bars.
                    if (evaluation!=null) {
                        //评价
                        commentLayout.setVisibility(View.VISIBLE);
                        attitudeRatingBar.setRating(evaluation.getServiceAttitudeStar());
                        qualityRatingBar.setRating(evaluation.getServiceQualityStar());
                        commentContentText.setText(evaluation.getOpinionProposal());
                    }

                }else{
                    stateText.setText("待处理");
                }
                //路径
                repairOverLayout.setVisibility(View.VISIBLE);
                engineerPathLayout.setOnClickListener(this);
                //拨打电话
                contactClientButton.setVisibility(View.GONE);
                //底部按钮
                buttonLayout.setVisibility(View.GONE);
                //服务单实际是完成状态时（即没有再维修），才获取师傅相关信息、服务单实际执行人信息、维修开始和结束时间、维修方案、备注、结果等
                masterNameText.setText(bill.getAcceptPerson().getName());//接单人
                repairPlanText.setText(bill.getCurrentServedBill().getServedRecord());//维修方案
                //重要:先获取有些任务开始没有备注
                String remarks = Objects.toString(bill.getCurrentServedBill().getRemarks(), null);
                if (!TextUtils.isEmpty(remarks)) {
                    repairRemarkText.setText(remarks);//维修备注
                }
                repairResultText.setText(bill.getCurrentServedBill().getRepairsituationLabel());

                repairStartText.setText(bill.getCurrentServedBill().getActualToDoorTime());//维修到达时间
                repairEndText.setText(bill.getCompletedTime());//完成时间
                break;
        }
        //客户姓名
        clientNameText.setText(bill.getSysUserName());
        //客户电话
        repairPersonTel = bill.getRepairPersonTel();
        // The number is stored even when empty, but the phone text is only set when there is one.
        if (!TextUtils.isEmpty(repairPersonTel)) {
            clientPhoneText.setText(repairPersonTel);
        }
        //客户地址
        //获取经纬度
        latitude = bill.getTraceLatitudes();
        longitude = bill.getTraceLongitudes();
        address = bill.getDetailedAddress();
        // Joins address and house number with a dash, e.g. "Main Rd" and "12" give "Main Rd-12"; a
        // null house number is appended as the text "null".
        clientAddressText.setText(address + "-" + bill.getHouseNum());
        //故障信息
        //故障分类
        String family = bill.getFaultTypes().get(0).getServicePro().getParentName();
        String typeName = bill.getFaultTypes().get(0).getServicePro().getName();
        repairTypeText.setText(family + "-" + typeName);
        //故障描述
        String recordURI = bill.getVoiceURI();
        // A voice URI replaces the text description: when it is present the description text is
        // not set, and the URI path is appended to the media host for the player.
        if (TextUtils.isEmpty(recordURI)) {
            repairDetailText.setText(bill.getFaultDescription());
        } else {
            String url = "http://www.app-service.example:60000" + recordURI;
            audioPlayView.a(url);
            audioPlayView.setVisibility(View.VISIBLE);
        }
        //回复时间
        hopeTimeText.setText(bill.getRecoveryTimeRequirement());
        //照片
        List<Photo> photos = bill.getPhotos();
        // A null or empty photo list hides the whole photo row instead of showing an empty strip.
        if (photos == null || photos.size() == 0) {
            imageLayout.setVisibility(View.GONE);
        } else {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            // Photos scroll as one horizontal strip.
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            imageRecyclerView.setLayoutManager(layoutManager);
            imageRecyclerView.setHasFixedSize(true);
            ArrayList<String> urls = new ArrayList<>();
            // Each stored photo path is prefixed with the same media host as the voice URI, e.g.
            // two photos give two full URLs in the same order.
            for (int i = 0; i < photos.size(); i++) {
                urls.add("http://www.app-service.example:60000" + photos.get(i).getPhotoURI());
            }
            imageRecyclerView.setAdapter(new ImagePreviewAdapter(this, urls));
        }
        //隐藏进度条，显示内容
        progressBar.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
    }

    /**
     * 待接单状态议程执行接单
     */
    private void acceptBill() {
        // Sends the order id together with the served bill id and accepting person id stored by
        // showDetail, so it is only reachable after state "13" has loaded.
        String url = "https://www.app-service.example/ws/xbs/a/u/repair/engineerGetBill/actEngineerGetBill";
        AuthRequest<CommonResp> req = new AuthRequest<>(url, q.POST, CommonResp.class);
        Map<String, String> params = new HashMap<>();
        params.put("id", repairId);
        params.put("currentServedBillId", currentServedBillId);
        params.put("acceptPersonId", acceptPersonId);
        req.setJsonBody(params);
        sendRequest(req, new ResponseCallback<ApiResponse<CommonResp>>() {

            @Override
            public void onResult(ApiResponse<CommonResp> response) {
                //刷新状态
                ((App) getApplication()).locationReporter.refresh();
                showToast("接单成功！");
                finish();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        /**
         * 取消播放
         */
        audioPlayView.a();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_repair_detail;
    }
}
