/*
 * Forwards instant-messaging, group and file-transfer requests from JCImParam objects to the
 * MtcIm, MtcGroup and MtcFs2 native APIs, tagging each request with a fresh cookie from
 * MtcEngine.genCookie. Each request method returns a JCResult holding the send status and that
 * cookie, which identifies the request. A group fetch for a named group also records a
 * MtcWrapOperation in a concurrent map keyed by cookie, which dealWrapOperation scans and
 * removeWrapOperation clears. The single instance registers itself with MtcEngine as an init
 * listener when created and turns off automatic database receipt after each client start.
 */
package com.zenrimex.cloud;

import android.text.TextUtils;

import com.justalk.cloud.lemon.MtcConstants;
import com.justalk.cloud.lemon.MtcFs2;
import com.justalk.cloud.lemon.MtcGroup;
import com.justalk.cloud.lemon.MtcGroupConstants;
import com.justalk.cloud.lemon.MtcIm;
import com.justalk.cloud.lemon.MtcImConstants;
import com.justalk.cloud.lemon.MtcImDb;
import com.justalk.cloud.lemon.MtcUe;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MtcImEngine implements MtcConstants,MtcImConstants,MtcGroupConstants, MtcEngine.MtcInitNotifyListener{

    /**
     * Holds pending operations under the cookie of the request that created them; adds run
     * unsynchronised on the concurrent map, while remove and scan also take the instance lock.
     */
    private Map<Integer,MtcWrapOperation> mWrapOperationMap = new ConcurrentHashMap<>();

    private static final class MtcImEngineHolder {
        private static final MtcImEngine INSTANCE = new MtcImEngine();
    }

    /**
     * Registration happens once, when the singleton is first built through getInstance, so
     * afterCliStart is only delivered after that point.
     */
    private MtcImEngine(){
        MtcEngine.getInstance().addMtcInitNotifyListener(this);
    }
    static MtcImEngine getInstance() {
        return MtcImEngineHolder.INSTANCE;
    }


    JCResult imFresh(JCImParam.MessageConversation messageConversationParam) {
        int cookie = MtcEngine.genCookie();
        String serverUid = messageConversationParam.serverUid;
        // An empty serverUid is passed to the native refresh as null rather than as an empty
        // string.
        if (TextUtils.isEmpty(serverUid)) {
            serverUid = null;
        }
        int result = MtcIm.Mtc_ImRefresh(cookie,serverUid, messageConversationParam.lastQueryTime);
        // The third JCResult value is 0 wherever there is no id to report; only upload and
        // download in dealFile put the transfer id there.
        return new JCResult(result == ZOK, cookie, 0);
    }

    JCResult markMessage(JCImParam.MessageMark messageMarkParam) {
        int cookie = MtcEngine.genCookie();
        int result;
        if (messageMarkParam.markRead) {
            // Both calls share one cookie; the status of Mtc_ImSetReadStatus is not checked, so
            // only Mtc_ImMarkRead decides the result.
            MtcIm.Mtc_ImSetReadStatus(cookie, messageMarkParam.serverUid, messageMarkParam.messageId);
            result = MtcIm.Mtc_ImMarkRead(cookie,  messageMarkParam.serverUid, messageMarkParam.messageId);
        } else {
            // Otherwise the message is only marked as received.
            result = MtcIm.Mtc_ImMarkRecv(cookie,  messageMarkParam.serverUid, messageMarkParam.messageId);
        }
        return new JCResult(result == ZOK, cookie, 0);
    }

    JCResult drawBackMessage(JCImParam.MessageBack messageBackParam) {
        int cookie = MtcEngine.genCookie();
        JSONObject infoJsonObject = null;
        try {
            infoJsonObject = new JSONObject();
            infoJsonObject.put("MtcImMsgBriefKey", messageBackParam.messageContent);//召回消息摘要
            // messageContent is sent both as the body and as the brief in the info JSON, and the
            // message id is narrowed to int.
            int result = MtcIm.Mtc_ImDrawback(cookie, messageBackParam.serverUid, messageBackParam.messageContent, (int)messageBackParam.messageId, infoJsonObject.toString());
            return new JCResult(result == ZOK, cookie, 0);
        } catch (JSONException e) {
            e.printStackTrace();
            // The cookie is still returned on a JSON failure even though no request was sent.
            return new JCResult(false, cookie, 0);
        }

    }


    JCResult updateGroup(JCImParam.GroupUpdate groupParms) {
        int result = ZFAILED;
        int cookie = MtcEngine.genCookie();
        try {
            JSONObject jsonObject = new JSONObject();
            // Only set fields are sent: an empty name adds no Name key, and custom properties are
            // nested as a JSON string rather than an object.
            if(!TextUtils.isEmpty(groupParms.groupName)) {
                jsonObject.put("Name", groupParms.groupName);
            }
            if (groupParms.customProperties != null) {
                JSONObject customProperties = new JSONObject();
                for (Map.Entry<String, Object> entry : groupParms.customProperties.entrySet()) {
                    customProperties.put(entry.getKey(), entry.getValue());
                }
                jsonObject.put("Properties", customProperties.toString());
            }
            // If building the JSON throws, result stays ZFAILED and no request is sent.
            result = MtcGroup.Mtc_GroupSetProperties(cookie, groupParms.groupId, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new JCResult(result == ZOK, cookie, 0);
    }

    JCResult dealFile(JCImParam.FileDeal fileDealParam) {
        // Upload and download return at once with the native transfer id, treating ZINVALIDID as
        // failure; cancel falls through to the ZOK check at the end.
        int result = ZFALSE;
        int cookie = MtcEngine.genCookie();

        // 0 upload, 1 download, 2 cancel
        if (fileDealParam.type  == 0) {
            // Uploads are made under the current user's uid from MtcUe with the requested expiry
            // time.
            result = MtcFs2.Mtc_Fs2Upload(cookie, MtcUe.Mtc_UeGetUid(), fileDealParam.path, fileDealParam.expireTime);
            return new JCResult(result != ZINVALIDID, cookie, result);
        } else if (fileDealParam.type  == 1) {
            result = MtcFs2.Mtc_Fs2Download(cookie,fileDealParam.uri,fileDealParam.path, 0);
            return new JCResult(result != ZINVALIDID, cookie, result);
        } else if (fileDealParam.type  == 2) {
            if (fileDealParam.send) {
                result = MtcFs2.Mtc_Fs2CancelUpload(cookie,fileDealParam.path);
            } else {
                result = MtcFs2.Mtc_Fs2CancelDownload(cookie,fileDealParam.uri);
            }
        }
        return new JCResult(result == ZOK, cookie, 0);
    }

    JCResult fetchGroup(JCImParam.GroupFetch groupFetchParms) {
        int cookie = MtcEngine.genCookie();
        // The refresh is sent first; only when it is accepted and names a group is a type 0
        // operation stored under its cookie, so a fetch with an empty groupId records nothing.
        int result= MtcGroup.Mtc_GroupRefresh(cookie, groupFetchParms.groupId, groupFetchParms.updateTime);
        if (!TextUtils.isEmpty(groupFetchParms.groupId)
                && result == ZOK) {
            MtcWrapOperation mtcWrapOperation = new MtcWrapOperation();
            mtcWrapOperation.groupFetchParms = groupFetchParms;
            mtcWrapOperation.cookie = cookie;
            mtcWrapOperation.type = 0;
            addWrapOperation(cookie, mtcWrapOperation);
        }
        return new JCResult(result == ZOK, cookie, 0);
    }
    JCResult sendMessage(JCImParam.Message sendMessageParms) {
        int cookie = MtcEngine.genCookie();
        // A non-empty groupId makes this a group message; otherwise it goes to userId.
        String to = TextUtils.isEmpty(sendMessageParms.groupId) ? sendMessageParms.userId : sendMessageParms.groupId;
        int result = ZFAILED;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("MtcImDisplayNameKey", sendMessageParms.displayName);//消息展示名称
            jsonObject.put("MtcImUserDataKey", sendMessageParms.messageInfo);
            //下面为群组消息@人使用
            if (!TextUtils.isEmpty(sendMessageParms.groupId)) {
                // atAll takes priority over atUidList, and with neither set no at key is added.
                if(sendMessageParms.atAll) {
                    jsonObject.put("MtcImMsgAtKey", "All");
                } else if(sendMessageParms.atUidList != null && !sendMessageParms.atUidList.isEmpty()) {
                    // Example: uids a and b build "a;b;", and removing the last separator gives
                    // "a;b". The non-empty check above ensures a separator exists to remove.
                    StringBuffer mtcImMsgAtListKey = new StringBuffer();
                    for (String uid : sendMessageParms.atUidList) {
                        mtcImMsgAtListKey.append(uid);
                        mtcImMsgAtListKey.append(";");
                    }
                    mtcImMsgAtListKey.deleteCharAt(mtcImMsgAtListKey.lastIndexOf(";"));
                    jsonObject.put("MtcImMsgAtKey", mtcImMsgAtListKey.toString());//@的用户可以多个，使用分号";"隔开
                }
            }
            // The content is sent again as the message brief.
            jsonObject.put("MtcImMsgBriefKey", sendMessageParms.messageContent);
            result = MtcIm.Mtc_ImSendInfo(cookie, to,
                    sendMessageParms.messageType, sendMessageParms.messageContent, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new JCResult(result == ZOK, cookie, 0);
    }


    JCResult fetchMessages(JCImParam.MessageFetch messageFetchParam) {
        int cookie = MtcEngine.genCookie();
        // Asks for count messages from startMsgId in the serverUid conversation; pack is forwarded
        // unchanged.
        int result= MtcIm.Mtc_ImRecv(cookie, messageFetchParam.serverUid, messageFetchParam.startMsgId, messageFetchParam.count, messageFetchParam.pack);
        return new JCResult(result == ZOK, cookie, 0);
    }

    JCResult createGroup(JCImParam.GroupCreate groupCreateParam) {
        int result= ZFAILED;
        int cookie = MtcEngine.genCookie();
        try {
            JSONObject jsonObject = new JSONObject();
            // Every new group gets PropertyControl 1 and Permission 2; custom properties are
            // nested as a JSON string, as in updateGroup.
            jsonObject.put("PropertyControl", 1);
            jsonObject.put("Permission", 2);
            if (groupCreateParam.customProperties != null) {
                JSONObject customProperties = new JSONObject();
                for (Map.Entry<String, Object> entry : groupCreateParam.customProperties.entrySet()) {
                    customProperties.put(entry.getKey(), entry.getValue());
                }
                jsonObject.put("Properties", customProperties.toString());
            }
            JSONArray jsonArray = new JSONArray();
            for (JCImParam.GroupCreateMember groupCreateMember : groupCreateParam.members) {
                JSONObject item = new JSONObject();
                // A member is named by uid when present, otherwise by a URI built from userId;
                // dealGroupMembers and leaveGroup follow the same rule.
                if (!TextUtils.isEmpty(groupCreateMember.uid)) {
                    item.put("UserUri", groupCreateMember.uid);
                } else {
                    item.put("UserUri", MtcEngine.userIdToUserUri(groupCreateMember.userId));
                }
                item.put("RelationType", groupCreateMember.memberType);
                item.put("DisplayName", groupCreateMember.displayName);
                jsonArray.put(item);
            }
            result= MtcGroup.Mtc_GroupCreate(cookie, groupCreateParam.type,
                    groupCreateParam.groupName, jsonObject.toString(), jsonArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new JCResult(result == ZOK, cookie, 0);
    }

    JCResult dissolveGroup(JCImParam.GroupDissolve groupDissolveParms) {
        int cookie = MtcEngine.genCookie();
        int result = MtcGroup.Mtc_GroupRemove(cookie, groupDissolveParms.groupId);
        return new JCResult(result == ZOK, cookie, 0);
    }

    JCResult dealGroupMembers(JCImParam.GroupDealMembers groupDealMembersParm) {
        int result = ZFAILED;
        int cookie = MtcEngine.genCookie();
        try {
            // Members are sorted into three lists sent in one relations request, so a single call
            // can add, remove and update at once.
            JSONArray addJsonArray = new JSONArray();
            JSONArray updateJSONArray = new JSONArray();
            JSONArray removeJsonArray = new JSONArray();

            // dealType: 0 add, 1 remove, otherwise update
            for (JCImParam.GroupDealMember groupDealMember : groupDealMembersParm.dealMembers) {
                // Removals need only the member's URI, so they go in as bare strings rather than
                // objects.
                if (groupDealMember.dealType == 1) {
                    if (!TextUtils.isEmpty(groupDealMember.uid)) {
                        removeJsonArray.put(groupDealMember.uid);
                    } else {
                        removeJsonArray.put(MtcEngine.userIdToUserUri(groupDealMember.userId));
                    }
                } else {
                    JSONObject jsonObject = new JSONObject();
                    if (!TextUtils.isEmpty(groupDealMember.uid)) {
                        jsonObject.put("UserUri", groupDealMember.uid);
                    } else {
                        jsonObject.put("UserUri", MtcEngine.userIdToUserUri(groupDealMember.userId));
                    }
                    // A negative memberType or an empty displayName leaves that key out, so an
                    // entry can carry only the fields that are set.
                    if (groupDealMember.memberType >= 0) {
                        jsonObject.put("RelationType", groupDealMember.memberType);
                    }
                    if (!TextUtils.isEmpty(groupDealMember.displayName)) {
                        jsonObject.put("DisplayName", groupDealMember.displayName);
                    }
                    // dealType 0 adds; any value other than 0 or 1 updates.
                    if (groupDealMember.dealType == 0) {
                        addJsonArray.put(jsonObject);
                        continue;
                    } else {
                        updateJSONArray.put(jsonObject);
                    }
                }
            }
            JSONObject memberPropetiesJsonObj = new JSONObject();
            memberPropetiesJsonObj.put("ListToAdd", addJsonArray);
            memberPropetiesJsonObj.put("ListToRemove", removeJsonArray);
            memberPropetiesJsonObj.put("ListToUpdate", updateJSONArray);
            result = MtcGroup.Mtc_GroupSetRelations(cookie, groupDealMembersParm.groupId, memberPropetiesJsonObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new JCResult(result == ZOK, cookie, 0);
    }

    JCResult leaveGroup(JCImParam.GroupLeave groupLeaveParm) {
        int cookie = MtcEngine.genCookie();
        int result;
        // The member to remove is chosen by the same uid-or-userId rule used when creating a
        // group.
        if (!TextUtils.isEmpty(groupLeaveParm.uid)) {
            result = MtcGroup.Mtc_GroupRemoveRelation(cookie, groupLeaveParm.groupId, groupLeaveParm.uid);
        } else {
            String userUri = MtcEngine.userIdToUserUri(groupLeaveParm.userId);
            result = MtcGroup.Mtc_GroupRemoveRelation(cookie, groupLeaveParm.groupId, userUri);
        }
        return new JCResult(result == ZOK, cookie, 0);
    }

    /**
     * 修改个人群组属性
     */
    JCResult updateGroupComment(JCImParam.GroupComment groupCommentParams) {
        int cookie = MtcEngine.genCookie();
        // Null or empty nickName and tag are sent as empty strings, and the last argument is
        // always empty.
        int result = MtcGroup.Mtc_GroupUpdateIndividualRelation(cookie, groupCommentParams.groupId,
                TextUtils.isEmpty(groupCommentParams.nickName)? "" : groupCommentParams.nickName,
                TextUtils.isEmpty(groupCommentParams.tag)? "" : groupCommentParams.tag,
                "");
        return new JCResult(result == ZOK, cookie, 0);
    }

    JCResult inviteGroupMember(JCImParam.GroupInvite groupInviteParam) {
        int cookie = MtcEngine.genCookie();
        // info is turned into an empty string the same way when null or empty.
        int result = MtcGroup.Mtc_GroupInviteRelation(cookie, groupInviteParam.groupId,
                groupInviteParam.memberUid,
                groupInviteParam.memberType,
                TextUtils.isEmpty(groupInviteParam.info)? "" : groupInviteParam.info);

        return new JCResult(result == ZOK, cookie, 0);
    }

    JCResult setGroupDnd(JCImParam.GroupDnd groupDndParam) {
        int cookie = MtcEngine.genCookie();
        // dnd is passed inverted, so dnd true sends false.
        int result = MtcGroup.Mtc_GroupImPush(cookie, groupDndParam.groupId, !groupDndParam.dnd);
        return new JCResult(result == ZOK, cookie, 0);
    }


    /**
     * A second operation stored under the same cookie replaces the first.
     */
    void addWrapOperation(int cookie,MtcWrapOperation wrapOperation) {
        mWrapOperationMap.put(cookie, wrapOperation);
    }

    synchronized void removeWrapOperation(int cookie) {
        mWrapOperationMap.remove(cookie);
    }

    /**
     * Returns the first stored operation whose deal accepts the type and group ids, or null; a
     * match is not removed here but stays until removeWrapOperation is called with its cookie. The
     * map's iteration order is unspecified, so with several matches, which one is returned is not
     * fixed.
     */
    synchronized MtcWrapOperation dealWrapOperation(final String groupId, final int type, final String relationGroupId) {
        for (final MtcWrapOperation mtcWrapOperation : mWrapOperationMap.values()) {
            if (mtcWrapOperation != null && mtcWrapOperation.deal(type, groupId, relationGroupId)) {
                return mtcWrapOperation;
            }
        }
        return null;
    }

    @Override
    public void beforeCliStart(boolean bIsReconnect) {

    }

    @Override
    public void afterCliStart() {
        // After each client start, automatic message receipt in the local IM database is turned
        // off.
        MtcImDb.Mtc_ImDbSetAutoRecv(false);
    }
}
