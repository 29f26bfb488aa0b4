/*
 * Receives HTTP results for the upgrade manager. A GET-to-buffer reply is parsed as JSON into the
 * upgrade item, then analyzed and saved. A successful GET-to-file result is analyzed and saved
 * directly. Either way, every registered upgrade listener is told the outcome and the request's
 * tag under the listener list's lock, and the matching busy flag is cleared.
 */
package com.qihoo360.ludashi.cooling.logic.impl;

import com.belrovio.xlib.tool.intf.IHttpClientToolListener;
import com.qihoo360.ludashi.cooling.logic.api.UpgradeListener;

import java.util.List;

import org.json.JSONObject;

final class UpgradeHttpListener implements IHttpClientToolListener {
	final UpgradeMgr upgradeMgr;

	UpgradeHttpListener(UpgradeMgr upgradeMgr) {
		this.upgradeMgr = upgradeMgr;
	}

	@Override
	public final void onRequestToBufferByGetComplete(Object tag, byte[] retData, boolean isSuccess) {
		// Cleared before parsing, so the check counts as finished even when parsing throws.
		upgradeMgr.bWorkCheckUpgrade = false;
		if (isSuccess) {
			try {
				// Decoded with the platform default charset; a null buffer or text that isn't JSON
				// throws and lands in the catch below.
				JSONObject jsonCheckUpgrade = new JSONObject(new String(retData));
				upgradeMgr.upgradeItem.Unserialization(jsonCheckUpgrade);
				upgradeMgr.analyze();
				upgradeMgr.save();
			} catch (Exception e) {
				e.printStackTrace();
				// a reply that isn't the upgrade item is a failed check
				isSuccess = false;
			}
		}

		// Listeners get the possibly downgraded flag, so a malformed reply is reported to them as
		// a failure.
		synchronized (upgradeMgr.listListener) {
			for (UpgradeListener listener : (List<UpgradeListener>) upgradeMgr.listListener) {
				listener.onCheckUpgradeFinished(isSuccess, tag);
			}
		}
	}

	@Override
	public final void onRequestToBufferByPostComplete(Object tag, byte[] retData, boolean isSuccess) {
	}

	@Override
	public final void onRequestToFileByPostComplete(Object tag, boolean isSuccess) {
	}

	@Override
	public final void onRequestToFileByGetComplete(Object tag, boolean isSuccess) {
		if (isSuccess) {
			upgradeMgr.analyze();
			upgradeMgr.save();
		}

		synchronized (upgradeMgr.listListener) {
			for (UpgradeListener listener : (List<UpgradeListener>) upgradeMgr.listListener) {
				listener.onDownloadFinished(isSuccess, tag);
			}
		}

		upgradeMgr.bWorkDownload = false;
	}
}
