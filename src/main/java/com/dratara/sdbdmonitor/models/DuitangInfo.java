package com.dratara.sdbdmonitor.models;

// 图片信息（目前只作为 GPSMonitorApp.allDuitangInfo 的值类型）
public class DuitangInfo {
}
