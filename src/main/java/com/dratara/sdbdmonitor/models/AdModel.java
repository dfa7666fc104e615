package com.dratara.sdbdmonitor.models;

// 广告信息（目前只作为 GPSMonitorApp.adModel / arrAdModel 的类型）
public class AdModel {
}
