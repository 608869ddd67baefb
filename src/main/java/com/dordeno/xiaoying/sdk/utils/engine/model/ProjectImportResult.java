package com.dordeno.xiaoying.sdk.utils.engine.model;

public class ProjectImportResult {
}
