/*
 * Lets Retrofit read and send bodies as plain strings. For a declared type of String, the response
 * converter returns the whole body as text, and the request converter wraps the value as a
 * text/plain body. For any other type, both methods return null so Retrofit moves on to its next
 * factory.
 */
package com.dordeno.mobile.platform.c;

import retrofit2.Converter;
import retrofit2.Retrofit;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class StringConverterFactory extends Converter.Factory {

	private static final MediaType TEXT_PLAIN = MediaType.parse("text/plain");

	@Override
	public Converter<ResponseBody, String> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
		if (String.class.equals(type)) {
			return new Converter<ResponseBody, String>() {

				@Override
				public String convert(ResponseBody value) throws IOException {
					// Reads the entire body into memory at once.
					return value.string();
				}
			};
		}
		return null;
	}

	@Override
	public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
		if (String.class.equals(type)) {
			return new Converter<String, RequestBody>() {

				@Override
				public RequestBody convert(String value) throws IOException {
					return RequestBody.create(TEXT_PLAIN, value);
				}
			};
		}
		return null;
	}
}
