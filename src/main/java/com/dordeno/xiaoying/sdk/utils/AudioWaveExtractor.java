package com.dordeno.xiaoying.sdk.utils;

public class AudioWaveExtractor {
}
