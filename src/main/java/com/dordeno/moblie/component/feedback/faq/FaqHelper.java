package com.dordeno.moblie.component.feedback.faq;

import com.dordeno.moblie.component.feedbackapi.FeedbackApiClient;
import com.dordeno.moblie.component.feedbackapi.model.FAQResult;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;

/**
 * Keeps the FAQ entries of the last load, so the FAQ pages can ask for an entry's text by id.
 */
public final class FaqHelper {
    public static final FaqHelper Companion = new FaqHelper();

    private List<FAQResult.FAQInfo> entries = new ArrayList<>();

    private FaqHelper() {
    }

    public FaqHelper getInstance() {
        return this;
    }

    /** Fetches the FAQ entries and keeps them; a failed answer keeps the earlier ones. */
    public Single<List<FAQResult.FAQInfo>> load() {
        return FeedbackApiClient.instance.getFaqConfig(new JSONObject()).map(result -> {
            if (result.success && result.getData() != null) {
                entries = result.getData();
            }
            return entries;
        });
    }

    public List<FAQResult.FAQInfo> getEntries() {
        return entries;
    }

    /** The text of entry faqId, "" when no loaded entry has that id. */
    public String getFaqContent(int faqId) {
        for (FAQResult.FAQInfo info : entries) {
            if (info.getConfigId() == faqId) {
                return info.getConfigDetail() == null ? "" : info.getConfigDetail();
            }
        }
        return "";
    }
}
