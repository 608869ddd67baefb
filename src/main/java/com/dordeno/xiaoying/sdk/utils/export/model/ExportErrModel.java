/*
 * Extends the engine's producer error info with four extra fields of its own, so export failures
 * can carry audio, video decode and video processing codes plus user data next to the inherited
 * fields. copyFrom fills the inherited part and toString prints both parts together.
 */
package com.dordeno.xiaoying.sdk.utils.export.model;

import xiaoying.engine.producer.QProducer;

public class ExportErrModel extends QProducer.QProducerErrInfo {
    public int audioErr;
    public int videoDecErr;
    public int videoProcErr;
    public String stateUserData;

    /**
     * Copies the nine inherited fields from the given engine object; audioErr, videoDecErr,
     * videoProcErr and stateUserData are left unchanged and must be set separately. The argument
     * must not be null.
     */
    public void copyFrom(QProducer.QProducerErrInfo qProducerErrInfo) {
        mAPrcErr = qProducerErrInfo.mAPrcErr;
        mbTransition = qProducerErrInfo.mbTransition;
        mClipIndex = qProducerErrInfo.mClipIndex;
        mErrTime = qProducerErrInfo.mErrTime;
        mHWException = qProducerErrInfo.mHWException;
        mLeftClipIndex = qProducerErrInfo.mLeftClipIndex;
        mRightClipIndex = qProducerErrInfo.mRightClipIndex;
        mVDecErr = qProducerErrInfo.mVDecErr;
        mVPrcErr = qProducerErrInfo.mVPrcErr;
    }

    @Override
    public String toString() {
        // Prints the four added fields first and then the inherited ones, with stateUserData
        // quoted.
        return "ExportErrModel{" +
                "audioErr=" + audioErr +
                ", videoDecErr=" + videoDecErr +
                ", videoProcErr=" + videoProcErr +
                ", mErrTime=" + mErrTime +
                ", mAPrcErr=" + mAPrcErr +
                ", mVDecErr=" + mVDecErr +
                ", mVPrcErr=" + mVPrcErr +
                ", mbTransition=" + mbTransition +
                ", mLeftClipIndex=" + mLeftClipIndex +
                ", mRightClipIndex=" + mRightClipIndex +
                ", mClipIndex=" + mClipIndex +
                ", mHWException=" + mHWException +
                ", stateUserData='" + stateUserData + '\'' +
                '}';
    }
}
