/*
 * Groups calls that need no chat or feed context: file uploads, the update check and the advert
 * list. The two uploads put only the file name in the map and hand the File itself to the
 * inherited executeUriWithFile, using a full URL rather than a path. checkUpdate sends no uid or
 * skey at all, while getAdverts does.
 */
package com.yq.mmya.service;

import com.yq.mmya.F;
import com.yq.mmya.util.PropertiesUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ComService extends BaseService {

	private static ComService instance;

	private ComService() {
	}

	public static ComService getInstance() {
		if (instance == null)
			instance = new ComService();
		return instance;
	}
	public PPResultDo updateBinaryFile(String uri){
		// Only wraps the path in a File. The file is not checked here.
		return updateBinaryFile(new File(uri));
	}

	public PPResultDo updateBinaryFile(File file){
		Map<String, String> data = new HashMap<String, String>();
		data.put("fileName", file.getName());
		PPResultDo result = executeUriWithFile(
				"http://api.example/common/uploadBinary", data,
				file);
		return result;
	}
	private PPResultDo uploadPic(File file){
		Map<String, String> data = new HashMap<String, String>();
		data.put("fileName", file.getName());
		PPResultDo result = executeUriWithFile(
				"http://api.example/common/uploadPic", data,
				file);
		return result;
	}
	/**
	 * Public entry point for picture uploads; the File overload is private.
	 */
	public PPResultDo uploadPic(String uri){
		return uploadPic(new File(uri));
	}
	/**
	 * 检查更新
	 */
	public PPResultDo checkUpdate(String code, byte beta) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("version", code);
		data.put("bundleCode", "3");

		// beta is sent only when it is at least 1. A value of 0 or a negative value omits the key,
		// while 2 sends "2".
		if (beta >= 1)
			data.put("beta", beta + "");

		return execute("/common/checkUpdate", data);
	}
	  public PPResultDo getAdverts(){
		   Map<String, String> data = new HashMap<String, String>();
		   
		   data.put("uid",F.user.getUid()+"");
			data.put("skey", F.user.getSkey());
	
		  // Here the value 3 goes under packId, not bundleCode as in the other requests.
		  data.put("packId", 3+"");
		   data.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		 PPResultDo  rest= execute("/web/getAdverts", data);
		 return rest;
	   }

}
