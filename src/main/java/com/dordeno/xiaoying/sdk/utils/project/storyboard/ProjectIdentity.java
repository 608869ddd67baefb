/*
 * Identifies a project by timestamp and name.
 */
package com.dordeno.xiaoying.sdk.utils.project.storyboard;

public class ProjectIdentity {
    public long timestamp = 0;
    public String name;

    public String getInfo() {
        // For example, 5 and "a" give "5_a", and a null name gives "5_null".
        return timestamp + "_" + name;
    }
}
