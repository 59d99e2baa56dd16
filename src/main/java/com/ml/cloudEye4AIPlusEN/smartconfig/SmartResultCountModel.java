/*
 * Count result for smart analysis. It adds total and real-time counts, enable flags, alarm counts,
 * a marker position and a wire id to the id, rectangles and frame type inherited from
 * SmartResultModel.
 */
package com.ml.cloudEye4AIPlusEN.smartconfig;

public class SmartResultCountModel extends SmartResultModel {

    // 是否使能
    public int total_enable;
    // 总人数
    public int total_count;
    // 超标总人数浓缩
    public int total_alarm_num;
    // 实时客流已统计
    public int real_rate_enable;
    // 实时人数
    public int real_count;
    // 超标人数浓缩
    public int rate_alarm_num;
    // 标记位置坐标
    public CountRuleStruct.ANTS_COM_ABS_POINT pos;

    /**
     * wireId is kept as its own value beside the inherited dwId; nothing in this class links or
     * checks the two.
     */
    public int wireId;

    public int getTotal_enable() {
        return total_enable;
    }

    public void setTotal_enable(int total_enable) {
        this.total_enable = total_enable;
    }

    public int getTotal_count() {
        return total_count;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    public int getTotal_alarm_num() {
        return total_alarm_num;
    }

    public void setTotal_alarm_num(int total_alarm_num) {
        this.total_alarm_num = total_alarm_num;
    }

    public int getReal_rate_enable() {
        return real_rate_enable;
    }

    public void setReal_rate_enable(int real_rate_enable) {
        this.real_rate_enable = real_rate_enable;
    }

    public int getReal_count() {
        return real_count;
    }

    public void setReal_count(int real_count) {
        this.real_count = real_count;
    }

    public int getRate_alarm_num() {
        return rate_alarm_num;
    }

    public void setRate_alarm_num(int rate_alarm_num) {
        this.rate_alarm_num = rate_alarm_num;
    }

    /**
     * pos is returned by reference, so changing the returned point changes this result. It stays
     * null until set.
     */
    public CountRuleStruct.ANTS_COM_ABS_POINT getPos() {
        return pos;
    }

    public void setPos(CountRuleStruct.ANTS_COM_ABS_POINT pos) {
        this.pos = pos;
    }

    public int getWireId() {
        return wireId;
    }

    public void setWireId(int wireId) {
        this.wireId = wireId;
    }
}
