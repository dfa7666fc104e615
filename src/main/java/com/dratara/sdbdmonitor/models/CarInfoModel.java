package com.dratara.sdbdmonitor.models;

// 车辆详细信息（目前只作为 GPSMonitorApp.carInfoModel 的类型）
public class CarInfoModel {
}
