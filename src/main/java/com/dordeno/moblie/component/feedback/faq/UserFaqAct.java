package com.dordeno.moblie.component.feedback.faq;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.moblie.component.feedback.FeedbackCore;
import com.dordeno.moblie.component.feedback.FeedbackLauncher;
import com.dordeno.moblie.component.feedback.FeedbackService;
import com.dordeno.moblie.component.feedbackapi.model.FAQResult;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The help centre: one row a FAQ entry, opened as its web page, and a last row for when the
 * answers don't help, which offers customer service.
 */
public class UserFaqAct extends FragmentActivity {
    private LinearLayout list;
    private Disposable loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
        showEntries(FaqHelper.Companion.getInstance().getEntries());
        loading = FaqHelper.Companion.getInstance().load()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showEntries, Throwable::printStackTrace);
    }

    private void showEntries(List<FAQResult.FAQInfo> entries) {
        list.removeAllViews();
        for (FAQResult.FAQInfo info : entries) {
            addRow(info.getConfigTitle()).setOnClickListener(v -> {
                FeedbackService service = FeedbackCore.instance.getCore().getDataService();
                if (service != null && info.getConfigUrl() != null) {
                    service.openWebPage(this, info.getConfigUrl());
                }
            });
        }
        addRow("Still need help?").setOnClickListener(v -> FeedbackLauncher.instance.showLauncherDialog(this));
    }

    private TextView addRow(String text) {
        TextView row = new TextView(this);
        row.setPadding(48, 36, 48, 36);
        row.setText(text);
        list.addView(row);
        return row;
    }

    @Override
    protected void onDestroy() {
        if (loading != null) {
            loading.dispose();
        }
        super.onDestroy();
    }
}
