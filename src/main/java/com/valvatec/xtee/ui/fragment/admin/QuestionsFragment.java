/*
 * Shows a paged list of service questions in a RecyclerView inside a SmartRefreshLayout. The two
 * refresh callbacks adjust pageIndex and reachedEnd and then call loadQuestions. loadQuestions
 * builds a GET request with pageIndex and the constant 10 chained onto it. showQuestions merges
 * the returned page into questions and recomputes reachedEnd from the server's total count.
 * initData must run after initViews, because it uses refreshLayout.
 */
package com.valvatec.xtee.ui.fragment.admin;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.c.a.q;
import com.valvatec.xtee.R;
import com.valvatec.xtee.bean.PageServiceAskedQuestions;
import com.valvatec.xtee.bean.ServiceAskedQuestions;
import com.valvatec.xtee.bean.ServiceAskedResponse;
import com.valvatec.xtee.ui.adapter.QuestionAdapter;
import com.valvatec.xtee.ui.fragment.AppLoadFragment;
import com.brirono.common.net.ApiResponse;
import com.brirono.common.net.AuthRequest;
import com.brirono.common.net.ResponseCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.i;
import com.scwang.smartrefresh.layout.c.e;

import java.util.ArrayList;
import java.util.List;

public class QuestionsFragment extends AppLoadFragment {
    private SmartRefreshLayout refreshLayout;
    private QuestionAdapter adapter;
    private RecyclerView rv;
    private List<ServiceAskedQuestions> questions;
    private int pageIndex = 1;
    /**
     * Becomes true once the held list covers the server's total count or no page comes back;
     * loadQuestions then returns without a request until a refresh clears it.
     */
    private boolean reachedEnd;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        refreshLayout = findView(R.id.srl);
        refreshLayout.a(new e() {
            @Override
            public void a(@NonNull i refreshLayout) {
                refreshLayout.e(1500);
                QuestionsFragment.this.refreshLayout.c(false);
                // Clearing reachedEnd and resetting pageIndex to 1 lets a refresh ask again after
                // the end was hit, and makes showQuestions replace the list instead of appending
                // to it.
                reachedEnd = false;
                pageIndex = 1;
                loadQuestions();
            }

            @Override
            public void b(@NonNull i refreshLayout) {
                refreshLayout.d(1000);
                // The index is advanced before the request and only onFailure steps it back, so a
                // success with a null payload keeps the new index.
                pageIndex++;
                loadQuestions();
            }
        });

        rv = findView(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new QuestionAdapter(this);
        rv.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // The list must exist before any response reaches showQuestions, so it is created ahead of
        // the refreshLayout call.
        questions = new ArrayList<>();
        refreshLayout.h();
    }

    private void loadQuestions() {
        if (reachedEnd) {
            return;
        }
        AuthRequest<ServiceAskedResponse> request = new AuthRequest<>("https://www.backend.example/ws/xbs/a/u/asked/findListAsked/", q.GET, ServiceAskedResponse.class);
        request.a(pageIndex).a(10);
        request(request, new ResponseCallback<ApiResponse<ServiceAskedResponse>>() {
            @Override
            public void onResult(ApiResponse<ServiceAskedResponse> response) {
                showQuestions(response.getData());

            }

            @Override
            public void onFailure(String code, String message) {
                // the failed page is asked for again by the next load-more
                if (pageIndex > 1) {
                    pageIndex--;
                }
            }
        });
    }

    private void showQuestions(ServiceAskedResponse data) {
        if (data == null) {
            return;
        }
        PageServiceAskedQuestions page = data.getPage();
        if (page != null) {
            List<ServiceAskedQuestions> list = page.getList();
            // Page 1 discards all earlier pages; a null list clears the adapter and passes an
            // inflated empty layout to refreshLayout.a, while a non-null list passes rv back.
            if (pageIndex == 1) {
                refreshLayout.g();
                if (list == null) {
                    questions.clear();
                    adapter.setQuestions(questions);
                    adapter.notifyDataSetChanged();
                    View empty = LayoutInflater.from(getContext()).inflate(R.layout.layout_empty, null);
                    refreshLayout.a(empty);
                } else {
                    refreshLayout.a(rv);
                    questions.clear();
                    questions.addAll(list);
                    adapter.setQuestions(questions);
                    adapter.notifyDataSetChanged();
                }
            } else {
                if (list == null) {
                    refreshLayout.c(true);
                } else {
                    // Appends at the end, and the inserted range starts at the old size: with 10
                    // held and 10 arriving, the adapter is told of 10 items at position 10.
                    questions.addAll(questions.size(), list);
                    adapter.notifyItemRangeInserted(questions.size() - list.size(), list.size());
                }
            }
        }
        // With a total count of 25, reachedEnd stays false while 20 questions are held and turns
        // true once 25 are; a missing page also ends paging.
        reachedEnd = page == null || page.getCount() <= questions.size();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_srl_rv;
    }
}
