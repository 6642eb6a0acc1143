package itmo.riyou.com.model;

/** 壁纸详情 (调用方不读取字段) */
public class WallpaperDetailModel {
}
