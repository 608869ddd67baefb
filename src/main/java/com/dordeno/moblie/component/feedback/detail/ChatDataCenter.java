/*
 * Keeps the in-memory message list of a customer-service chat together with its server-side work
 * order. The order id lives in private shared preferences, so it survives restarts. loadHistory
 * replaces the list from the server. sendMessage appends a pending message, opens the order on
 * first use through ensureIssue, and then posts the text. Network work runs on the io scheduler
 * and results come back on the main thread, where the list and the ChatDetailView are touched;
 * release disposes requests still running.
 */
package com.dordeno.moblie.component.feedback.detail;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.dordeno.moblie.component.feedback.FeedbackCore;
import com.dordeno.moblie.component.feedback.config.FeedbackSettings;
import com.dordeno.moblie.component.feedbackapi.FeedbackApiClient;
import com.dordeno.moblie.component.feedbackapi.model.HistoryLogConst;
import com.dordeno.moblie.component.feedbackapi.model.HistoryLogResult;
import com.dordeno.moblie.component.feedbackapi.model.NewIssueRequest;
import com.dordeno.moblie.component.feedbackapi.model.NewIssueResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The messages of the user's work order. The first message opens the order (createIssue) and its
 * id is kept, so later messages and the history (getHistoryLog) belong to the same order.
 */
public final class ChatDataCenter {
    /**
     * The file name and key are fixed, so every ChatDataCenter in the app reads and writes the
     * same single kept order id.
     */
    private static final String PREFS = "qv_fbk_chat";
    private static final String KEY_ISSUE_ID = "issue_id";

    private final ChatDetailView view;
    private final SharedPreferences prefs;
    /**
     * getMessages returns this same list object, and the activity's adapter shares it, so it is
     * changed in place with clear and add and never replaced.
     */
    private final List<ChatMessage> messages = new ArrayList<>();
    /**
     * Every request subscription is added here so that release can dispose those still running.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public ChatDataCenter(Context context, ChatDetailView view) {
        this.view = view;
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getIssueId() {
        // Returns the empty string rather than null when no order has been opened. Callers test
        // isEmpty to decide what to do.
        return prefs.getString(KEY_ISSUE_ID, "");
    }

    public List<ChatMessage> getMessages() {
        return messages;
    }

    public ChatMessage getLastMessage() {
        // Returns null for an empty chat, which FeedbackDetailAct's canSend treats as nothing in
        // flight.
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** Shows the order's history; without an order the chat starts empty. */
    public void loadHistory() {
        String issueId = getIssueId();
        // With no order there is no history to fetch, but the view still gets setItems and
        // onLoadComplete so the send button is refreshed.
        if (issueId.isEmpty()) {
            view.setItems(messages, false);
            view.onLoadComplete();
            return;
        }
        try {
            // The body is {"issueId": id}. put is declared to throw JSONException, which is
            // handled below.
            disposables.add(FeedbackApiClient.instance.getHistoryLog(new JSONObject().put("issueId", issueId))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        // The list is cleared only on success, so a failed reload keeps the
                        // messages already shown.
                        messages.clear();
                        HistoryLogResult.ChatLogResult data = result.getData();
                        // A null data or list leaves the chat empty instead of failing.
                        if (data != null && data.getChatLogList() != null) {
                            for (HistoryLogResult.HistoryLogInfo info : data.getChatLogList()) {
                                messages.add(toMessage(info));
                            }
                        }
                        // There is no paging here: hasMore is passed as false both in this branch
                        // and in the empty case.
                        view.setItems(messages, false);
                        view.onLoadComplete();
                    }, e -> {
                        // String.valueOf turns a null error message into "null" instead of
                        // throwing.
                        view.showToast(String.valueOf(e.getMessage()));
                        view.onLoadComplete();
                    }));
        } catch (JSONException e) {
            // When the body cannot be built, no request is made, but onLoadComplete still runs so
            // the input state is refreshed.
            view.onLoadComplete();
        }
    }

    /**
     * The entry's type, which is the sender side, goes to the constructor. chatLogType becomes
     * contentType and gmtCreate becomes the create time.
     */
    static ChatMessage toMessage(HistoryLogResult.HistoryLogInfo info) {
        ChatMessage message = new ChatMessage(info.getType());
        message.setId(info.getId());
        message.setContent(info.getContent());
        message.setContentType(info.getChatLogType());
        message.setCreateTime(info.getGmtCreate());
        return message;
    }

    /** Shows the message at once as sending; it is marked sent, or failed, when the server answers. */
    public void sendMessage(String content) {
        ChatMessage message = new ChatMessage(HistoryLogConst.FROM_USER);
        message.setContent(content);
        message.setContentType(HistoryLogConst.CONTENT_TYPE_TEXT);
        message.setCreateTime(System.currentTimeMillis());
        // The message is added before any request so the row shows at once. The sending flag is
        // what FeedbackDetailAct's canSend checks to block a second send until onSent clears it.
        message.setPending(true);
        message.setSending(true);
        messages.add(message);
        try {
            view.sendItem(message);
        } catch (JSONException e) {
            // The error is only printed, and the request below still goes ahead.
            e.printStackTrace();
        }
        // defer calls ensureIssue at subscription on the io thread chosen by subscribeOn, so the
        // preference read and the order request happen off the main thread. Any error reaches the
        // second handler and marks the message failed, including a failed createIssue or a
        // JSONException thrown inside flatMap.
        disposables.add(Single.defer(this::ensureIssue)
                .flatMap(issueId -> FeedbackApiClient.instance.updateIssue(new JSONObject()
                        .put("issueId", issueId)
                        .put("content", content)
                        .put("contentType", HistoryLogConst.CONTENT_TYPE_TEXT)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onSent(message, response.success), e -> onSent(message, false)));
    }

    /**
     * On success the message ends up neither pending nor failed. On failure it stays pending and
     * is flagged failed. The send time is stamped in both cases, and updateItem redraws the row
     * and refreshes the send button.
     */
    private void onSent(ChatMessage message, boolean success) {
        message.setSending(false);
        message.setPending(!success);
        message.setFailed(!success);
        message.setSendTime(System.currentTimeMillis());
        view.updateItem(message);
    }

    /** The kept order id, or a new order opened with the host's settings. */
    private Single<String> ensureIssue() {
        String issueId = getIssueId();
        if (!issueId.isEmpty()) {
            return Single.just(issueId);
        }
        FeedbackSettings settings = FeedbackCore.instance.getCore().getSettings();
        // The third argument is fixed at 0. The second argument is 1 for a pro user and 0
        // otherwise.
        NewIssueRequest request = new NewIssueRequest(settings.getDuiddigest(), settings.isProUser() ? 1 : 0, 0);
        // The system version is the API level as text, so 33 is sent as "33".
        request.setSysVer(String.valueOf(Build.VERSION.SDK_INT));
        request.setDeviceType(Build.MODEL);
        request.setChannel(settings.getChannel());
        request.setAppVersion(settings.getAppVersion());
        request.setAuid(settings.getAuid());
        request.setAppKey(String.valueOf(settings.getProductId()));
        request.setCountryCode(settings.getCountryCode());
        request.setLang(settings.getLanguage());
        return FeedbackApiClient.instance.createIssue(request).map((NewIssueResult result) -> {
            // Throwing inside map turns into the Single's error, so no id is stored and the next
            // send tries to open an order again.
            if (!result.success || result.getData() == null) {
                throw new IllegalStateException(String.valueOf(result.message));
            }
            String id = result.getData().getIssueId();
            // apply writes to disk later, but the in-memory preferences already hold the id, so
            // the next getIssueId returns it.
            prefs.edit().putString(KEY_ISSUE_ID, id).apply();
            return id;
        });
    }

    public void release() {
        // clear disposes every tracked request but leaves the container usable, so later sends are
        // still tracked.
        disposables.clear();
    }
}
