/*
 * One detected face: feature points, a bounding rectangle, Euler angles indexed by PITCH, YAW and
 * ROLL, and organ ratios. Each field starts null.
 */
package com.pririvex.engine.facedetection;

import xiaoying.basedef.QPointFloat;
import xiaoying.utils.QRect;

public class QFDFaceInfo{
    public final static int PITCH = 0;
    public final static int YAW = 1;
    public final static int ROLL = 2;

    public QPointFloat[] featurePoints = null;
	public QRect faceRect = null;
	public float[] eulerAngles = null;
	public QFDOrganInfo organInfo = null;
}
