/*
 * Lists questions for QuestionsFragment and opens the linked document in QuestionDocActivity when
 * a row's document area is tapped. Binding copies the question text, document id and file URL into
 * the holder. The click handler, attached once per holder, reads those fields back, so a recycled
 * row opens the question it currently shows.
 */
package com.valvatec.xtee.ui.adapter;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvatec.xtee.R;
import com.valvatec.xtee.bean.ServiceAskedQuestions;
import com.valvatec.xtee.ui.activity.admin.QuestionDocActivity;
import com.valvatec.xtee.ui.fragment.admin.QuestionsFragment;

import java.util.List;

public class QuestionAdapter extends RecyclerView.Adapter {

    private QuestionsFragment fragment;
    private List<ServiceAskedQuestions> questions;

    public QuestionAdapter(QuestionsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Replaces the list and redraws every row; a null list shows nothing.
     */
    public void setQuestions(List<ServiceAskedQuestions> questions) {
        this.questions = questions;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createQuestionViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindQuestion((QuestionViewHolder) holder, position);
    }

    @NonNull
    public QuestionViewHolder createQuestionViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_custon_queston, parent, false);
        return new QuestionViewHolder(view);
    }

    public void bindQuestion(@NonNull QuestionViewHolder holder, int position) {
        ServiceAskedQuestions question = questions.get(position);
        holder.bindQuestionData(question);
    }

    @Override
    public int getItemCount() {
        return questions == null ? 0 : questions.size();
    }

    public class QuestionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView questionView;
        private RelativeLayout docLayout;
        /**
         * Set only by bindQuestionData, so they are null before the first bind.
         */
        private String docId, title, fileUrl;

        public QuestionViewHolder(View itemView) {
            super(itemView);
            questionView = itemView.findViewById(R.id.tv_question);
            docLayout = itemView.findViewById(R.id.rl_doc);
            // Only the document area listens, so taps elsewhere on the row do nothing here.
            docLayout.setOnClickListener(this);
        }

        public void bindQuestionData(ServiceAskedQuestions question) {
            title = question.getQuestion();
            docId = question.getDocId();
            fileUrl = question.getFileUrl();
            questionView.setText(title);
        }

        @Override
        public void onClick(View view) {
            // The switch matches only rl_doc, the one view that registers this holder as its
            // listener.
            switch (view.getId()) {
                case R.id.rl_doc:
                    // The three extras carry the document id, the file URL and the question text
                    // as the title.
                    Intent intent = new Intent(fragment.getContext(), QuestionDocActivity.class);
                    intent.putExtra("DOC_ID", docId);
                    intent.putExtra("DOC_URL", fileUrl);
                    intent.putExtra("DOC_TITLE", title);
                    fragment.startActivity(intent);
                    break;
            }

        }
    }
}
