package com.dordeno.xiaoying.sdk.db;

/** The project table under the name its callers use (see database.ProjectDao). */
public class ProjectDbHelper extends com.dordeno.xiaoying.sdk.database.ProjectDao {
}
