/*
 * Reports login events to the platform server and replays login ids that the server asked it to
 * keep until they are confirmed. sendLoginLog posts a full device report when the update flag set
 * during SDK init is on. Otherwise it replays the ids cached under "login_ids_data" and posts a
 * short request keyed by the stored "mid". Every post shares the SendLoginLogCall handler, which
 * stores a returned mid, drops a confirmed id, or queues a new id on -40001 and rewrites the
 * cache. The queue and the flag belong to the one instance returned by opt().
 */
package com.cysavio.core;

import com.unity3d.player.UnityPlayer;
import com.cysavio.bi.MobileTools;
import com.cysavio.http.HTTPSyncResponse;
import com.cysavio.http.HTTPTools;
import com.cysavio.json.MJsonObject;
import com.cysavio.nativedata.NativeDataTools;

import java.util.ArrayList;
import java.util.List;

public class SDKBiOpt {

	private static SDKBiOpt obj;
	/**
	 * When true, sendLoginLog sends the full device report instead of the short request; any 20001
	 * reply turns it off.
	 */
	private boolean mobileIsUpdate = false;
	/**
	 * Queued ids in arrival order; an entry leaves only when a 20001 reply names its id.
	 */
	private List<LoginID>	login_ids = null;

	private SDKBiOpt() {
		login_ids = new ArrayList<>();
	}

	/**
	 * Creates the single instance on the first call, so the queue and the flag last across calls
	 * for the life of the process.
	 */
	public static SDKBiOpt opt() {
		if (obj == null)
			obj = new SDKBiOpt();
		return obj;
	}

	public void setMobileUpdate(boolean mobileIsUpdate) {
		this.mobileIsUpdate = mobileIsUpdate;
	}

	public void sendLoginLog(String uid, int type) {
		if (mobileIsUpdate) {
			MJsonObject event = MobileTools.copyMobileInfo();
			event.put("uid", uid);
			event.put("type", type);
			event.put("device_id", MobileTools.getDeviceID(UnityPlayer.currentActivity));
			HTTPTools.sendPost("plat_url", "save_android_login_log_req", event,	new SendLoginLogCall());
		} else {
			String login_ids_data = NativeDataTools.getDataWithContext(UnityPlayer.currentActivity, "login_ids_data");
			if (login_ids_data != null)
			{
				// cached ids are stored separated by '|'
				String[] login_ids_datas = login_ids_data.split("\\|");
				// An empty stored string yields one empty token whose parse throws and is skipped
				// by the catch.
				int n = login_ids_datas.length;
				for (int i = 0; i < n; i++)
				{
					try {
						LoginID id = new LoginID();
						id.setLogin_id(Integer.parseInt(login_ids_datas[i]));
						// An id already in the list (sent or not) is not queued a second time.
						boolean isQueued = false;
						for (LoginID queued : login_ids)
							isQueued |= queued.getLogin_id() == id.getLogin_id();
						if (!isQueued)
							login_ids.add(id);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				sendAllCacheLoginlogs();
			}
			
			String mid = NativeDataTools.getDataWithContext(UnityPlayer.currentActivity, "mid");
			// Posted after the stored ids are queued, so a -40001 reply, which stores the queue, keeps
			// them. If no mid is stored, the short request is skipped, but the cached ids are still
			// replayed.
			if (mid != null)
			{
				MJsonObject data = new MJsonObject();
				data.put("uid", uid);
				data.put("type", type);
				data.put("mid", mid);
				HTTPTools.sendPost("plat_url", "save_android_login_log_a_req", data, new SendLoginLogCall());
			}
		}
	}
	
	private void sendAllCacheLoginlogs()
	{
		int n = login_ids.size();
		for (int i = 0; i < n; i++)
		{
			LoginID id = login_ids.get(i);
			// The flag is set before posting, so later calls, including the replay after each
			// -40001 reply, post each queued id at most once in this process.
			if (id != null && !id.isSend())
			{
				id.setSend(true);
				
				MJsonObject event = MobileTools.copyMobileInfo();
				event.put("device_id", MobileTools.getDeviceID(UnityPlayer.currentActivity));
				event.put("login_id", id.getLogin_id());
				HTTPTools.sendPost("plat_url", "save_android_login_log_b_req", event,	new SendLoginLogCall());
			}
		}
	}

	private class SendLoginLogCall implements HTTPSyncResponse {

		@Override
		public void action(MJsonObject rs) {
			if (rs != null) {
				if (rs.getInt("rs") == 20001) {
					if (rs.has("mid"))
					{
						NativeDataTools.saveDataByContext(UnityPlayer.currentActivity, "mid", rs.getString("mid"), false);
						MobileTools.saveMobileInfo(UnityPlayer.currentActivity);
					}
					else if (rs.has("login_id"))
					{
						int n = login_ids.size();
						for (int i = 0; i < n; i++)
						{
							LoginID id = login_ids.get(i);
							// Only the first matching entry is removed.
							if (id != null && id.getLogin_id() == rs.getInt("login_id"))
							{
								login_ids.remove(i);
								break;
							}
						}
						
						// The ids still pending stay stored, so the confirmed one is not replayed.
						String login_ids_data = "";
						// With queue [7, 12] and a reply confirming 7, the list becomes [12] and
						// "12" is stored; confirming the last id stores "".
						for (int i = 0; i < login_ids.size(); i++)
							login_ids_data += (i > 0 ? "|" : "") + login_ids.get(i).getLogin_id();
						NativeDataTools.saveDataByContext(UnityPlayer.currentActivity, "login_ids_data", login_ids_data, false);
					}
					// Runs after either branch, so the next sendLoginLog takes the short path.
					mobileIsUpdate = false;
				}
				else if (rs.getInt("rs") == -40001)
				{
					if (rs.has("login_id"))
					{
						LoginID id = new LoginID();
						id.setLogin_id(rs.getInt("login_id"));
						login_ids.add(id);
						
						int n = login_ids.size();
						// The list is non-empty here because an id was just added.
						String login_ids_data = String.valueOf(login_ids.get(0).getLogin_id());
						// Builds the '|'-joined string that sendLoginLog reads back: every queued
						// id once, in queue order, for example "7|12|34".
						for (int i = 1; i < n; i++)
						{
							login_ids_data += "|";
							login_ids_data += String.valueOf(login_ids.get(i).getLogin_id());
						}
						
						NativeDataTools.saveDataByContext(UnityPlayer.currentActivity, "login_ids_data", login_ids_data, false);
						
						// Posts the new id together with any other unsent ones.
						sendAllCacheLoginlogs();
					}
				}
			}
		}

	}
	
	/**
	 * Pairs a server login id with whether its replay request has already been posted.
	 */
	private class LoginID
	{
		private int login_id;
		private boolean isSend;
		
		public int getLogin_id() {
			return login_id;
		}
		public void setLogin_id(int login_id) {
			this.login_id = login_id;
		}
		public boolean isSend() {
			return isSend;
		}
		public void setSend(boolean isSend) {
			this.isSend = isSend;
		}
		
		
	}

}
