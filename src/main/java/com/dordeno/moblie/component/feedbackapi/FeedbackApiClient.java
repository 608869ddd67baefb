/*
 * Wraps each feedback endpoint in a method that returns an RxJava Single. Each method gets a
 * FeedbackService from HttpServiceFactory for the endpoint path, turns the caller's parameters
 * into a request body with PostParamsBuilder, and returns the Single from the matching
 * FeedbackService method. Any exception while setting up the call comes back as Single.error, so
 * callers see setup failures in their error handler rather than as a throw. Only a null argument
 * throws directly, since that check comes before each try block.
 */
package com.dordeno.moblie.component.feedbackapi;

import io.reactivex.Single;

import com.google.gson.Gson;
import com.dordeno.mobile.platform.httpcore.BaseResponse;
import com.dordeno.mobile.platform.httpcore.HttpServiceFactory;
import com.dordeno.mobile.platform.httpcore.PostParamsBuilder;
import com.dordeno.moblie.component.feedbackapi.model.FAQResult;
import com.dordeno.moblie.component.feedbackapi.model.HistoryLogResult;
import com.dordeno.moblie.component.feedbackapi.model.NewIssueRequest;
import com.dordeno.moblie.component.feedbackapi.model.NewIssueResult;
import com.dordeno.moblie.component.feedbackapi.model.NewMessageStateResult;
import com.dordeno.moblie.component.feedbackapi.model.PhoneInfoResult;
import com.dordeno.moblie.component.feedbackapi.model.QuestionResult;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * 该类提供了问题反馈所需要与服务端交互的接口
 */
public final class FeedbackApiClient {

    /**
     * One shared instance; the private constructor keeps it the only one.
     */
    public final static FeedbackApiClient instance = new FeedbackApiClient();

    /**
     * 请求问题反馈类别列表接口
     *
     * @param requestParam 请求参数
     * @return 后台返回内容
     */
    public final Single<QuestionResult> getQuestionList(JSONObject requestParam) {
        // Null is rejected here, outside the try, so it throws instead of becoming Single.error.
        Intrinsics.checkParameterIsNotNull(requestParam, "requestParam");
        Single<QuestionResult> single = null;

        try {
            // The path given here, the one given to buildRequestBody and the @POST path on
            // fetchQuestionList are the same string; keep all three in step when changing an
            // endpoint.
            FeedbackService feedbackService = HttpServiceFactory.getServiceInstance(FeedbackService.class,
                    "api/rest/workorder/getQuestionList");
            RequestBody reqBody = PostParamsBuilder.buildRequestBody("api/rest/workorder/getQuestionList",
                    requestParam);
            Intrinsics.checkExpressionValueIsNotNull(reqBody, "PostParamsBuilder.buildR…stBody(url, requestParam)");
            single = feedbackService.fetchQuestionList(reqBody);
        } catch (Exception e) {
            // Covers failures in getting the service or building the body, which then reach the
            // subscriber through onError instead of this call.
            single = Single.error((Throwable) e);
            Intrinsics.checkExpressionValueIsNotNull(single, "Single.error(e)");
        }

        return single;
    }

    /**
     * 请求问题反馈的FAQ配置列表的接口
     *
     * @param requestParam 请求参数
     * @return 后台返回内容
     */
    public final Single<FAQResult> getFaqConfig(JSONObject requestParam) {
        Intrinsics.checkParameterIsNotNull(requestParam, "requestParam");
        Single<FAQResult> single = null;
        try {
            FeedbackService service = HttpServiceFactory.getServiceInstance(FeedbackService.class, "api/rest/support/appConfig/queryConfiguration");
            RequestBody body = PostParamsBuilder.buildRequestBody("api/rest/support/appConfig/queryConfiguration", requestParam);
            Intrinsics.checkExpressionValueIsNotNull(body, "PostParamsBuilder.buildR…stBody(url, requestParam)");
            // Returned as given by FeedbackService; this method adds no scheduling or retry.
            single = service.fetchFaqConfig(body);
        } catch (Exception e) {
            single = Single.error((Throwable) e);
            Intrinsics.checkExpressionValueIsNotNull(single, "Single.error(e)");
        }

        return single;
    }

    /**
     * 请求问题反馈日志接口
     *
     * @param requestParam 请求参数
     * @return 后台返回内容
     */
    public final Single<HistoryLogResult> getHistoryLog(JSONObject requestParam) {
        Intrinsics.checkParameterIsNotNull(requestParam, "requestParam");
        Single<HistoryLogResult> single = null;
        try {
            FeedbackService service = HttpServiceFactory.getServiceInstance(FeedbackService.class, "api/rest/workorder/getHistoryLog");
            RequestBody body = PostParamsBuilder.buildRequestBody("api/rest/workorder/getHistoryLog", requestParam);
            Intrinsics.checkExpressionValueIsNotNull(body, "PostParamsBuilder.buildR…stBody(url, requestParam)");
            single = service.fetchHistoryLog(body);
        } catch (Exception e) {
            single = Single.error((Throwable) e);
            Intrinsics.checkExpressionValueIsNotNull(single, "Single.error(e)");
        }

        return single;
    }

    /**
     * 请求问题反馈客户端当前手机信息的接口
     *
     * @param requestParam 请求参数
     * @return 后台返回内容
     */
    public final Single<PhoneInfoResult> getPhoneInfo(JSONObject requestParam) {
        Intrinsics.checkParameterIsNotNull(requestParam, "requestParam");
        Single<PhoneInfoResult> single = null;

        try {
            FeedbackService service = HttpServiceFactory.getServiceInstance(FeedbackService.class, "api/rest/workorder/getPhone");
            // The only call here that passes false as the third argument to buildRequestBody; the
            // others use the two-argument form.
            RequestBody body = PostParamsBuilder.buildRequestBody("api/rest/workorder/getPhone", requestParam, false);
            Intrinsics.checkExpressionValueIsNotNull(body, "PostParamsBuilder.buildR…url, requestParam, false)");
            single = service.fetchPhoneInfo(body);
        } catch (Exception e) {
            single = Single.error((Throwable) e);
            Intrinsics.checkExpressionValueIsNotNull(single, "Single.error(e)");
        }

        return single;
    }

    /**
     * 新建问题反馈接口
     *
     * @param newIssueRequest 请求参数
     * @return 后台返回内容
     */
    public final Single<NewIssueResult> createIssue(NewIssueRequest newIssueRequest) {
        Intrinsics.checkParameterIsNotNull(newIssueRequest, "newIssueRequest");
        Single<NewIssueResult> single;
        try {
            // Round-trips the request through Gson so it fits the same JSONObject-based builder;
            // by default Gson leaves out null fields, so unset fields are absent from the body.
            JSONObject requestParam = new JSONObject(new Gson().toJson(newIssueRequest));
            FeedbackService service = HttpServiceFactory.getServiceInstance(FeedbackService.class, "api/rest/workorder/createIssue");
            RequestBody body = PostParamsBuilder.buildRequestBody("api/rest/workorder/createIssue", requestParam);
            Intrinsics.checkExpressionValueIsNotNull(body, "PostParamsBuilder.buildR…stBody(url, requestParam)");
            single = service.createIssue(body);
        } catch (Exception e) {
            // A Gson or JSON parsing failure also lands here and is returned as Single.error.
            single = Single.error((Throwable) e);
            Intrinsics.checkExpressionValueIsNotNull(single, "Single.error(e)");
        }
        return single;
    }

    /**
     * 更新问题反馈接口
     *
     * @param requestParam 请求参数
     * @return 后台返回内容
     */
    public final Single<BaseResponse> updateIssue(JSONObject requestParam) {
        Intrinsics.checkParameterIsNotNull(requestParam, "requestParam");
        Single<BaseResponse> single;
        try {
            FeedbackService service = HttpServiceFactory.getServiceInstance(FeedbackService.class, "api/rest/workorder/updateIssue");
            RequestBody body = PostParamsBuilder.buildRequestBody("api/rest/workorder/updateIssue", requestParam);
            Intrinsics.checkExpressionValueIsNotNull(body, "PostParamsBuilder.buildR…stBody(url, requestParam)");
            // updateIssue and submitFeedback yield a plain BaseResponse with no typed payload.
            single = service.updateIssue(body);
        } catch (Exception e) {
            single = Single.error((Throwable) e);
            Intrinsics.checkExpressionValueIsNotNull(single, "Single.error(e)");

        }
        return single;
    }

    /**
     * 检测问题反馈新消息的接口
     *
     * @param requestParam 请求参数
     * @return 后台返回内容
     */
    public final Single<NewMessageStateResult> checkNewMessage(JSONObject requestParam) {
        Intrinsics.checkParameterIsNotNull(requestParam, "requestParam");
        Single<NewMessageStateResult> single = null;
        try {
            FeedbackService service = HttpServiceFactory.getServiceInstance(FeedbackService.class, "api/rest/workorder/checkNewMessage");
            RequestBody body = PostParamsBuilder.buildRequestBody("api/rest/workorder/checkNewMessage", requestParam);
            Intrinsics.checkExpressionValueIsNotNull(body, "PostParamsBuilder.buildR…stBody(url, requestParam)");
            // Same steps as the methods above; only the path and the service method differ.
            single = service.checkNewMessage(body);
        } catch (Exception e) {
            single = Single.error((Throwable) e);
            Intrinsics.checkExpressionValueIsNotNull(single, "Single.error(e)");
        }

        return single;
    }

    /**
     * 问题反馈提交接口
     *
     * @param requestParam 请求参数
     * @return 后台返回内容
     */
    public final Single<BaseResponse> submitFeedback(JSONObject requestParam) {
        Intrinsics.checkParameterIsNotNull(requestParam, "requestParam");
        Single<BaseResponse> single = null;
        try {
            FeedbackService service = HttpServiceFactory.getServiceInstance(FeedbackService.class, "api/rest/workorder/feedback");
            RequestBody body = PostParamsBuilder.buildRequestBody("api/rest/workorder/feedback", requestParam);
            Intrinsics.checkExpressionValueIsNotNull(body, "PostParamsBuilder.buildR…stBody(url, requestParam)");
            single = service.submitFeedback(body);
        } catch (Exception e) {
            single = Single.error((Throwable) e);
            Intrinsics.checkExpressionValueIsNotNull(single, "Single.error(e)");
        }
        return single;
    }

    /**
     * Private, so callers go through instance.
     */
    private FeedbackApiClient() {
    }
}
