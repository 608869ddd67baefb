/*
 * Base type for project entries that expose only a display name.
 */
package com.dordeno.xiaoying.sdk.utils.project.storyboard;

public abstract class ProjectItem2 {
    public abstract String getDisplayName();
}
