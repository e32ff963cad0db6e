/*
 * Gates voice recording and voice playback in ChatMessageFragment on the RECORD_AUDIO permission,
 * using PermissionsDispatcher helpers. Recording uses request code 7 and playback uses code 6. The
 * fragment must pass its permission results to onRequestPermissionsResult for either flow to
 * finish. Playback keeps its request in the static pendingRequest across the system dialog. Both
 * request classes hold the fragment only weakly and do nothing once it is gone.
 */
package com.lanlerio.aqsh.ui.fun.chat.chatmessage;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

// Record-audio permission handling for ChatMessageFragment
final class RecordAudioPermissions {

    /**
     * Both arrays hold the same single permission; recording and playback differ only in request
     * code and in what happens after.
     */
    private static final String[] recordPermissions = {"android.permission.RECORD_AUDIO"};
    /**
     * The playback request waiting for a code-6 result; it is set only by
     * playVoiceWithPermissionCheck and cleared after each code-6 result.
     */
    private static GrantableRequest pendingRequest;
    private static final String[] playVoicePermissions = {"android.permission.RECORD_AUDIO"};

    /**
     * Has three outcomes. If the permission is already granted, confirmRecordPermission runs at
     * once. If a rationale is needed, it is shown with a request whose proceed asks with code 7.
     * Otherwise the system dialog opens directly with code 7.
     */
    static void checkRecordAudioPermission(ChatMessageFragment context) {
        if (PermissionUtils.hasSelfPermissions(context.getActivity(), recordPermissions)) {
            context.confirmRecordPermission();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(context, recordPermissions)) {
            context.showRecordRationale(new RecordAudioPermissions.ShowRationaleRequest(context));
        } else {
            context.requestPermissions(recordPermissions, 7);
        }
    }

    /**
     * verifyPermissions passes only if every result was granted. After a denial, a false rationale
     * check means the user chose never ask again; otherwise it is a plain denial. Any other
     * request code is ignored.
     */
    static void onRequestPermissionsResult(ChatMessageFragment context, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 6:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pendingRequest != null) {
                        pendingRequest.grant();
                    }
                }
                else if (!PermissionUtils.shouldShowRequestPermissionRationale(context, playVoicePermissions)) {
                    context.onRecordPermissionNeverAskAgain();
                }
                else {
                    context.onRecordPermissionDenied();
                }

                // Cleared on every code-6 outcome, so a later grant cannot replay an earlier
                // playback.
                pendingRequest = null;
                break;

            case 7:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    context.confirmRecordPermission();
                }
                else if (!PermissionUtils.shouldShowRequestPermissionRationale(context, recordPermissions)) {
                    context.onRecordPermissionNeverAskAgain();
                }
                else {
                    context.onRecordPermissionDenied();
                }
                break;

            default:
                // Intentionally left blank
                break;
        }
    }

    /**
     * Plays at once when the permission is held. Otherwise the path is stored in pendingRequest
     * before the rationale is shown or the dialog opens, so a grant resumes playback of the same
     * file.
     */
    static void playVoiceWithPermissionCheck(ChatMessageFragment fragment, String voicePath) {
        if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), playVoicePermissions)) {
            fragment.prepareVoiceRecord(voicePath);
        }
        else {
            pendingRequest = new PendingVoicePlayRequest(fragment, voicePath);
            if (PermissionUtils.shouldShowRequestPermissionRationale(fragment, playVoicePermissions)) {
                fragment.showRecordRationale(pendingRequest);
            }
            else {
                fragment.requestPermissions(playVoicePermissions, 6);
            }
        }
    }

    /**
     * Weakly held playback request. grant plays the stored path, cancel reports a denial, and
     * proceed opens the dialog again with code 6.
     */
    private static final class PendingVoicePlayRequest implements GrantableRequest {
        private final WeakReference<ChatMessageFragment> fragmentRef;
        private final String voicePath;

        private PendingVoicePlayRequest(ChatMessageFragment fragment, String voicePath) {
            fragmentRef = new WeakReference<>(fragment);
            this.voicePath = voicePath;
        }

        @Override
        public void cancel() {
            // Reference to fragment
            ChatMessageFragment fragment = fragmentRef.get();
            if (fragment == null) return;
            fragment.onRecordPermissionDenied();
        }

        @Override
        public void grant() {
            // Reference to fragment
            ChatMessageFragment fragment = fragmentRef.get();
            if (fragment == null) return;
            fragment.prepareVoiceRecord(voicePath);
        }

        @Override
        public void proceed() {
            // Reference to fragment
            Fragment fragment = fragmentRef.get();
            if (fragment == null) return;
            fragment.requestPermissions(playVoicePermissions, 6);
        }
    }

    /**
     * Recording request for the rationale dialog. proceed asks with code 7 and cancel reports a
     * denial; no pending state is needed, because a code-7 grant just calls
     * confirmRecordPermission.
     */
    private static final class ShowRationaleRequest implements PermissionRequest {
        private final WeakReference<ChatMessageFragment> fragmentRef;

        private ShowRationaleRequest(ChatMessageFragment fragment) {
            // Get a weak reference to the fragment
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void proceed() {
            // Reference to fragment
            Fragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // Request permission
            fragment.requestPermissions(RecordAudioPermissions.recordPermissions, 7);
        }

        @Override
        public void cancel() {
            // Reference to fragment
            ChatMessageFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            fragment.onRecordPermissionDenied();
        }
    }

}
