/*
 * Builds a scrolling page of two stacked sections, server questions above and FAQ entries below,
 * filled by two independent Rx loads. The FAQ section is drawn at once from what FaqHelper already
 * holds, then redrawn when FaqHelper's load emits. The question section stays empty until the
 * question-list call answers. Both loads deliver on the main thread because their callbacks
 * rebuild views, and onDestroy disposes both.
 */
package com.dordeno.moblie.component.feedback.faq;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.moblie.component.feedback.FeedbackCore;
import com.dordeno.moblie.component.feedback.FeedbackLauncher;
import com.dordeno.moblie.component.feedback.FeedbackService;
import com.dordeno.moblie.component.feedbackapi.FeedbackApiClient;
import com.dordeno.moblie.component.feedbackapi.model.FAQResult;
import com.dordeno.moblie.component.feedbackapi.model.QuestionResult;
import org.json.JSONObject;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The help centre: the server's questions, each opening the chat with customer service, one row a
 * FAQ entry, opened as its web page, and a last row for when the answers don't help, which offers
 * customer service.
 */
public class UserFaqAct extends FragmentActivity {
    private LinearLayout questions;
    private LinearLayout list;
    private Disposable loading;
    private Disposable questionLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        questions = new LinearLayout(this);
        questions.setOrientation(LinearLayout.VERTICAL);
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        // The order of these two addView calls is what puts the questions above the FAQ entries.
        page.addView(questions);
        page.addView(list);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(page);
        setContentView(scroll);
        // Drawing the entries FaqHelper already holds keeps the page from starting blank while the
        // load below runs; showEntries clears the section first, so the later result replaces
        // these rows.
        showEntries(FaqHelper.Companion.getInstance().getEntries());
        // On failure the stack trace is printed and the rows already drawn stay as they are.
        loading = FaqHelper.Companion.getInstance().load()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showEntries, Throwable::printStackTrace);
        // The request body is an empty JSON object.
        questionLoading = FeedbackApiClient.instance.getQuestionList(new JSONObject())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showQuestions, Throwable::printStackTrace);
    }

    private void showQuestions(QuestionResult result) {
        // Clearing first means each result replaces the section; a result with null data leaves it
        // empty.
        questions.removeAllViews();
        if (result.getData() == null) {
            return;
        }
        for (QuestionResult.QuestionInfo info : result.getData()) {
            // The title is only the label; every question opens the same feedback detail screen.
            addRow(questions, info.getTitle()).setOnClickListener(v -> FeedbackLauncher.instance.openFeedbackDetail(this));
        }
    }

    private void showEntries(List<FAQResult.FAQInfo> entries) {
        list.removeAllViews();
        for (FAQResult.FAQInfo info : entries) {
            addRow(list, info.getConfigTitle()).setOnClickListener(v -> {
                FeedbackService service = FeedbackCore.instance.getCore().getDataService();
                // A tap does nothing when the host has set no service or the entry has no URL.
                if (service != null && info.getConfigUrl() != null) {
                    service.openWebPage(this, info.getConfigUrl());
                }
            });
        }
        // Because this row is added after every rebuild of the entries, it always stays last.
        addRow(list, "Still need help?").setOnClickListener(v -> FeedbackLauncher.instance.showLauncherDialog(this));
    }

    private TextView addRow(LinearLayout to, String text) {
        TextView row = new TextView(this);
        // The padding is in raw pixels, not dp, so it looks smaller on denser screens.
        row.setPadding(48, 36, 48, 36);
        row.setText(text);
        to.addView(row);
        return row;
    }

    @Override
    protected void onDestroy() {
        // Disposing stops a late result from rebuilding rows of a destroyed activity.
        if (loading != null) {
            loading.dispose();
        }
        if (questionLoading != null) {
            questionLoading.dispose();
        }
        super.onDestroy();
    }
}
