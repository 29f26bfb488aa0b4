/*
 * Holds one upgrade-check result (the upgrade flag, new version, APK size, date, info lines,
 * download URL and downloaded flag) and converts it to and from JSON. Serialization writes errno,
 * update and is_download at the top level and nests the rest under a data object. Unserialization
 * reads the same layout back, passing each current value as the fallback.
 */
package com.qihoo360.ludashi.cooling.logic.impl;

import com.belrovio.xlib.mode.intf.IXJsonSerialization;
import com.belrovio.xlib.util.UtilJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UpgradeItem implements IXJsonSerialization, com.qihoo360.ludashi.cooling.logic.api.UpgradeItem {

	private int nErrno = 0;
	private boolean bIsNeedUpgrade = false;
	/**
	 * Starts at 1, so an item that was never loaded reports version 1.
	 */
	private int nVersionNew = 1;
	private int nApkSize = 0;
	private String strUpgradeDate = null;
	private List listUpgradeInfo = null;
	
	private String strUpgradeDownloadUrl = null;
	private boolean bIsDownload = false;

	public UpgradeItem() {
		this._init();
	}

	private void _init() {
		// Uses empty strings and an empty list rather than null, so the getters return non-null
		// values before any load.
		this.strUpgradeDate = new String();
		this.listUpgradeInfo = new ArrayList();
		this.strUpgradeDownloadUrl = new String();
	}
	
	@Override
	public JSONObject Serialization() {
		JSONObject jObjUpgradeMgr = new JSONObject();
		UtilJson.JsonSerialization(jObjUpgradeMgr, "errno", this.nErrno);
		UtilJson.JsonSerialization(jObjUpgradeMgr, "update", this.bIsNeedUpgrade);
		UtilJson.JsonSerialization(jObjUpgradeMgr, "is_download", this.bIsDownload);
		try {
			JSONObject jObjUpgradeItem = new JSONObject();
			UtilJson.JsonSerialization(jObjUpgradeItem, "new_appver", this.nVersionNew);
			UtilJson.JsonSerialization(jObjUpgradeItem, "apk_size", this.nApkSize);
			UtilJson.JsonSerialization(jObjUpgradeItem, "update_date", this.strUpgradeDate);
			UtilJson.JsonSerialization(jObjUpgradeItem, "info", this.listUpgradeInfo);
			UtilJson.JsonSerialization(jObjUpgradeItem, "down_url", this.strUpgradeDownloadUrl);
			// If put throws, the exception is printed and the object is returned without a data
			// section.
			jObjUpgradeMgr.put("data", jObjUpgradeItem);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return jObjUpgradeMgr;
	}

	@Override
	public void Unserialization(JSONObject jObjUpgradeMgr) {
		
		if ( jObjUpgradeMgr != null ) {
			this.nErrno = (Integer)UtilJson.JsonUnserialization(jObjUpgradeMgr, "errno", this.nErrno);
			this.bIsNeedUpgrade = (Boolean)UtilJson.JsonUnserialization(jObjUpgradeMgr, "update", this.bIsNeedUpgrade);
			this.bIsDownload = (Boolean)UtilJson.JsonUnserialization(jObjUpgradeMgr, "is_download", this.bIsDownload);
			try {
				// getJSONObject throws when data is missing or is not an object. The catch then
				// keeps the nested fields not yet read at their prior values, while the top-level
				// fields already read stay updated.
				JSONObject jObjUpgradeItem = jObjUpgradeMgr.getJSONObject("data");
				this.nVersionNew = (Integer)UtilJson.JsonUnserialization(jObjUpgradeItem, "new_appver", this.nVersionNew);
				this.nApkSize = (Integer)UtilJson.JsonUnserialization(jObjUpgradeItem, "apk_size", this.nApkSize);
				this.strUpgradeDate = (String)UtilJson.JsonUnserialization(jObjUpgradeItem, "update_date", this.strUpgradeDate);
				// The result is not assigned, so info lines can reach listUpgradeInfo only through
				// the list instance passed in.
				UtilJson.JsonUnserialization(jObjUpgradeItem, "info", this.listUpgradeInfo, String.class, null, null);
				this.strUpgradeDownloadUrl = (String)UtilJson.JsonUnserialization(jObjUpgradeItem, "down_url", this.strUpgradeDownloadUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

    @Override
	public int getApkSize() {
		return nApkSize;
	}

	public String getDownloadUrl() {
		return strUpgradeDownloadUrl;
	}
	
	public int getErrno() {
		return this.nErrno;
	}

    @Override
	public String getUpgradeDate() {
		return strUpgradeDate;
	}

	@Override
	public List getUpgradeInfo() {
		return listUpgradeInfo;
	}

	@Override
	public int getVersionNew() {
		return this.nVersionNew;
	}

	@Override
    public boolean isDownload() {
	    return bIsDownload;
    }

	@Override
	public boolean isNeedUpgrade() {
		return this.bIsNeedUpgrade;
	}

	public void setApkSize(int apkSize) {
		this.nApkSize = apkSize;
	}

	public void setDownload(boolean isDownload) {
	    this.bIsDownload = isDownload;
    }

	public void setDownloadUrl(String strUrl) {
		this.strUpgradeDownloadUrl = strUrl;
	}
	
	public void setErrno(int nErrno) {
		this.nErrno = nErrno;
	}

    public void setNeedUpgrade(boolean bIsNeedUpgrade) {
        this.bIsNeedUpgrade = bIsNeedUpgrade;
    }

	/**
	 * Stores the caller's list itself, so later changes to that list show through getUpgradeInfo
	 * and Serialization.
	 */
	public void setUpgradeDataInfo(List listUpgradeDataInfo) {
		this.listUpgradeInfo = listUpgradeDataInfo;
	}

	public void setVersionNew(int nVersionNew) {
		this.nVersionNew = nVersionNew;
	}

}
