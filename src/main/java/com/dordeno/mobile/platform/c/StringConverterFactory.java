package com.dordeno.mobile.platform.c;

import f.e_2;
import f.n;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Converts only the String type in both directions and returns null for every other type.
 */
public class StringConverterFactory extends e_2.a_2 {

	private static final MediaType TEXT_PLAIN = MediaType.qb("text/plain");

	@Override
	public e_2<ResponseBody, String> a(Type type, Annotation[] annotations, n retrofit) {
		if (String.class.equals(type)) {
			return new e_2<ResponseBody, String>() {

				@Override
				public String convert(ResponseBody value) throws IOException {
					// Reads the whole response body into memory as one string.
					return value.string();
				}
			};
		}
		return null;
	}

	@Override
	public e_2<?, RequestBody> a(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, n retrofit) {
		if (String.class.equals(type)) {
			return new e_2<String, RequestBody>() {

				@Override
				public RequestBody convert(String value) throws IOException {
					// Sends the string as a text/plain request body.
					return RequestBody.create(TEXT_PLAIN, value);
				}
			};
		}
		return null;
	}
}
