/*
 * Detection output: the face array and the index of the biggest face, which stays -1 until set.
 */
package com.pririvex.engine.facedetection;

public class QFDResult {
	public int biggestFaceIdx = -1;
	public QFDFaceInfo[] faceInfo = null;
}
