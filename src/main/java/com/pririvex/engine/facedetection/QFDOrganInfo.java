/*
 * Opening ratios for each eye and the mouth, plus raise ratios for each eyebrow. All start at
 * zero.
 */
package com.pririvex.engine.facedetection;

public class QFDOrganInfo {
	
	// 左眼睁开程度
	public float fLEyeOpenRatio = 0.0f;
	// 右眼睁开程度
	public float fREyeOpenRatio = 0.0f;
	// 左眉毛上扬程度
	public float fLEyebrowRaiseRatio = 0.0f;
	// 右眉毛上扬程度
	public float fREyebrowRaiseRatio = 0.0f;
	// 嘴巴张开程度
	public float fMouthOpenRatio = 0.0f;
}
