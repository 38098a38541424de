/*
 * Singleton listener that registers itself with TIMManager and routes each incoming message by
 * conversation type. One-to-one messages from the peer "admin" are marked read and handed to
 * initAdminMsg. That method decodes them as JSON commands for video calls, in-call chat, gifts,
 * games and evaluations. It updates the shared F fields and the stored room id, then sends app
 * broadcasts. Other one-to-one messages trigger a push notification, a broadcast, the Observable
 * observers and a review-result check. Group messages go to a broadcast and the observers. A
 * kick-off system element produces a broadcast carrying the group id.
 */
package com.yq.mmya.IM.listener;

import android.content.Intent;

import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMGroupSystemElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.yq.mmya.AiAiApplication;
import com.yq.mmya.F;
import com.yq.mmya.IM.PushUtil;
import com.yq.mmya.dao.UserDao;
import com.yq.mmya.enums.AuthStateEnum;
import com.yq.mmya.enums.ChatEnum;
import com.yq.mmya.enums.SocketEnum;
import com.yq.mmya.model.SystemMsgModel;
import com.yq.mmya.model.chat.ChatDo;
import com.yq.mmya.model.chat.ChatSo;
import com.yq.mmya.model.chat.ChatText;
import com.yq.mmya.model.user.UserModel;
import com.yq.mmya.net.task.ActionRecordTask;
import com.yq.mmya.ui.activity.BaseActivity;
import com.yq.mmya.ui.av.AvActivity;
import com.yq.mmya.util.AiAiUtil;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.LogUtil;
import com.yq.mmya.util.PropertiesUtil;
import com.yq.mmya.util.StringUtil;

import java.util.List;
import java.util.Observable;

/**
 * TIM消息监听器<br/>
 * 全局唯一消息监听器
 */
public class MCTIMMessageListener extends Observable implements TIMMessageListener {
    /**
     * Volatile so that double-checked locking in getInstance never hands out a partly constructed
     * listener.
     */
    private volatile static MCTIMMessageListener instance;

    /**
     * Registration happens in the constructor, so message delivery starts the first time
     * getInstance is called.
     */
    private MCTIMMessageListener() {
        TIMManager.getInstance().addMessageListener(this);
    }

    /**
     * The first null check skips the lock once the instance exists; the second, inside the lock,
     * stops two racing threads from each constructing and registering a listener.
     */
    public static MCTIMMessageListener getInstance() {
        if (instance == null) {
            synchronized (MCTIMMessageListener.class) {
                if (instance == null)
                    instance = new MCTIMMessageListener();
            }
        }
        return instance;
    }

    /**
     * Returns false on every path, including the early exits on undecodable custom elements.
     */
    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        for (TIMMessage msg : msgs) {
            switch (msg.getConversation().getType()) {
                case C2C:
                    // Messages from the "admin" peer carry server commands, so they skip the push
                    // notification and observers and are marked read instead.
                    if (msg.getConversation().getPeer().equals("admin")) {
                        msg.getConversation().setReadMessage();
                        initAdminMsg(msg);
                    } else {
                        PushUtil.getInstance().PushNotify(msg);
                        AiAiApplication.getInstance().sendBroadcast(new Intent("com.yq.mmya.NEW_MESSAGE"));
                        // Observable only notifies observers after setChanged, so without this
                        // call notifyObservers would do nothing.
                        setChanged();
                        notifyObservers(msg);
                        for (int i = 0; i < msg.getElementCount(); i++) {
                            TIMElem elem = msg.getElement(i);
                            switch (elem.getType()) {
                                case Custom:
                                    TIMCustomElem text = (TIMCustomElem) elem;
                                    String data = AiAiUtil.getMessageContent(text);
                                    ChatDo chat = JsonUtil.Json2T(data, ChatDo.class);
                                    ChatSo chatSo = null;
                                    if (chat != null) {
                                        // The same body string is decoded a second time, as
                                        // ChatSo, to reach its content type.
                                        chatSo = JsonUtil.Json2T(chat.getBody().toString(), ChatSo.class);
                                    } else {
                                        return false;
                                    }
                                    // 无法解析的自定义消息会结束本批消息的处理
                                    if (chat == null || chatSo == null) return false;
                                    // An unknown content type only breaks out of the element
                                    // switch, so the loop moves on to the next element.
                                    ChatEnum type = ChatEnum.getType(chatSo.getContentType());
                                    if (type == null) break;
                                    switch (type) {
                                        case TEXT://审核结果通知
                                            ChatText txt = JsonUtil.Json2T(chat.getBody().toString(), ChatText.class);
                                            if (txt == null) break;
                                            // The F.user null check makes this apply only when a
                                            // user object is loaded; text matching neither phrase
                                            // leaves the auth state unchanged.
                                            if (txt.getContent().contains("恭喜你通过了审核") && F.user != null) {
                                                // The auth change is saved through UserDao before
                                                // the broadcast, so receivers reading the stored
                                                // user see the new state.
                                                F.user.setAuth(AuthStateEnum.AUTH.getType());
                                                UserDao.getInstance(AiAiApplication.getInstance()).saveOrUpdateUser(F.user);
                                                AiAiApplication.getInstance().sendBroadcast(new Intent("com.yq.mmya.CHANGE_MAIN"));
                                            } else if (txt.getContent().contains("未通过审核") && F.user != null) {
                                                F.user.setAuth(AuthStateEnum.NOT_AUTH.getType());
                                                UserDao.getInstance(AiAiApplication.getInstance()).saveOrUpdateUser(F.user);
                                                AiAiApplication.getInstance().sendBroadcast(new Intent("com.yq.mmya.CHANGE_MAIN_AUTH_BTN"));
                                            }
                                            break;
                                    }
                                    break;
                            }
                        }
                    }
                    break;
                // Group messages are not parsed here; they only trigger a broadcast and observer
                // notification.
                case Group:
                    AiAiApplication.getInstance().sendBroadcast(new Intent("com.yq.mmya.RECEIVE_GROUP_MESSAGE"));
                    setChanged();
                    notifyObservers(msg);
                    break;
                case System:
                    LogUtil.d("系统消息");
                    for (int i = 0; i < msg.getElementCount(); i++) {
                        TIMElem elem = msg.getElement(i);
                        switch (elem.getType()) {
                            case GroupSystem:
                                TIMGroupSystemElem groupSystemElem = (TIMGroupSystemElem) elem;
                                switch (groupSystemElem.getSubtype()) {
                                    case TIM_GROUP_SYSTEM_KICK_OFF_FROM_GROUP_TYPE://被T出群
                                        // Blank group ids are skipped; the id is sent as a long
                                        // extra, so it is parsed from its decimal string.
                                        if (!StringUtil.isBlank(groupSystemElem.getGroupId())) {
                                            AiAiApplication.getInstance().sendBroadcast(new Intent("com.yq.mmya.RECEIVE_GROUP_MESSAGE_KICK").putExtra("groupId", Long.parseLong(groupSystemElem.getGroupId())));
                                        }
                                        break;
                                }
                                break;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * 管理系统消息
     */
    private void initAdminMsg(TIMMessage msg) {
        // A blank or undecodable outer envelope only skips this element, but any failure after
        // that point returns and drops the remaining elements.
        for (int i = 0; i < msg.getElementCount(); i++) {
            TIMElem elem = msg.getElement(i);
            if (elem.getType() == TIMElemType.Custom) {
                TIMCustomElem text = (TIMCustomElem) elem;
                String data = AiAiUtil.getMessageContent(text);
                if (StringUtil.isBlank(data)) continue;
                ChatDo chat = JsonUtil.Json2T(data, ChatDo.class);
                if (chat == null || chat.getBody() == null) continue;
                ChatSo chatSo = JsonUtil.Json2T(chat.getBody().toString(), ChatSo.class);
                if (chatSo == null || chatSo.getContent() == null) return;
                SystemMsgModel systemMsgModel = JsonUtil.Json2T(chatSo.getContent(), SystemMsgModel.class);
                if (systemMsgModel == null) return;
                // The socket type selects the command below; the room number is copied into the
                // broadcasts and compared with the stored ROOM_ID.
                byte socketType = systemMsgModel.getSocketType();
                int roomId = systemMsgModel.getRoomNum();
                SocketEnum anEnum = SocketEnum.getType(socketType);
                if (anEnum == null) return;
                switch (anEnum) {
                    // Incoming invite: the sender becomes the consumer and the local user the
                    // serving side. The sender's follow flag is cached, and ROOM_ID is saved so
                    // later cancel and end commands can be matched to this room.
                    case VIDEO://发起视频邀请
                        if (systemMsgModel.getUser() == null) return;
                        PropertiesUtil.getInstance().setString(systemMsgModel.getUser().getImId(), JsonUtil.Object2Json(systemMsgModel.getUser()));//存一份消费者的信息
                        F.user_consumed = systemMsgModel.getUser();
                        F.user_serve = F.user;
                        F.attenMap.put(F.user_consumed.getUserId(), systemMsgModel.isFollow());
                        Intent intent0 = new Intent("com.yq.mmya.SENDER_VIDEO_INVITE");
                        intent0.putExtra("User", F.user_consumed);
                        intent0.putExtra("RoomNum", roomId);
                        PropertiesUtil.getInstance().setInt(PropertiesUtil.SpKey.ROOM_ID, roomId);
                        AiAiApplication.getInstance().sendBroadcast(intent0);
                        new ActionRecordTask().request(F.user_consumed.getUserId(), F.user_serve.getUserId(), 2);//版记录（消费者）
                        break;
                    // Accepted invite: roles are the reverse of VIDEO, with the sender as the
                    // serving side. ROOM_ID is not written here.
                    case REPLY://服务方接受视频邀请
                        if (systemMsgModel.getUser() == null) return;
                        PropertiesUtil.getInstance().setString(systemMsgModel.getUser().getImId() + "", JsonUtil.Object2Json(systemMsgModel.getUser()));//存一份服务方的信息
                        F.user_serve = systemMsgModel.getUser();
                        F.user_consumed = F.user;
                        F.attenMap.put(F.user_serve.getUserId(), systemMsgModel.isFollow());
                        // The Agora keys are replaced only when a non-blank channel key arrives;
                        // otherwise the earlier keys stay in F.
                        if (StringUtil.isNotBlank(systemMsgModel.getChannelKey())) {
                            F.Agora_VendorKey = systemMsgModel.getChannelKey();
                            F.Agora_RecordingKey = systemMsgModel.getRecordKey();
                        }
                        Intent intent1 = new Intent("com.yq.mmya.RECEIVER_AGREE_VIDEO");
                        intent1.putExtra("User", F.user_serve);
                        intent1.putExtra("RoomNum", roomId);
                        AiAiApplication.getInstance().sendBroadcast(intent1);
                        break;
                    case REPLY_CANCEL://服务方拒绝视频邀请
                        new ActionRecordTask().request(F.user.getUserId(), F.user.getUserId(), 1);//版记录（服务方）
                        // The action record is sent first, but the broadcast only happens for the
                        // stored room. For example, a stored 0 against a message room of 5 returns
                        // here.
                        if (roomId != PropertiesUtil.getInstance().getInt(PropertiesUtil.SpKey.ROOM_ID, 0)) return;
                        if (StringUtil.isNotBlank(systemMsgModel.getChannelKey())) {
                            F.Agora_VendorKey = systemMsgModel.getChannelKey();
                            F.Agora_RecordingKey = systemMsgModel.getRecordKey();
                        }
                        Intent intent2 = new Intent("com.yq.mmya.RECEIVER_REFUSE_VIDEO");
                        intent2.putExtra("User", F.user);
                        intent2.putExtra("RoomNum", roomId);
                        AiAiApplication.getInstance().sendBroadcast(intent2);
                        break;
                    case VIDEO_CANCEL://取消视频邀请
                        if (systemMsgModel.getUser() == null) return;
                        UserModel user_0 = systemMsgModel.getUser();
                        int roomID_Loc = PropertiesUtil.getInstance().getInt(PropertiesUtil.SpKey.ROOM_ID, 0);
                        if (user_0 != null) new ActionRecordTask().request(user_0.getUserId(), F.user.getUserId(), 3);//版记录（消费者）
                        // Returns only when all four conditions hold: a consumer is set, the
                        // sender differs from it, and the rooms differ. For example, consumer 7,
                        // sender 9 and both rooms 3 passes on to clear the invite.
                        if (F.user_consumed != null && user_0 != null && F.user_consumed.getUserId() != user_0.getUserId() && roomID_Loc != roomId) {
                            return;
                        }
                        // Resets ROOM_ID to 0, the default read elsewhere, so later room-checked
                        // commands for the old room are ignored.
                        PropertiesUtil.getInstance().setInt(PropertiesUtil.SpKey.ROOM_ID, 0);
                        Intent intent3 = new Intent("com.yq.mmya.SENDER_REFUSE_VIDEO");
                        intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AiAiApplication.getInstance().sendBroadcast(intent3);
                        break;
                    case VIDEO_OVERTIME://超时
                        if (systemMsgModel.getUser() == null) return;
                        UserModel user_1 = systemMsgModel.getUser();
                        // A timeout clears ROOM_ID and broadcasts without comparing rooms, unlike
                        // VIDEO_CANCEL.
                        PropertiesUtil.getInstance().setInt(PropertiesUtil.SpKey.ROOM_ID, 0);
                        Intent intent4 = new Intent("com.yq.mmya.SENDER_REFUSE_VIDEO");
                        intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AiAiApplication.getInstance().sendBroadcast(intent4);
                        if (user_1 != null)
                            new ActionRecordTask().request(user_1.getUserId(), F.user.getUserId(), 4);//版记录（消费者）
                        break;
                    case VIDEO_END://退出房间
                        // Only the room saved in ROOM_ID can be ended; a message for any other
                        // room is dropped.
                        if (roomId != PropertiesUtil.getInstance().getInt(PropertiesUtil.SpKey.ROOM_ID, 0)) return;
                        Intent intent5 = new Intent("com.yq.mmya.QUIT_VIDEO");
                        intent5.putExtra("User", F.user_serve);
                        intent5.putExtra("RoomNum", roomId);
                        AiAiApplication.getInstance().sendBroadcast(intent5);
                        break;
                    case VIDEO_CHAT://发指令
                        // The raw TIMMessage goes to the open AvActivity's interaction view; if no
                        // such activity exists or it is finishing, the message is dropped.
                        if (BaseActivity.getActivity(AvActivity.class) != null && !BaseActivity.getActivity(AvActivity.class).isFinishing()) {
                            BaseActivity.getActivity(AvActivity.class).interactionView.addMessage(msg, false);
                        }
                        break;
                    case VIDEO_GIFT://送礼物
                        if (BaseActivity.getActivity(AvActivity.class) != null && !BaseActivity.getActivity(AvActivity.class).isFinishing()) {
                            BaseActivity.getActivity(AvActivity.class).interactionView.addMessage(msg, false);//增加消息
                        }
                        break;
                    // Game and evaluation commands only forward mid and/or the decoded model in a
                    // broadcast, without touching shared state.
                    case CREATE_MORRA:
                        Intent intent6 = new Intent("com.yq.mmya.CREATE_MORRA");//告知石头剪刀布Activity开始
                        intent6.putExtra("mid", systemMsgModel.getMid());
                        AiAiApplication.getInstance().sendBroadcast(intent6);
                        break;
                    case MORRA_RESULT:
                        Intent intent7 = new Intent("com.yq.mmya.MORRA_RESULT");//告知石头剪刀布结果
                        intent7.putExtra("Message", systemMsgModel);
                        intent7.putExtra("mid", systemMsgModel.getMid());
                        AiAiApplication.getInstance().sendBroadcast(intent7);
                        break;
                    case FINISH_GAME:
                        Intent intent8 = new Intent("com.yq.mmya.FINISH_GAME");
                        AiAiApplication.getInstance().sendBroadcast(intent8);
                        break;
                    case NEED_EVALUATE:
                        Intent intent9 = new Intent("com.yq.mmya.NEED_EVALUATE");
                        intent9.putExtra("Message", systemMsgModel);
                        AiAiApplication.getInstance().sendBroadcast(intent9);
                        break;
                    case NEED_UPDATE_USER_INFO:
                        Intent intent10 = new Intent("com.yq.mmya.NEED_UPDATE_USER_INFO");
                        AiAiApplication.getInstance().sendBroadcast(intent10);
                        break;
                    default:
                        LogUtil.d("未知类型Socket");
                        break;
                }

            }
        }
    }

    /**
     * Sends a single message down the same observer path as incoming one-to-one and group
     * messages, without broadcasts or parsing.
     */
    public void onNewMessage(TIMMessage message) {
        setChanged();
        notifyObservers(message);
    }

    /**
     * Unregisters first and then drops the instance, so the next getInstance builds and registers
     * a fresh listener; that new object starts with no observers.
     */
    public void clear() {
        TIMManager.getInstance().removeMessageListener(this);
        instance = null;
    }
}
