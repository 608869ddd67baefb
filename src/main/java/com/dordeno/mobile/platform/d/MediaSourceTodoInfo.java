/*
 * Holds four public string fields; toString prints each in single quotes, so a null field appears
 * as 'null'.
 */
package com.dordeno.mobile.platform.d;

public class MediaSourceTodoInfo {

	public String vcmId;

	public String todoCode;
	public String todoContent;
	public String extraStr;

	@Override
	public String toString() {
		return "MediaSourceTodoInfo{" +
				"vcmId='" + vcmId + '\'' +
				", todoCode='" + todoCode + '\'' +
				", todoContent='" + todoContent + '\'' +
				", extraStr='" + extraStr + '\'' +
				'}';
	}
}
