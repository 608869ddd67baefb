package com.dordeno.auth.sina;

import com.google.gson.JsonObject;

import f.c.f_2;
import f.c.u;

import java.util.HashMap;

interface SinaUserInfoApi {

    @f_2("https://api.weibo.com/2/users/show.json")
    f.b_2<JsonObject> fetchUserInfo(@u HashMap<String, String> paramsMap);
}
