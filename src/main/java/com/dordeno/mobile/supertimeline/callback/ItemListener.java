/*
 * Callbacks for changing a list of ClipBean items: adding, inserting at a position, removing,
 * moving, replacing and updating them, finding one by id, selecting one, and setting an item's
 * mute state, transition duration, trim range and key times.
 */
package com.dordeno.mobile.supertimeline.callback;

import com.dordeno.mobile.supertimeline.bean.ClipBean;

import java.util.List;

/**
 * 事件监听回调
 *
 */
public interface ItemListener {
    void addItem(ClipBean clipBean);  //添加

    void insertItem(int insertPosition, ClipBean clipBean);//插入元素

    void removeItem(ClipBean clipBean);  //移除

    void removeAll();  //移除全部

    void moveItem(int start, int end);  //移动

    void replaceItem(ClipBean removeClipBean, ClipBean newClipBean);  //替换元素

    void updateItem(ClipBean clipBean);  //更新元素

    ClipBean findItemById(String id);  //获取元素

    void setItemMute(ClipBean clipBean, boolean isMute);

    void setTransitionDuration(ClipBean clipBean, long duration);

    void setItemRange(ClipBean clipBean, long newStartTrim, long newLength);  //设置范围

    void setKeyTimes(ClipBean clipBean, List<Long> keyTime);  //设置关键时间点

    void selectItem(ClipBean clipBean);  //选择
}
