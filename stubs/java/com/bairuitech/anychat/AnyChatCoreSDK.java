// Stand-in for the AnyChat video SDK's AnyChatCoreSDK (com.bairuitech.anychat), which needs native
// libraries and the vendor's media server. This one keeps the server's rooms in memory: Connect,
// LoginEx and EnterRoomEx answer with the callbacks the app waits for (connected, logged in, room
// entered, online users), posted on the main looper. The other party of a call is not a real client
// here: peerEnterRoom/peerLeaveRoom (called by a test or a server stand-in) put one in a room or take
// it out; the app sees OnAnyChatUserAtRoomMessage, and opening that user's camera brings its first
// video frame (OnAnyChatVideoSizeChgMessage). No media flows. The service knows no licence (option
// 300), so Connect and LoginEx refuse whatever licence is set (OnAnyChatConnectMessage(false),
// OnAnyChatLoginMessage with ERROR_LICENCE). The serial-number query (QueryInfoFromServer 11)
// answers as the service does for a device it does not know: refused.
package com.bairuitech.anychat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AnyChatCoreSDK {

    /** QueryInfoFromServer type: is this device serial number registered with the service. */
    public static final int QUERY_SERIAL_NUMBER = 11;
    /** Login error: LoginEx before Connect. */
    public static final int ERROR_NOT_CONNECTED = 100;
    /** Enter-room error: EnterRoomEx before a successful login. */
    public static final int ERROR_NOT_LOGGED_IN = 200;
    /** Connect / login error: the licence (option 300) is not one the service knows. */
    public static final int ERROR_LICENCE = 300;
    /** The licences the service knows: none. */
    private static final Set<String> KNOWN_LICENCES = Collections.emptySet();

    private static final int VIDEO_WIDTH = 320;
    private static final int VIDEO_HEIGHT = 240;

    public static final CameraHelper mCameraHelper = new CameraHelper();

    private static final Object LOCK = new Object();
    /** The media server's rooms: room id -> (user id -> user name). */
    private static final Map<String, Map<Integer, String>> ROOMS = new HashMap<>();
    private static final Map<Integer, Integer> INT_OPTIONS = new HashMap<>();
    private static final Map<Integer, String> STRING_OPTIONS = new HashMap<>();
    private static AnyChatCoreSDK instance;
    private static int nextUserId = 10000;

    public final VideoHelper mVideoHelper = new VideoHelper();
    public final SensorHelper mSensorHelper = new SensorHelper();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<Integer> openCameras = new HashSet<>();
    private final Set<Integer> openSpeakers = new HashSet<>();
    private final List<String[]> sentMessages = new ArrayList<>();
    private Context context;
    private AnyChatBaseEvent baseEvent;
    private AnyChatStateChgEvent stateEvent;
    private boolean initialized;
    private boolean connected;
    private int localUserId;
    private String localUserName;
    private String currentRoom;
    private String curVideoCapture = "camera:front";

    private AnyChatCoreSDK(Context context) {
        this.context = context;
    }

    public static AnyChatCoreSDK getInstance(Context context) {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new AnyChatCoreSDK(context);
            } else if (context != null && instance.context == null) {
                instance.context = context;
            }
            return instance;
        }
    }

    // ---- options ----

    public static void SetSDKOptionString(int option, String value) {
        synchronized (LOCK) {
            STRING_OPTIONS.put(option, value);
        }
    }

    public static void SetSDKOptionInt(int option, int value) {
        synchronized (LOCK) {
            INT_OPTIONS.put(option, value);
        }
    }

    /** An option nobody set reads 0. */
    public static int GetSDKOptionInt(int option) {
        synchronized (LOCK) {
            Integer value = INT_OPTIONS.get(option);
            return value != null ? value : 0;
        }
    }

    // ---- set-up ----

    public void SetBaseEvent(AnyChatBaseEvent event) {
        baseEvent = event;
    }

    public void SetStateChgEvent(AnyChatStateChgEvent event) {
        stateEvent = event;
    }

    public void removeEvent(Object listener) {
        if (baseEvent == listener) {
            baseEvent = null;
        }
        if (stateEvent == listener) {
            stateEvent = null;
        }
    }

    public int InitSDK(int osVersion, int flags) {
        initialized = true;
        return 0;
    }

    public int Connect(String host, int port) {
        if (!initialized) {
            return -1;
        }
        // No socket is opened: the rooms live in this process.
        connected = host != null && port > 0 && licensed();
        final boolean ok = connected;
        post(new Runnable() {
            @Override
            public void run() {
                if (baseEvent != null) {
                    baseEvent.OnAnyChatConnectMessage(ok);
                }
            }
        });
        return ok ? 0 : -1;
    }

    public int LoginEx(String name, int userId, String password, String appId, int timestamp, String sign, String extra) {
        final int error;
        synchronized (LOCK) {
            if (!licensed()) {
                error = ERROR_LICENCE;
            } else if (!connected) {
                error = ERROR_NOT_CONNECTED;
            } else {
                error = 0;
                localUserId = userId > 0 ? userId : nextUserId++;
                localUserName = name;
            }
        }
        final int id = error == 0 ? localUserId : 0;
        post(new Runnable() {
            @Override
            public void run() {
                if (baseEvent != null) {
                    baseEvent.OnAnyChatLoginMessage(id, error);
                }
            }
        });
        return error;
    }

    private static boolean licensed() {
        synchronized (LOCK) {
            return KNOWN_LICENCES.contains(STRING_OPTIONS.get(300));
        }
    }

    /**
     * Asks the service about something. For QUERY_SERIAL_NUMBER ({"serialnum": ...}) the answer is
     * {"value": 1}: this service knows no device, so every serial number is refused (0 = known).
     */
    public String QueryInfoFromServer(int infoType, String json, int flags) {
        if (infoType == QUERY_SERIAL_NUMBER) {
            return "{\"value\":1}";
        }
        return "{\"value\":-1}";
    }

    public int EnterRoomEx(final String roomId, String password) {
        final int error;
        final int userCount;
        synchronized (LOCK) {
            if (localUserId == 0 || roomId == null) {
                error = ERROR_NOT_LOGGED_IN;
                userCount = 0;
            } else {
                leaveCurrentRoom();
                Map<Integer, String> members = ROOMS.get(roomId);
                if (members == null) {
                    members = new LinkedHashMap<>();
                    ROOMS.put(roomId, members);
                }
                userCount = members.size();
                members.put(localUserId, localUserName);
                currentRoom = roomId;
                error = 0;
            }
        }
        final int roomKey = roomId != null ? roomId.hashCode() : 0;
        post(new Runnable() {
            @Override
            public void run() {
                if (baseEvent != null) {
                    baseEvent.OnAnyChatEnterRoomMessage(roomKey, error);
                    if (error == 0 && baseEvent != null) {
                        baseEvent.OnAnyChatOnlineUserMessage(userCount, roomKey);
                    }
                }
            }
        });
        return error;
    }

    /** The other users in this client's room (not this client). */
    public int[] GetOnlineUser() {
        synchronized (LOCK) {
            Map<Integer, String> members = currentRoom != null ? ROOMS.get(currentRoom) : null;
            if (members == null) {
                return new int[0];
            }
            List<Integer> ids = new ArrayList<>();
            for (Integer id : members.keySet()) {
                if (id != localUserId) {
                    ids.add(id);
                }
            }
            int[] result = new int[ids.size()];
            for (int i = 0; i < result.length; i++) {
                result[i] = ids.get(i);
            }
            return result;
        }
    }

    public String GetUserName(int userId) {
        synchronized (LOCK) {
            if (userId == localUserId || userId == -1) {
                return localUserName;
            }
            Map<Integer, String> members = currentRoom != null ? ROOMS.get(currentRoom) : null;
            String name = members != null ? members.get(userId) : null;
            return name != null ? name : "";
        }
    }

    // ---- media ----

    /** open 1 opens userId's video (-1 or the own id: the local camera), 0 closes it. */
    public int UserCameraControl(final int userId, int open) {
        int id = userId == -1 ? localUserId : userId;
        if (open == 0) {
            openCameras.remove(id);
            return 0;
        }
        boolean wasOpen = !openCameras.add(id);
        if (!wasOpen && id != localUserId && isInMyRoom(id)) {
            final int peer = id;
            post(new Runnable() {
                @Override
                public void run() {
                    if (stateEvent != null && openCameras.contains(peer) && isInMyRoom(peer)) {
                        stateEvent.OnAnyChatVideoSizeChgMessage(peer, VIDEO_WIDTH, VIDEO_HEIGHT);
                    }
                }
            });
        }
        return 0;
    }

    public int UserSpeakControl(int userId, int open) {
        int id = userId == -1 ? localUserId : userId;
        if (open == 0) {
            openSpeakers.remove(id);
        } else {
            openSpeakers.add(id);
        }
        return 0;
    }

    /** 1 while userId's audio is open (-1: this client). */
    public int GetSpeakState(int userId) {
        int id = userId == -1 ? localUserId : userId;
        return openSpeakers.contains(id) ? 1 : 0;
    }

    public String[] EnumVideoCapture() {
        return new String[]{"camera:front", "camera:back"};
    }

    public String GetCurVideoCapture() {
        return curVideoCapture;
    }

    public int SelectVideoCapture(String name) {
        curVideoCapture = name;
        return 0;
    }

    /** Text to one user (-1: everyone in the room); kept, nobody reads it here. */
    public int SendTextMessage(int userId, int secret, String message) {
        if (currentRoom == null) {
            return -1;
        }
        sentMessages.add(new String[]{String.valueOf(userId), message});
        return 0;
    }

    // ---- tear-down ----

    public int LeaveRoom(int roomId) {
        synchronized (LOCK) {
            leaveCurrentRoom();
        }
        openCameras.clear();
        openSpeakers.clear();
        return 0;
    }

    public int Logout() {
        LeaveRoom(-1);
        synchronized (LOCK) {
            localUserId = 0;
            localUserName = null;
        }
        return 0;
    }

    public int Release() {
        Logout();
        baseEvent = null;
        stateEvent = null;
        connected = false;
        initialized = false;
        synchronized (LOCK) {
            if (instance == this) {
                instance = null;
            }
        }
        return 0;
    }

    // ---- the other party (stand-in hooks, called by tests / a server stand-in) ----

    /** Puts a remote user in a room; a client in that room is told it entered. */
    public static void peerEnterRoom(String roomId, final int userId, String name) {
        AnyChatCoreSDK sdk;
        synchronized (LOCK) {
            Map<Integer, String> members = ROOMS.get(roomId);
            if (members == null) {
                members = new LinkedHashMap<>();
                ROOMS.put(roomId, members);
            }
            members.put(userId, name);
            sdk = instance != null && roomId.equals(instance.currentRoom) ? instance : null;
        }
        if (sdk != null) {
            sdk.postUserAtRoom(userId, true);
        }
    }

    /** Takes a remote user out of a room (it hung up); a client in that room is told it left. */
    public static void peerLeaveRoom(String roomId, int userId) {
        AnyChatCoreSDK sdk;
        synchronized (LOCK) {
            Map<Integer, String> members = ROOMS.get(roomId);
            if (members == null || members.remove(userId) == null) {
                return;
            }
            if (members.isEmpty()) {
                ROOMS.remove(roomId);
            }
            sdk = instance != null && roomId.equals(instance.currentRoom) ? instance : null;
        }
        if (sdk != null) {
            sdk.openCameras.remove(userId);
            sdk.openSpeakers.remove(userId);
            sdk.postUserAtRoom(userId, false);
        }
    }

    /** The users in a room (the media server's view), e.g. to see whether the app left it. */
    public static Set<Integer> roomMembers(String roomId) {
        synchronized (LOCK) {
            Map<Integer, String> members = ROOMS.get(roomId);
            return members != null ? new HashSet<>(members.keySet()) : new HashSet<Integer>();
        }
    }

    private void postUserAtRoom(final int userId, final boolean enter) {
        post(new Runnable() {
            @Override
            public void run() {
                if (baseEvent != null) {
                    baseEvent.OnAnyChatUserAtRoomMessage(userId, enter);
                }
            }
        });
    }

    private boolean isInMyRoom(int userId) {
        synchronized (LOCK) {
            Map<Integer, String> members = currentRoom != null ? ROOMS.get(currentRoom) : null;
            return members != null && members.containsKey(userId);
        }
    }

    private void leaveCurrentRoom() {
        if (currentRoom != null) {
            Map<Integer, String> members = ROOMS.get(currentRoom);
            if (members != null) {
                members.remove(localUserId);
                if (members.isEmpty()) {
                    ROOMS.remove(currentRoom);
                }
            }
            currentRoom = null;
        }
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }

    /** The local camera: which one captures, and the preview surface it draws on. */
    public static class CameraHelper implements SurfaceHolder.Callback {
        public final int CAMERA_FACING_BACK = 0;
        public final int CAMERA_FACING_FRONT = 1;

        private Context context;
        private int facing = CAMERA_FACING_FRONT;
        private SurfaceHolder surface;

        public void SetContext(Context context) {
            this.context = context;
        }

        public void SelectVideoCapture(int facing) {
            this.facing = facing;
        }

        public void SwitchCamera() {
            facing = facing == CAMERA_FACING_FRONT ? CAMERA_FACING_BACK : CAMERA_FACING_FRONT;
        }

        public int getFacing() {
            return facing;
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            surface = holder;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            surface = holder;
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (surface == holder) {
                surface = null;
            }
        }
    }

    /** Remote video surfaces: bindVideo gives a slot index, SetVideoUser ties a user to it. */
    public static class VideoHelper {
        private final List<SurfaceHolder> surfaces = new ArrayList<>();
        private final Map<Integer, Integer> userSlots = new HashMap<>();
        private final Map<Integer, Float> cutScales = new HashMap<>();

        public int bindVideo(SurfaceHolder holder) {
            int index = surfaces.indexOf(holder);
            if (index < 0) {
                surfaces.add(holder);
                index = surfaces.size() - 1;
            }
            return index;
        }

        public void SetVideoUser(int index, int userId) {
            userSlots.put(userId, index);
        }

        public void setMaxCutScale(int userId, float scale) {
            cutScales.put(userId, scale);
        }
    }

    /** Orientation sensor used to turn the local picture; here only started and stopped. */
    public static class SensorHelper {
        private Context context;

        public void InitSensor(Context context) {
            this.context = context;
        }

        public void DestroySensor() {
            context = null;
        }
    }
}
