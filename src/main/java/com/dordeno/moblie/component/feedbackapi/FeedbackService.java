package com.dordeno.moblie.component.feedbackapi;

import io.reactivex.Single;

import com.dordeno.mobile.platform.httpcore.BaseResponse;
import com.dordeno.moblie.component.feedbackapi.model.FAQResult;
import com.dordeno.moblie.component.feedbackapi.model.HistoryLogResult;
import com.dordeno.moblie.component.feedbackapi.model.NewIssueResult;
import com.dordeno.moblie.component.feedbackapi.model.NewMessageStateResult;
import com.dordeno.moblie.component.feedbackapi.model.PhoneInfoResult;
import com.dordeno.moblie.component.feedbackapi.model.QuestionResult;

import retrofit2.http.Body;
import retrofit2.http.POST;

import okhttp3.RequestBody;

/**
 * 该类提供了问题反馈所需要与服务端交互的接口
 */
public interface FeedbackService {


    /**
     * 问题反馈提交接口
     *
     * @param reqBody 反馈接口请求体 {@link RequestBody}
     * @return {@link BaseResponse}
     */

    @POST("api/rest/workorder/feedback")
    Single<BaseResponse> submitFeedback(@Body RequestBody reqBody);

    /**
     * 请求问题反馈的FAQ配置列表的接口
     *
     * @param reqBody {@link RequestBody}
     * @return {@link FAQResult}
     */
    @POST("api/rest/support/appConfig/queryConfiguration")
    Single<FAQResult> fetchFaqConfig(@Body RequestBody reqBody);

    /**
     * 请求问题反馈日志接口
     *
     * @param reqBody {@link RequestBody}
     * @return {@link HistoryLogResult}
     */
    @POST("api/rest/workorder/getHistoryLog")
    Single<HistoryLogResult> fetchHistoryLog(@Body RequestBody reqBody);

    /**
     * 请求问题反馈客户端当前手机信息的接口
     *
     * @param reqBody {@link RequestBody}
     * @return {@link PhoneInfoResult}
     */
    @POST("api/rest/workorder/getPhone")
    Single<PhoneInfoResult> fetchPhoneInfo(@Body RequestBody reqBody);

    /**
     * 新建问题反馈接口
     *
     * @param reqBody {@link RequestBody}
     * @return {@link NewIssueResult}
     */
    @POST("api/rest/workorder/createIssue")
    Single<NewIssueResult> createIssue(@Body RequestBody reqBody);

    /**
     * 检测问题反馈新消息的接口
     *
     * @param reqBody {@link RequestBody}
     * @return {@link NewMessageStateResult}
     */
    @POST("api/rest/workorder/checkNewMessage")
    Single<NewMessageStateResult> checkNewMessage(@Body RequestBody reqBody);

    /**
     * 更新问题反馈接口
     *
     * @param reqBody {@link RequestBody}
     * @return {@link BaseResponse}
     */
    @POST("api/rest/workorder/updateIssue")
    Single<BaseResponse> updateIssue(@Body RequestBody reqBody);

    /**
     * 获取问题列表
     *
     * @param reqBody {@link RequestBody}
     * @return {@link QuestionResult}
     */
    @POST("api/rest/workorder/getQuestionList")
    Single<QuestionResult> fetchQuestionList(@Body RequestBody reqBody);


}
