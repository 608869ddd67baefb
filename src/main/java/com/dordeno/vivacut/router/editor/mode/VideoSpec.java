/*
 * Describes a rectangle by its four edges plus a length, with public mutable fields, a scale that
 * starts at 1.0 and a variant that starts at -1. It passes through Parcels as seven values in a
 * fixed order: the four edges, then length, scale and variant. CREATOR builds an empty spec and
 * fills it with readFromParcel, so that method and writeToParcel must keep the same order.
 */
package com.dordeno.vivacut.router.editor.mode;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoSpec implements Parcelable {

	public int left;
	public int top;
	public int right;
	public int bottom;
	public int length;
	public float scale = 1.0f;
	public int variant = -1;

	public static final Parcelable.Creator<VideoSpec> CREATOR
			= new Parcelable.Creator<VideoSpec>() {
		public VideoSpec createFromParcel(Parcel parcel) {
			return readSpec(parcel);
		}

		public VideoSpec[] newArray(int size) {
			return newSpecArray(size);
		}

		public VideoSpec readSpec(Parcel parcel) {
			VideoSpec spec = new VideoSpec();
			spec.readFromParcel(parcel);
			return spec;
		}

		public VideoSpec[] newSpecArray(int size) {
			return new VideoSpec[size];
		}
	};

	public VideoSpec() {
	}

	/**
	 * Sets only the edges and length; scale stays 1.0 and variant stays -1.
	 */
	public VideoSpec(int left, int top, int right, int bottom, int len) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		this.length = len;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Uses getClass rather than instanceof, so a subclass instance never equals a plain
		// VideoSpec.
		if (o == null || getClass() != o.getClass()) return false;
		VideoSpec that = (VideoSpec) o;
		return left == that.left &&
				top == that.top &&
				right == that.right &&
				bottom == that.bottom &&
				that.length == length &&
				that.scale == scale &&
				that.variant == variant;
	}

	@Override
	public int hashCode() {
		int result;
		result = left;
		result = 31 * result + top;
		result = 31 * result + right;
		result = 31 * result + bottom;
		result = 31 * result + length;
		// scale is added as a float and the sum is truncated to int, so different scales can share
		// a hash. With result 100, 3100+1.0 and 3100+1.5 both become 3101.
		result = (int) (31 * result + scale);
		result = 31 * result + variant;
		return result;
	}

	@Override
	public String toString() {
		// For new VideoSpec(0, 0, 1920, 1080, 5000) this prints Rect(0, 0 - 1920, 1080, 1.0, -1,
		// 5000), with length last.
		return new StringBuilder(32).append("Rect(").append(left).append(", ").
				append(top).append(" - ").append(right).append(", ").append(bottom)
				.append(", ").append(scale).append(", ").append(variant).append(", ")
				.append(length).append(")").toString();
	}


	/**
	 * True when width or height is zero or negative; left 10 with right 10 is empty whatever the
	 * height.
	 */
	public final boolean isEmpty() {
		return this.left >= this.right || this.top >= this.bottom;
	}

	public final int width() {
		return this.right - this.left;
	}

	public final int height() {
		return this.bottom - this.top;
	}

	public final int getLength() {
		return length;
	}

	/**
	 * Copies the four edges and length only; this spec's scale and variant keep their current
	 * values.
	 */
	public void copyFrom(VideoSpec rect) {
		this.left = rect.left;
		this.top = rect.top;
		this.right = rect.right;
		this.bottom = rect.bottom;
		this.length = rect.length;
	}

	public void setScale(float v) {
		this.scale = v;
	}

	public int getVariant() {
		return this.variant;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.left);
		dest.writeInt(this.top);
		dest.writeInt(this.right);
		dest.writeInt(this.bottom);
		dest.writeInt(this.length);
		dest.writeFloat(this.scale);
		dest.writeInt(this.variant);
	}

	public void readFromParcel(Parcel source) {
		this.left = source.readInt();
		this.top = source.readInt();
		this.right = source.readInt();
		this.bottom = source.readInt();
		this.length = source.readInt();
		this.scale = source.readFloat();
		this.variant = source.readInt();
	}
}
