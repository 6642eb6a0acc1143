/*
 * Turns server JSON strings into model objects with fastjson. Most methods parse the response and
 * step into its data object, often then into dataList. They serialize that inner node back to text
 * and pass it to JsonStringToBean for one object or JsonStringToArrayBean for a list, with the
 * target class chosen by the caller. GetGuangGao instead binds the whole response and catches
 * failures.
 */
package itmo.riyou.com.myfastjson;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import itmo.riyou.com.model.GameModel;
import itmo.riyou.com.model.GiftDataModel;
import itmo.riyou.com.model.GuangGaoModel;
import itmo.riyou.com.model.MainGiftGetGiftModel;
import itmo.riyou.com.model.MainModel;

import java.util.List;

public class MyFastJsonUtils {

	/**
	 * The cast to T is unchecked, so the caller's expected type decides T; if cla builds some
	 * other type, a ClassCastException appears where the result is assigned or returned.
	 */
	public static <T> T JsonStringToBean(String json, Class cla) {
		return (T) JSON.parseObject(json, cla);
	}

	/**
	 * data:[]
	 */
	public static List JsonStringToArrayBean(String json, Class cla) {
		return JSON.parseArray(json, cla);
	}

	/**
	 * replay 類
	 */
	public static List GiftJsonToBean(String json, Class cla) {
		// If the response has no data key, getJSONArray returns null and toJSONString throws
		// NullPointerException; the data and dataList lookups in the methods below fail the same
		// way.
		JSONArray jsonarray = JSONObject.parseObject(json).getJSONArray("data");
		return JsonStringToArrayBean(jsonarray.toJSONString(), cla);
	}

	/**
	 * replay 類 詳情
	 */
	public static GiftDataModel GiftDataJsonToBean(String json, Class cla) {
		JSONObject jsonObject = JSONObject.parseObject(json).getJSONObject("data");
		return JsonStringToBean(jsonObject.toJSONString(), cla);
	}

	/**
	 * game data 類 詳情
	 */
	public static GameModel GameDatalsJTB(String json, Class cla) {
		JSONObject jsonObject = JSONObject.parseObject(json).getJSONObject("data");
		return JsonStringToBean(jsonObject.toJSONString(), cla);
	}

	/**
	 * [首页 轮播图]
	 */
	public static MainModel MainDataksJTB(String json, Class cla) {
		// Here dataList must be an object, not an array: for
		// {"data":{"dataList":{"carouselNum":"3",...}}} the inner object is bound to cla, whose
		// result must be a MainModel.
		JSONObject dataList = JSONObject.parseObject(json).getJSONObject("data").getJSONObject("dataList");
		return JsonStringToBean(dataList.toJSONString(), cla);
	}

	/**
	 * [首页 游戏攻略]
	 */
	public static List MainStrategyJTB(String json, Class cla) {
		// For {"data":{"dataList":[{...},{...}]}} this returns a two-element list of cla
		// instances, and an empty array gives an empty list; the later list methods use the same
		// data.dataList path.
		JSONArray jsonArray = JSONObject.parseObject(json).getJSONObject("data").getJSONArray("dataList");
		return JsonStringToArrayBean(jsonArray.toJSONString(), cla);
	}

	/**
	 * [首页 新游平台]
	 */
	public static List MainNewGameJTB(String json, Class cla) {
		JSONArray jsonArray = JSONObject.parseObject(json).getJSONObject("data").getJSONArray("dataList");
		return JsonStringToArrayBean(jsonArray.toJSONString(), cla);
	}

	/**
	 * [首页 业界热点]
	 */
	public static List MainIndustryJTB(String json, Class cla) {
		JSONArray jsonArray = JSONObject.parseObject(json).getJSONObject("data").getJSONArray("dataList");
		return JsonStringToArrayBean(jsonArray.toJSONString(), cla);
	}

	/**
	 * [首页 评测推荐]
	 */
	public static List MainEvaluatingJTB(String json, Class cla) {
		JSONArray jsonArray = JSONObject.parseObject(json).getJSONObject("data").getJSONArray("dataList");
		return JsonStringToArrayBean(jsonArray.toJSONString(), cla);
	}

	/**
	 * [首页 视屏]
	 */
	public static List MainVideoJTB(String json, Class cla) {
		JSONArray jsonArray = JSONObject.parseObject(json).getJSONObject("data").getJSONArray("dataList");
		return JsonStringToArrayBean(jsonArray.toJSONString(), cla);
	}

	/**
	 * [首页 预告]
	 */
	public static List MainBeforehanJTB(String json, Class cla) {
		JSONArray jsonArray = JSONObject.parseObject(json).getJSONObject("data").getJSONArray("dataList");
		return JsonStringToArrayBean(jsonArray.toJSONString(), cla);
	}

	/**
	 * [首页 礼包]
	 */
	public static List MainGifWelfare(String json, Class cla) {
		JSONArray jsonArray = JSONObject.parseObject(json).getJSONObject("data").getJSONArray("dataList");
		return JsonStringToArrayBean(jsonArray.toJSONString(), cla);
	}

	/**
	 * [首页 礼包详情]
	 */
	public static MainGiftGetGiftModel MainGiftGetGiftJTB(String json, Class cla) {
		JSONObject dataList = JSONObject.parseObject(json).getJSONObject("data").getJSONObject("dataList");
		return JsonStringToBean(dataList.toJSONString(), cla);
	}
	/**
	 * [首页 收藏 byDir]
	 */
	public static List GetUserCollectJTB(String json, Class cla) {
		JSONArray jsonArray = JSONObject.parseObject(json).getJSONObject("data").getJSONArray("dataList");
		return JsonStringToArrayBean(jsonArray.toJSONString(), cla);
	}
	/**
	 * 
	 * 广告
	 */
	public static GuangGaoModel GetGuangGao(String json, Class cla) {
		GuangGaoModel model = null;
		try {
			// Binds the whole response without unwrapping data; any exception, including from null
			// or malformed json, is swallowed and null is returned.
			JSONObject jsonObject = JSONObject.parseObject(json);
			model = JsonStringToBean(jsonObject.toJSONString(), cla);
		} catch (Exception e) {
		}
		return model;
	}
}
