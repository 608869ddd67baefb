/*
 * Public data holder for user details; uid is a boxed Long that may be null, which
 * UserRouter.getUserId handles.
 */
package com.dordeno.vivacut.router.user;

public class UserInfo2 {
    public String address;
    public String nickname;
    public String token;

    public int gender;
    public int accountType;
    public long platformUserId;
    public String unionId;
    public long productId;

    public String avatarUrl;

    public Long uid;
}
