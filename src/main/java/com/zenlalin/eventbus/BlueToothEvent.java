package com.zenlalin.eventbus;

/**
 * 蓝牙刷卡器事件。type：1 错误，2 连接失败，3 进度提示，4 已连接，5 设备号（SNBean），6 刷卡实体，
 * 7 MAC，8 断开，9 发现设备（BlueDeviceInfo），10 卡号，11 搜索结束，12 是否磁条卡
 */
public class BlueToothEvent {
    private int type;
    private String message;
    private Object object;

    public BlueToothEvent(int type, String message) {
        this.type = type;
        this.message = message;
    }

    public BlueToothEvent(int type, Object object) {
        this.type = type;
        this.object = object;
    }

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public Object getObject() {
        return object;
    }
}
