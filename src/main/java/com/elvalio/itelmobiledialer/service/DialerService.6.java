package com.elvalio.itelmobiledialer.service;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import com.google.android.gms.maps.model.LatLng;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.repo.CallLogRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.GroupRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.SubscriberSenderEntityRepo;
import com.elvalio.itelmobiledialer.chat.chatWindow.helper.ChatProperties;
import com.elvalio.itelmobiledialer.chat.jsonMessage.JsonMessageBuilder;
import com.elvalio.itelmobiledialer.chat.jsonMessage.JsonMessageContentProvider;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.databaseentry.CallLogEntry;
import com.elvalio.itelmobiledialer.dialer.AVConferenceCallActivity;
import com.elvalio.itelmobiledialer.dialer.CallStates;
import com.elvalio.itelmobiledialer.eventlistener.BroadCastGroupCreationResponseData;
import com.elvalio.itelmobiledialer.eventlistener.DialerEvent;
import com.elvalio.itelmobiledialer.eventlistener.DialerEventHook;
import com.elvalio.itelmobiledialer.eventlistener.DialerListener;
import com.elvalio.itelmobiledialer.eventlistener.GroupInfoFetchRequestData;
import com.elvalio.itelmobiledialer.eventlistener.GroupUpdateResponseData;
import com.elvalio.itelmobiledialer.eventlistener.NumberChangeResponseEventData;
import com.elvalio.itelmobiledialer.notification.custom_notification.MessageNotification;
import com.elvalio.itelmobiledialer.processor.imhistory.websocketBasedHistoryFetch.WebSocketHistoryEventHock;
import com.elvalio.itelmobiledialer.processor.imhistory.websocketBasedHistoryFetch.WebSocketHistoryFetchRequestListener;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.configuration.TransportType;
import com.elvalio.itelmobiledialer.signalling.data.CallState;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadProgressListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadProgressListener;
import com.elvalio.itelmobiledialer.signalling.model.CallLog;
import com.elvalio.itelmobiledialer.util.I;
import com.elvalio.itelmobiledialer.util.SOUT;
import com.elvalio.itelmobiledialer.util.Util;
import com.elvalio.itelmobiledialer.websocket.WebSocketSignallingManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This service implements the file transfer, dialer and history fetch listener interfaces. It also
 * holds the WebSocket handlers for signalling, groups and conferences.
 */
public class DialerService extends Service implements FileDownloadListener, FileUploadListener,
        FileUploadProgressListener, FileDownloadProgressListener, DialerListener, WebSocketHistoryFetchRequestListener
{
	/**
	 * Static and volatile, so every thread sees the same manager instance.
	 */
	private static volatile WebSocketSignallingManager wsCallManager;
	/**
	 * Static and shared across the process; it holds only other participants' numbers.
	 */
	public static ArrayList<String> conferenceCallParticipants = new ArrayList<>();

	public volatile LatLng myLocation = null;

	WebSocketSignallingManager.WebSocketChannelEvents videoConferenceEvents = new WebSocketSignallingManager.WebSocketChannelEvents() {
		int loginFaliedCount = 0;

		@Override
		public void onWebSocketMessage(JSONObject jsonObject)
		{
			Log.d("DialerService", "Response in web socket : " + jsonObject);
			try {
				// rType is checked first, so a message carrying both rType and type is handled
				// only by this switch.
				if (jsonObject.has("rType")) {
					int rType = jsonObject.getInt("rType");
					String desc = "";
					switch (rType) {
						case 50:
							if (jsonObject.getInt("sts") == 200) {
								String buddyNumber = jsonObject.getString("buddy");
								JSONArray callerIds = jsonObject.getJSONArray("clrid");
								ArrayList<String> callerId = new ArrayList<>();

								for (int i = 0; i < callerIds.length(); i++) {
									callerId.add(callerIds.get(i).toString());
								}
								handleWSFetchBuddyInfoMessage(buddyNumber, callerId);
							}
							break;
						case 48:
							if (jsonObject.getInt("sts") == 200) {
								// Handle account delete success
								handleWSAccountDeleteSuccessMessage();
							} else {
								// Handle account delete failed
								handleWSAccountDeleteFailedMessage();
							}
							break;
						case 200:
							if (jsonObject.getInt("sts") == 200) {
								// Group ids arrive as numbers and are stored as their decimal
								// string form. This keeps them comparable with the ids added and
								// removed elsewhere in runningGroupCalls.
								String group = jsonObject.getLong("gid") + "";
								WebSocketSignallingManager.runningGroupCalls.add(group);
							}
							break;
						case 202:
							if (jsonObject.getInt("sts") == 200) {
								// The set is cleared before it is rebuilt, so groups missing from
								// the body drop out. A group is re-added only if checkIfMember
								// returns 1 for it.
								WebSocketSignallingManager.runningGroupCalls.clear();
								try {
									JSONArray running = jsonObject.getJSONArray("body");
									for (int i = 0; i < running.length(); i++) {
										JSONObject json = (JSONObject) running.get(i);
										String callID = json.getString("gid");

										Executor.ex(new Runnable() {
											@Override
											public void run()
											{
												int is_member = GroupRepo.get().checkIfMember(callID);
												if (is_member == 1) {
													WebSocketSignallingManager.runningGroupCalls.add(callID);
												}
											}
										});
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								updateRunningGroupCalls();
							}
							break;
						case 103:
							WebSocketHistoryEventHock.Companion.getWebSocketHistoryEventHock().gotHistoryFetchResponse(jsonObject);
							break;
						case 47:
							if (jsonObject.getInt("sts") == 200) {
								DialerEventHook.getInstance().dispatchEvent(DialerEvent.WsResponseOfChangeNumberRequest, new NumberChangeResponseEventData(true));

							} else {
								DialerEventHook.getInstance().dispatchEvent(DialerEvent.WsResponseOfChangeNumberRequest, new NumberChangeResponseEventData(false));

							}
							break;
						case 0:
							if (jsonObject.getInt("sts") == 200) {
								Log.i("DialerService", "Login successfull");
								loginFaliedCount = 0;
								fetchRunningGroupCalls(getUsername());
								if (jsonObject.has("avs")) {
									String tmpPresence = jsonObject.optString("avs");

									// A presence of "offline" from the server is not copied into
									// the local status.
									if (!tmpPresence.equalsIgnoreCase("offline"))
										UserDataManager.setPresenceStatus(tmpPresence);
								}
								if (jsonObject.has("nt")) {
									UserDataManager.setPresenceNote(jsonObject.optString("nt"));
								}
							} else {
								String reason = null;
								if (jsonObject.has("desc")) {
									reason = jsonObject.getString("desc");
								}
								// Failures are counted per listener instance and reset on a
								// successful login. The toast and the clearing of running group
								// calls happen only from the 11th straight failure on. Every
								// failure, including the first, disconnects.
								if (++loginFaliedCount > 10) {
									I.toast("Login Failed" + (reason == null ? "" : " : " + reason));
									WebSocketSignallingManager.runningGroupCalls.clear();
									updateRunningGroupCalls();
								}
								Log.e("DialerService", "Login Failed" + (reason == null ? desc : " : " + reason));
								wsCallManager.disconnect(false);
							}
							break;
						case 1:
							Executor.ex(() -> {
								// The transport check runs on the executor together with the send.
								if (SIPProvider.getConfiguaration().getSubscriptionTransportType() == TransportType.WEB_SOCKET) {
									SubscriberSenderEntityRepo.get().generateAndSendSubscriberPacket();
								}
							});
							break;
						case 2:
							SOUT.Log("WS SUBSCRIBER: RECEIVE SUBSCRIBER : " + jsonObject.toString());
							processSubscriberMessage(jsonObject);
							// The contact update goes out after the subscriber message has been
							// processed.
							sendInterterminalMessagesForContactUpdate();
							break;
						case 3:
							SOUT.Log("WS SUBSCRIBER: RECEIVE SUBSCRIBER : " + jsonObject.toString());
							String callId = jsonObject.getString("cid");
							Executor.ex(() -> SubscriberSenderEntityRepo.get().receivedUnSubscriberResponseForCallerId(callId));
							sendInterterminalMessagesForContactUpdate();
							break;
						case 8:
							if (jsonObject.getInt("sts") == 200) {
								if (jsonObject.has("gid")) {
									String gid = jsonObject.getLong("gid") + "";

									DialerEventHook.getInstance().dispatchEvent(DialerEvent.BroadCastGroupCreationResponse, new BroadCastGroupCreationResponseData(gid));

								}
							}
							break;
						case 9:
							String gid = null;
							if (jsonObject.has("gid")) {
								gid = jsonObject.getLong("gid") + "";
							}

							// gid stays null when absent. The failure event is still dispatched,
							// with a null id.
							if (jsonObject.getInt("sts") == 200 && gid != null) {
								DialerEventHook.getInstance().dispatchEvent(DialerEvent.GroupUpdateData, new GroupUpdateResponseData(gid, true));
								DialerEventHook.getInstance().dispatchEvent(DialerEvent.RequestToFetchGroupInfo, new GroupInfoFetchRequestData(gid));
							} else {
								DialerEventHook.getInstance().dispatchEvent(DialerEvent.GroupUpdateData, new GroupUpdateResponseData(gid, false));
							}
							break;
						case 10:
							Log.d("GroupCreation", jsonObject.toString());
							// group stays null when gid is absent and is passed to
							// createOrUpdateGroup as is.
							String group = null;

							if (jsonObject.has("gid")) {
								group = jsonObject.getLong("gid") + "";
							}

							if (jsonObject.getInt("sts") == 200) {
								JSONObject body = jsonObject.getJSONObject("body");

								String gn = body.getString("gn");
								int gt = body.getInt("gt");
								JSONArray members = body.getJSONArray("mem");
								String mems[] = new String[members.length()];
								JSONArray admins = body.getJSONArray("ad");
								String secret = body.getString("s");
								String publickey = body.getString("pubK");
								String privatekey = body.getString("privK");
								String[] ads = new String[admins.length()];

								for (int i = 0; i < members.length(); i++) {
									// Members and admins must be JSON strings. Any other element
									// type throws, and the outer catch disconnects.
									mems[i] = (String) members.get(i);
								}
								for (int i = 0; i < admins.length(); i++) {
									ads[i] = (String) admins.get(i);
								}
								String gi = body.getString("gi");
								String ctor = body.getString("ctor");
								int e2e = body.getInt("e2e");
								// The lambda needs an effectively final copy, because group is
								// reassigned above.
								String finalGroup = group;
								Executor.ex(() -> GroupRepo.get().createOrUpdateGroup(finalGroup, gn, gi, Util.join(";", mems), Util.join(";", ads), ctor, gt, e2e, secret, publickey, privatekey));
							}
							break;
					}
				} else if (jsonObject.has("type")) {
					int webSocketType = jsonObject.getInt("type");

					switch (webSocketType) {
						case 9: {
							String number = jsonObject.getString("uid");
							String groupId = jsonObject.getLong("gid") + "";
							JSONArray jsonArray = jsonObject.getJSONObject("body").getJSONArray("ad");
							List<String> adList = new ArrayList<>();
							String[] admins = new String[jsonArray.length()];

							for (int i = 0; i < jsonArray.length(); i++) {
								String admin = jsonArray.getJSONObject(i).getString("no");

								adList.add(admin);
								admins[i] = admin;
							}

							Executor.ex(() -> {
								// Admin changes for a group not stored locally are ignored
								// entirely. No message, update or notification is produced.
								if (GroupRepo.get().getGroupById(groupId) == null) return;

								String jsonMessage = JsonMessageBuilder.getJsonSystemMessageOnGroupAdminChanged(number);
								// One timestamp serves as both the system message id suffix and
								// its time.
								long msgId = System.currentTimeMillis();

								MessageRepo.get().createSystemMessage("group-admin-change" + msgId, groupId, jsonMessage, msgId, (short) 1, 0);
								String strAdmins = Util.join(";", admins);

								GroupRepo.get().updateGroupAdmin(groupId, strAdmins);

								String readableMessage = JsonMessageContentProvider.getReadableMessage(jsonMessage);
								showGroupSystemAlertNotification(number, readableMessage, groupId, null);
							});

							break;
						}
						case 102:

							// gid defaults to an empty string rather than null when absent.
							String gid = "";
							if (jsonObject.has("gid")) {
								gid = jsonObject.getString("gid");
							}

							String callId = jsonObject.getString("cid");
							String subCode = jsonObject.getString("sub");

							handleWSMessageDeliveryStatusUpdate(callId, subCode, gid);

							break;
						case 201:
							if (jsonObject.has("gid")) {
								String conferenceGroupId = jsonObject.getString("gid");
								// Video defaults to 1 when the field is absent.
								int videoValue = 1;
								if (jsonObject.has("video")) {
									videoValue = jsonObject.getInt("video");
								}

								WebSocketSignallingManager.runningGroupCalls.add(conferenceGroupId);
								updateRunningGroupCalls();
								// The conference screen opens only when no conference is running
								// and the SIP state is READY. Otherwise the user gets a
								// notification instead.
								if (!AVConferenceCallActivity.isConferenceRunning() && SIPProvider.callState == CallState.READY) {
									startConferenceCallActivity("makecall", conferenceGroupId, "", false, videoValue);
								} else {
									MessageNotification.newBuilder().withContext(DialerService.this)
											.withGroupId(conferenceGroupId).withE2E(0)
											.withGroupConferenceCall(true).build().showNotification();
								}
							}
							break;
						case 250:
							// cid takes precedence, so a message with both keys is treated as a
							// video message and the group is not marked as running.
							if (jsonObject.has("cid")) {
								receiveWSVideoMessage(jsonObject.toString());
							} else if (jsonObject.has("gid")) {
								stopRinging();
								WebSocketSignallingManager.runningGroupCalls.add(jsonObject.getString("gid"));
								updateRunningGroupCalls();
							}
							break;
						case 212: { // Conference participants update
							if (jsonObject.has("mems")) {
								JSONArray mems = jsonObject.getJSONArray("mems");
								// The shared static list is rebuilt from scratch on each update,
								// leaving out the current user's own number.
								conferenceCallParticipants.clear();

								for (int i = 0; i < mems.length(); i++) {
									JSONObject jsonObject1 = (JSONObject) mems.get(i);
									String number = jsonObject1.getString("mem");
									if (!UserDataManager.getUserName().equals(number)) {
										conferenceCallParticipants.add(number);
									}
								}

								String cid = jsonObject.getString("cid");
								updateConferenceCallParticipants(cid);
							}

							break;
						}
						case 205: // Terminate conference call
							I.toast("Conference terminated");
							String groupId = jsonObject.getString("gid");
							WebSocketSignallingManager.runningGroupCalls.remove(groupId);
							updateRunningGroupCalls();
							long duration = 0;

							if (jsonObject.has("body")) {
								if (jsonObject.getJSONObject("body").has("dur")) {
									duration = jsonObject.getJSONObject("body").getLong("dur");
								}
							}

							// The lambda needs an effectively final copy, because duration is
							// reassigned above.
							long finalDuration = duration;
							Executor.ex(() -> {
								int groupE2EValue = GroupRepo.get().getGroupE2EValue(groupId);
								// The server's dur is in seconds and is scaled to milliseconds.
								// For example, dur 90 gives 90000 ms, and the log time becomes now
								// minus 90000.
								String durationString = Util.getDurationTime(finalDuration * 1000).toString();
								// isRead is 0 while the chat for this group is active and 1
								// otherwise.
								int isRead = ChatProperties.isActive("", groupId, groupE2EValue) ? 0 : 1;
								String jsonMsgStr = JsonMessageBuilder.getJsonSystemMessageOnGroupCall(finalDuration);
								com.elvalio.itelmobiledialer.appDatabase.entities.Message lastMessage = MessageRepo.get().getLastGroupCallSStartedMessageStatus(groupId);

								// The id is a string concatenation: duration, then group id, then
								// a random suffix. For example, 90 and "g1" give "90g1" plus the
								// suffix.
								MessageRepo.get().createSystemMessage(finalDuration + groupId + Util.random(), groupId, jsonMsgStr, System.currentTimeMillis(), (short) isRead, groupE2EValue);

								{

									CallLog callLog = new CallLog();
									callLog.number = new com.elvalio.itelmobiledialer.chat.chatWindow.group.Group(GroupRepo.get().getGroupById(groupId)).name; // for chatgroup its groupname
									// A long plus a String concatenates, so the id is the
									// millisecond time followed by the group id.
									callLog.callID = System.currentTimeMillis() + groupId;
									callLog.callRate = 0.0;
									callLog.duration = finalDuration * 1000;
									callLog.isVideoCall = true;
									callLog.time = System.currentTimeMillis() - callLog.duration;
									callLog.callType = 0L;

									// Type 4 is used when the last group-call-started message has
									// delivery status 3210 or was quoted from the current user.
									// Any other case gets type 5.
									if (lastMessage.deliveryStatus == 3210 ||
											lastMessage.quoteFromUser.equals(UserDataManager.getUserName())) {
										callLog.type = 4;
									} else {
										callLog.type = 5;
									}

									callLog.groupId = groupId;
									CallLogEntry callLogEntry = CallLogEntry.from(callLog);
									CallLogRepo.get().createCallLog(callLogEntry);
								}
							});

							stopRinging();
							break;
						case 47:
							// Either number is passed as null when its key is missing.
							String oldNumber = jsonObject.has("oldpin") ? jsonObject.getString("oldpin") : null;
							String newNumber = jsonObject.has("nuid") ? jsonObject.getString("nuid") : null;
							changeBuddyNumber(newNumber, oldNumber);
							break;
						case 48:
							if (jsonObject.has("user")) {
								String user = jsonObject.getString("user");
								handleWSUserDeleteMessage(user);
							}
							break;
						case 49:
							// Inter-terminal message
							if (jsonObject.has("body")) {
								JSONObject body = jsonObject.getJSONObject("body");
								handleWSInterTerminalMessage(body);
							}
							break;
						case 209:
							// Video and hold status of the other side in a one-to-one call
							try {
								// Only messages with a cid and no gid are handled here. A value of
								// -1 for video or hold means the field is left unchanged.
								if (!jsonObject.has("gid") && jsonObject.has("cid")) {
									String callID = jsonObject.getString("cid");
									String uid = jsonObject.getString("uid");
									if (jsonObject.has("video")) {
										int video = jsonObject.getInt("video");
										if (video != -1) {
											changeVideoStatus(uid, callID, video);
										}
									}
									if (jsonObject.has("hold")) {
										int hold = jsonObject.getInt("hold");
										if (hold != -1) {
											CallStates.callStates.otherSideUpdatedHoldStatus(callID, hold);
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						default:
							break;
					}
				}
			} catch (Exception e) {
				// Any JSONException or cast failure from the branches above ends here. The message
				// is dropped and the socket is disconnected, so one malformed frame closes the
				// connection. Only the 202 body loop and the 209 handler catch their own errors.
				Log.e("WSSignallingManager", "Invalid Response: WSS->C:" + jsonObject.toString(), e);
				wsCallManager.disconnect(false);
				e.printStackTrace();
			}
		}

		@Override
		public void onWebSocketClose()
		{
			Log.e("DialerService", "Connection closed");
		}

		@Override
		public void onWebSocketError(String description, Exception e)
		{
			Log.e("DialerService", "Connection error");
		}
	};

	public class SendSearchContactRequestRunnable implements Runnable
	{
		String query = "";

		public SendSearchContactRequestRunnable(String query)
		{
			this.query = query;
		}

		@Override
		public void run()
		{
			// The request is sent only when both sipProvider and signUpManager are set; otherwise
			// it is silently skipped.
			if (sipProvider != null && signUpManager != null) {
				signUpManager.sendSearchContactRequest(query);
			}
		}
	}

	private BroadcastReceiver mContactListReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, final Intent intent)
		{
			if ("GET_CONTACT_SEARCH_LIST_ACTION"
					.equals(intent.getAction())) {
				String name = intent
						.getStringExtra("CONTACT_SEARCH_QUERY_NAME");
				// Each search broadcast starts its own thread. The query is null if the intent has
				// no such extra.
				new Thread(new SendSearchContactRequestRunnable(name)).start();
			}
		}
	};



	Runnable contactUpdateSender = new Runnable() {
		@Override
		public void run() {
			// The payload is serialised as {"contactUp":"1"} and sent as an inter-terminal
			// message.
			HashMap<String, String> msg = new HashMap<>();
			msg.put("contactUp", "1");
			JSONObject jsonMsg = new JSONObject(msg);
			sendWSInterTerminalMessage(jsonMsg.toString());
		}
	};
}
