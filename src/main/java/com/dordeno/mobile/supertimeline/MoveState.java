package com.dordeno.mobile.supertimeline;

/**
 * 移动的状态
 *
 */
public enum MoveState {
    Start,//开始变动
    Ing,//正在变动
    End,//结束变动
    None//未操作状态
}
